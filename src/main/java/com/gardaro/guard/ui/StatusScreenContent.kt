/*
 * Draws the protection section of the status screen: one full-width action button, then a
 * health-check row. The button is picked from the running flag and the state-machine phase, and
 * its click handler is built from the view model. The row summarises the latest check from the
 * state-machine detail. When the VPN is on, tapping the row flips a show-health flag that the
 * caller owns and passes in. All inputs are read through .value inside the composition, so a
 * change to any of them recomposes this function.
 */
package com.gardaro.guard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gardaro.guard.core.state.StateMachine

/**
 * The State parameters are only read, while showHealthState is also written by the row click, so
 * the caller must keep it as remembered state that survives recomposition.
 */
@Composable
internal fun StatusScreenContent(
    vpnOn: Boolean,
    runningState: State<Boolean>,
    phaseState: State<StateMachine.Phase>,
    theme: PhaseTheme,
    model: MainViewModel,
    showHealthState: MutableState<Boolean>,
    detailState: State<StateMachine.Detail>,
) {
    val contentModifier = Modifier
        .padding(16.dp)
    val running = runningState
    val phase = phaseState
    val showHealth = showHealthState
    val detail = detailState

    Column(modifier = contentModifier) {
        SectionHeader(Icons.Filled.Shield, Color(0xFF0F766E), "保護", "PROTECTION", 1)
        Spacer(Modifier.height(10.dp))
        // Running: stop button; paused: resume button; otherwise: start button
        if (running.value && phase.value != StateMachine.Phase.PAUSED) {
            // This is the stop branch, taken only when running is true and the phase is not
            // PAUSED.
            Button(
                onClick = ConfirmPauseAction(model),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF1F5F9)),
                content = { Icon(imageVector = Icons.Filled.Stop, contentDescription = null, tint = C_RED) },
            )
        } else if (phase.value == StateMachine.Phase.PAUSED) {
            // This is the resume branch, chosen by the phase alone: PAUSED shows it even when
            // running is false.
            Button(
                onClick = ResumeAction(model),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = C_GREEN),
                content = {
                    Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(26.dp))
                },
            )
        } else {
            // This is the start branch, for not running and not PAUSED. It is the only button
            // tinted from the theme, so its colour follows the current phase theme.
            Button(
                onClick = StartAction(model),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = theme.gradFrom),
            ) {
                Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White)
            }
        }

        val d = detail.value
        // checkOk is a nullable Boolean. A null value means no check result yet and gives the
        // neutral TXT_3 colour.
        val statusColor = when (d.checkOk) {
            true -> C_GREEN
            false -> C_RED
            else -> TXT_3
        }
        val detailHealthBg = Color(0xFFF8FAFC)
        // Outside VPN mode the plain Modifier adds no click handling, so the row cannot toggle the
        // health view.
        val rowClick = if (vpnOn) {
            Modifier.clickable { showHealth.value = !showHealth.value }
        } else {
            Modifier
        }
        // The clip comes before the background so the fill gets rounded corners. The click comes
        // before the padding so the padded area is tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(detailHealthBg)
                .then(rowClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.MonitorHeart,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = statusColor,
            )
            Spacer(Modifier.width(9.dp))
            // weight(1f) gives the text whatever width is left, so the single line ellipsizes
            // instead of pushing the trailing icon out.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = "健康檢測", color = TXT_3, fontSize = 10.sp, letterSpacing = 0.6.sp)
                Spacer(Modifier.height(1.dp))
                // The !vpnOn case is tested first, so an old failed result is hidden while
                // protection is off. For example, with the VPN on, checkOk false and
                // consecutiveFailures 3, the text becomes "✗ 失敗 x3 ・最近 " plus the formatted
                // lastCheckAt.
                val statusText = when {
                    !vpnOn -> "保護啟用後自動開始"
                    d.checkOk == null -> "等待首次檢查…"
                    d.checkOk == true -> "● 健康 ・最近 ${fmtTime(d.lastCheckAt)}"
                    else -> "✗ 失敗 x${d.consecutiveFailures} ・最近 ${fmtTime(
                        d.lastCheckAt
                    )}"
                }
                Text(
                    text = statusText,
                    color = if (vpnOn) TXT_1 else TXT_3,
                    fontSize = 12.sp,
                    fontWeight = if (vpnOn && d.checkOk == false) FontWeight.Medium else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // The trailing shield shows only when the row is clickable.
            if (vpnOn) {
                Icon(
                    imageVector = Icons.Filled.Shield,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = TXT_3,
                )
            }
        }
    }
}
