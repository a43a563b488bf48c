/*
 * Shows one resolve test result as a single monospace line. When no IP came back it shows a
 * failure message with the source; otherwise it shows the host, its IPs and the elapsed
 * milliseconds.
 */
package com.gardaro.guard.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
解析測試結果：有 IP 時顯示「主機 → IP 列表（耗時）」，否則顯示失敗來源。
*/
internal class ResolveResultText internal constructor(
    private val result: MainViewModel.ResolveResult,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val resolveText = if (result.ips.isEmpty()) "解析失敗：" + result.source
        else result.host + " → " + result.ips.joinToString(", ") + "（${result.ms}ms）"
        // The colour uses the same empty-list test as the text, so red always goes with a failure.
        Text(
            resolveText,
            Modifier.padding(10.dp),
            color = if (result.ips.isEmpty()) C_RED else C_GREEN,
            fontSize = 12.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
