/*
 * Renders a metrics section as a composable lambda object: a header, then two rows of two
 * equal-width tiles. DNS servers come from the view model's config, while the tunnel, health and
 * external IP tiles come from the detail state. The tiles are coloured from the phase theme and
 * shared colour constants.
 */
package com.gardaro.guard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.gardaro.guard.core.state.StateMachine

internal class StatusTilesContent(
    private val theme: PhaseTheme,
    private val vm: MainViewModel,
    private val detailState: State<StateMachine.Detail>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val vm = vm
        // The delegated read happens inside composition, so a new Detail value recomposes this
        // content.
        val detail by detailState
        val theme = theme
        Column(Modifier.padding(16.dp)) {
            SectionHeader(Icons.Filled.Speed, Color(0xFF0EA5E9), "即時指標", "METRICS", 2)
            Spacer(Modifier.height(10.dp))
            // Each tile gets weight(1f), so the two tiles in a row split its width equally.
            Row(Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The servers are joined with a comma and a space, so an empty list gives an empty
                // value.
                val dnsServers = vm.config.value.dns.servers
                StatTile(Modifier.weight(1f), Icons.Filled.Dns, theme.accent, "DNS", dnsServers.joinToString(", "), "\u76ee\u524d\u4f7f\u7528")
                val tunnelTint = if (detail.vpnUp) C_GREEN else TXT_3
                val tunnelValue = if (detail.vpnUp) "ONLINE" else "OFF"
                // The wall clock is read once per composition, so the uptime shown changes only
                // when something else triggers recomposition.
                val rt = fmtUptime(System.currentTimeMillis(), detail.sinceStartedAt, detail.vpnUp)
                StatTile(Modifier.weight(1f), Icons.Filled.VpnKey, tunnelTint, "TUNNEL", tunnelValue, "\u5df2\u904b\u884c $rt")
            }
            Spacer(Modifier.height(10.dp))
            Row(Modifier, horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // checkOk has three states: null means no result yet (grey, shown as "--"), true
                // shows green PASS, and false shows red with the streak, e.g. 3 consecutive
                // failures reads "FAIL x3".
                val checkTint = when (detail.checkOk) { null -> TXT_3; true -> C_GREEN; else -> C_RED }
                val checkValue = when (detail.checkOk) { null -> "--"; true -> "PASS"; else -> "FAIL x${detail.consecutiveFailures}" }
                StatTile(Modifier.weight(1f), Icons.Filled.CheckCircle, checkTint, "HEALTH", checkValue, "\u6700\u8fd1 ${fmtTime(detail.lastCheckAt)}")
                // An empty external IP is shown as "--" rather than leaving the tile blank.
                StatTile(Modifier.weight(1f), Icons.Filled.Public, C_AMBER, "EXT IP", detail.lastExternalIp.ifEmpty { "--" }, "\u66f4\u52d5 ${detail.ipChangeCount} \u6b21")
            }
        }
    }
}
