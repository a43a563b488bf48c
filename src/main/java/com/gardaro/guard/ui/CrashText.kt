/*
 * Renders the crash log as scrollable dark red monospace text. It reads the log from a State, so
 * the text recomposes whenever the log changes.
 */
package com.gardaro.guard.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
崩潰紀錄內文；沒有紀錄時顯示空字串。
*/
internal class CrashText internal constructor(
    private val crash: State<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null log shows as an empty string, so the Text is still composed. The scroll state is
        // remembered across recompositions, and because scrolling is applied before padding, the
        // padding scrolls along with the text.
        Text(
            crash.value ?: "",
            Modifier.verticalScroll(rememberScrollState()).padding(10.dp),
            color = Color(0xFF7F1D1D),
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
