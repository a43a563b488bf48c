/*
 * Draws the status card for the current phase: a thin accent gradient strip, then a row with the
 * status orb, title and subtitle taken from the PhaseTheme. The theme and vpnOn are fixed for each
 * instance, but detail is a State, so reading its value inside invoke recomposes the card when the
 * fallback DNS fields change. When protection is on and fallback DNS is in use, an amber banner
 * names the fallback target. When protection is off, a hint about live metrics shows instead. The
 * two conditions exclude each other, so at most one of these extras appears.
 */
package com.gardaro.guard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gardaro.guard.core.state.StateMachine

/*
狀態卡：頂部為主題色漸層色帶，下方為狀態圓點、標題與副標題；
保護啟用且正在使用備用 DNS 時顯示提示條，未啟用保護時顯示說明文字。
*/
internal class ThemeCard internal constructor(
    private val theme: PhaseTheme,
    private val vpnOn: Boolean,
    private val detail: State<StateMachine.Detail>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The strip sits outside the padded inner column, so it reaches the card edges. Clipping
        // comes before background so the gradient is cut to the rounded shape.
        Column {
            // 頂部色帶：上方兩角圓角、由主題色漸變為半透明
            // The gradient runs horizontally across the full width.
            Spacer(
                Modifier.fillMaxWidth().height(4.dp)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(Brush.horizontalGradient(listOf(theme.accent, theme.accent.copy(alpha = 0.25f)))),
            )
            // The 16dp padding applies to everything below the strip, but not to the strip itself.
            Column(Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusOrb(theme.icon, theme.accent, theme.pulse)
                    Spacer(Modifier.width(14.dp))
                    // weight(1f) gives the text column the width left after the orb and the 14dp
                    // gap, so a long subtitle wraps inside it and stops at two lines.
                    Column(Modifier.weight(1f)) {
                        Text(theme.title, color = TXT_1, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(2.dp))
                        Text(theme.subtitle, color = TXT_2, fontSize = 12.sp, maxLines = 2)
                    }
                }

                // 保護啟用中且改走備用 DNS 時，顯示提示條
                if (vpnOn && detail.value.fallbackDnsInUse) {
                    Spacer(Modifier.height(10.dp))
                    Surface(shape = RoundedCornerShape(10.dp), color = C_AMBER.copy(alpha = 0.12f)) {
                        // The two padding values are 10dp horizontal and 6dp vertical.
                        Row(Modifier.padding(10.dp, 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Filled.SwapHoriz, contentDescription = null, modifier = Modifier.size(14.dp), tint = C_AMBER)
                            Spacer(Modifier.width(6.dp))
                            // An empty target shows the banner without the colon suffix. A target
                            // of x.example gives "備用 DNS 生效中：x.example".
                            val target = detail.value.fallbackDnsTarget
                            Text(
                                "備用 DNS 生效中" + if (target.length > 0) "：$target" else "",
                                color = C_AMBER, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }

                // This hint shows only when protection is off, which also means the fallback
                // banner above cannot show.
                if (!vpnOn) {
                    Spacer(Modifier.height(12.dp))
                    Text("未顯示即時指標 —— 啟用保護後自動開始監控", color = TXT_3, fontSize = 11.sp)
                }

                // The weighted spacer takes any leftover height when the card is given a bounded
                // height taller than its content, which keeps the content at the top.
                Spacer(Modifier.weight(1f, fill = true))
            }
        }
    }
}
