/*
 * Draws the status screen from a MainViewModel and maps each StateMachine.Phase to a display
 * theme. StatusScreen collects the view model's flows as Compose state, so a new phase, detail,
 * crash log, resolve result or event list redraws the parts that read it. Five remembered local
 * flags decide which dialogs are open. The pause confirmation works differently: its flag lives in
 * the view model, and both of its buttons report back there. fmtTime and fmtUptime turn the
 * millisecond timestamps in the detail into short text for the panels and dialogs.
 */
package com.gardaro.guard.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gardaro.guard.BuildConfig
import com.gardaro.guard.core.state.StateMachine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ── 色盤（slate 底色系，紅綠琥珀為狀態色） ─────
val C_RED = Color(0xFFDC2626)
val C_GREEN = Color(0xFF16A34A)
/**
 * Red, green and amber mark the status phases. Of the text shades, TXT_1 is used for titles and
 * values, and TXT_3 for labels, captions and placeholders.
 */
val C_AMBER = Color(0xFFB45309)
val TXT_1 = Color(0xFF1E293B)
val TXT_2 = Color(0xFF475569)
val TXT_3 = Color(0xFF64748B)

/** 各階段的顯示主題。 */
fun phaseTheme(phase: StateMachine.Phase): PhaseTheme = when (phase) {
    // This when has no else branch, so it compiles only because these six cases cover every Phase;
    // a new phase therefore needs a theme here. Only NORMAL and RECONNECTING pass true for the
    // boolean flag.
    StateMachine.Phase.NOT_STARTED -> PhaseTheme("尚未啟用", "點下方按鈕開始保護", TXT_3, Color(0xFF0F766E), Color(0xFF0EA5E9), Icons.Filled.Shield, false, "IDLE")
    StateMachine.Phase.NORMAL -> PhaseTheme("保護中", "DNS 已導向指定伺服器", C_GREEN, C_GREEN, Color(0xFF0F766E), Icons.Filled.VerifiedUser, true, "SECURE")
    StateMachine.Phase.RECONNECTING -> PhaseTheme("重新連線中", "狀態檢查未通過，正在重試", C_AMBER, C_AMBER, Color(0xFF92400E), Icons.Filled.Sync, true, "RETRY")
    StateMachine.Phase.WARNING -> PhaseTheme("保護可能失效", "白名單註冊連續失敗，請檢查網路與設定", C_RED, C_RED, Color(0xFF7F1D1D), Icons.Filled.Warning, false, "ALERT")
    StateMachine.Phase.NO_NETWORK -> PhaseTheme("無網路", "等待網路恢復後自動重連", TXT_2, TXT_2, Color(0xFF1E293B), Icons.Filled.WifiOff, false, "OFFLINE")
    StateMachine.Phase.PAUSED -> PhaseTheme("已暫停", "手機暫用系統預設 DNS", Color(0xFF334155), Color(0xFF334155), Color(0xFF1E293B), Icons.Filled.Pause, false, "PAUSED")
}

/** 時:分:秒；0 表示尚無時間。 */
fun fmtTime(ts: Long): String =
    if (ts == 0L) "--" else SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(ts))

/** 自 since 起的運行時間，例如 1h 02m 或 3m 05s；通道未開時為 --。 */
fun fmtUptime(now: Long, since: Long, up: Boolean): String {
    // With no tunnel, or with no start time (0), the placeholder is returned, so a stale start
    // time is never turned into an uptime.
    if (!up || since == 0L) return "--"
    // Elapsed time is clamped at zero, so a since later than now shows 0m 00s, and integer
    // division drops part seconds. Example: 3,725,000 ms gives s = 3725, which is at least 3600,
    // so the text is 1h 02m; 185,000 ms gives 3m 05s.
    val s = (now - since).coerceAtLeast(0L) / 1000
    return if (s >= 3600) "%dh %02dm".format(s / 3600, s % 3600 / 60) else "%dm %02ds".format(s / 60, s % 60)
}

internal fun setShowSystem(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowDiag(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setShowEvents(state: MutableState<Boolean>, show: Boolean) { state.value = show }

/**
 * 狀態頁：階段卡、保護開關與健康列、即時指標，以及事件／系統／解析／崩潰對話框。
 */
@Composable
fun StatusScreen(vm: MainViewModel, onNavigateLogs: () -> Unit) {
    // collectAsState subscribes to each view model flow while this screen is composed, and reading
    // .value below is what makes a change redraw the parts that use it.
    val phase = vm.phase.collectAsState()
    val detail = vm.detail.collectAsState()
    val running = vm.running.collectAsState()
    val confirmPause = vm.confirmPause.collectAsState()
    val crash = vm.crashLog.collectAsState()
    val resolve = vm.resolveTest.collectAsState()
    val entries = vm.entries.collectAsState()
    // The dialog flags are held with remember, so they survive recomposition but start closed
    // again whenever StatusScreen leaves and re-enters composition.
    val showHealth = remember { mutableStateOf(false) }
    val showEvents = remember { mutableStateOf(false) }
    val showSystem = remember { mutableStateOf(false) }
    val showDiag = remember { mutableStateOf(false) }
    val showCrash = remember { mutableStateOf(false) }
    // The theme is derived again on each recomposition from the current phase, so the header and
    // the panels that take the theme change together when the phase changes.
    val theme = phaseTheme(phase.value)
    // Whether the tunnel is up decides if the tiles panel is drawn, and this value is also passed
    // on to the card and the switch content.
    val vpnOn = detail.value.vpnUp

    Column(Modifier.fillMaxSize().drawBehind(TechBackdropDraw).verticalScroll(rememberScrollState())) {
        // The header gradient runs between the theme's two gradient colours, so its colour follows
        // the phase.
        Row(
            Modifier.fillMaxWidth().background(Brush.horizontalGradient(listOf(theme.gradFrom, theme.gradTo)))
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("GardaRo", Modifier.weight(1f), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(theme.tag, color = Color.White, fontSize = 11.sp, letterSpacing = 1.sp)
        }
        // ThemeCard returns a composable, and the trailing parentheses call it inside the panel;
        // StatusTilesContent below is used the same way.
        Panel { ThemeCard(theme, vpnOn, detail)() }
        Panel { StatusScreenContent(vpnOn, running, phase, theme, vm, showHealth, detail) }
        // The tiles panel exists only while the tunnel is up, so the tools panel moves up when the
        // tunnel goes down.
        if (vpnOn) Panel { StatusTilesContent(theme, vm, detail)() }
        Panel {
            Column(Modifier.padding(16.dp)) {
                // The 3 is printed by SectionHeader as 03.
                SectionHeader(Icons.Filled.Build, Color(0xFF334155), "工具", "TOOLS", 3)
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = ShowEventsOnClick(showEvents), Modifier.weight(1f)) { Text("最近事件", maxLines = 1) }
                    OutlinedButton(onClick = ShowSystemOnClick(showSystem), Modifier.weight(1f)) { Text("系統細節", maxLines = 1) }
                    OutlinedButton(onClick = ShowDiagOnClick(showDiag), Modifier.weight(1f)) { Text("解析測試", maxLines = 1) }
                }
                // The crash entry shows only while a crash log is kept.
                if (crash.value != null) {
                    TextButton(onClick = ShowCrashAction(showCrash)) { Text("上次崩潰記錄", color = C_RED) }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }

    // detail.value is read on each recomposition, so an open dialog shows the latest detail each
    // time the flow emits.
    if (showHealth.value) {
        val d = detail.value
        AlertDialog(
            onDismissRequest = HealthDismissAction(showHealth),
            confirmButton = { TextButton(onClick = HealthDismissAction(showHealth)) { Text("關閉") } },
            title = { Text("健康檢測", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // checkOk is compared with true, so both false and null read as not passed.
                    Text("最近檢查：${fmtTime(d.lastCheckAt)}（${if (d.checkOk == true) "通過" else "未通過"}）")
                    Text("連續失敗：${d.consecutiveFailures} 次")
                    Text("最近註冊：${fmtTime(d.lastRegisterAt)}")
                    // The fallback line appears only while fallback DNS is in use, and it gives
                    // the time at which the main DNS is tried again.
                    if (d.fallbackDnsInUse) Text("備用 DNS：${d.fallbackDnsTarget}，預計 ${fmtTime(d.fallbackRetryAt)} 回試主 DNS")
                }
            },
        )
    }
    if (showEvents.value) {
        AlertDialog(
            onDismissRequest = { setShowEvents(showEvents, false) },
            confirmButton = { TextButton(onClick = HideEventsAndNavigate(onNavigateLogs, showEvents)) { Text("查看全部") } },
            title = { Text("最近事件", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    if (entries.value.isEmpty()) Text("（尚無事件）", color = TXT_3)
                    // At most the first eight entries are listed. The confirm button goes to the
                    // full list through onNavigateLogs.
                    entries.value.take(8).forEach { e ->
                        Text("${fmtTime(e.ts)}  ${e.message}", fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            },
        )
    }
    if (showSystem.value) {
        val d = detail.value
        val dns = vm.config.value.dns
        AlertDialog(
            onDismissRequest = HideSystemOnClick(showSystem),
            confirmButton = { TextButton(onClick = HideSystemOnClick(showSystem)) { Text("關閉") } },
            title = { Text("系統細節", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    Text("版本：${BuildConfig.VERSION_NAME}（build ${BuildConfig.VERSION_CODE}）")
                    Text("階段：${phase.value.name}")
                    Text("DNS：${dns.servers.joinToString(", ")}")
                    Text("備用 DNS：${dns.fallbackServers.joinToString(", ")}")
                    // Uptime is measured against the clock at composition time, so the figure does
                    // not tick while the dialog is open unless something else causes a
                    // recomposition.
                    Text("VPN：${if (d.vpnUp) "已建立" else "未建立"}，運行 ${fmtUptime(System.currentTimeMillis(), d.sinceStartedAt, d.vpnUp)}")
                    Text("對外 IP：${d.lastExternalIp.ifEmpty { "--" }}（更動 ${d.ipChangeCount} 次）")
                }
            },
        )
    }
    if (showDiag.value) {
        AlertDialog(
            onDismissRequest = DiagDismissAction(showDiag),
            confirmButton = { TextButton(onClick = ResolveTestAction(vm)) { Text("測試解析") } },
            dismissButton = { TextButton(onClick = DiagDismissAction(showDiag)) { Text("關閉") } },
            title = { Text("解析測試", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    Text("經由系統解析器查詢 ${vm.config.value.behavior.testResolveHost}", color = TXT_2, fontSize = 12.sp)
                    // Below the host line, nothing is shown until the view model holds a resolve
                    // result.
                    resolve.value?.let { ResolveResultText(it)() }
                }
            },
        )
    }
    // Dismissing only hides this dialog. The confirm button goes through ClearCrashAction with the
    // view model and the flag.
    if (showCrash.value) {
        AlertDialog(
            onDismissRequest = { showCrash.value = false },
            confirmButton = { TextButton(onClick = ClearCrashAction(vm, showCrash)) { Text("知道了") } },
            title = { Text("上次崩潰記錄", fontWeight = FontWeight.Bold) },
            text = { CrashText(crash)() },
        )
    }
    // This flag belongs to the view model rather than to a remembered state, so both buttons and
    // the dismiss request go through the view model instead of changing a local flag.
    if (confirmPause.value) {
        AlertDialog(
            onDismissRequest = DismissPauseAction(vm),
            confirmButton = { TextButton(onClick = PauseAction(vm)) { Text("確認暫停", color = C_RED) } },
            dismissButton = { TextButton(onClick = DismissPauseAction(vm)) { Text("取消") } },
            title = { Text("暫停保護？") },
            text = { Text("將停用 VPN、恢復系統預設 DNS，並清除暫存狀態。暫停期間手機不再受 GardaRo 保護。") },
        )
    }
}

/** 白底圓角面板，疊在網格背景上。 */
@Composable
private fun Panel(content: @Composable () -> Unit) {
    // The padding sits outside the surface. The horizontal 16 dp insets each panel from the screen
    // edges, and 6 dp above and below leaves 12 dp between two stacked panels.
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
        shadowElevation = 1.dp,
        content = content,
    )
}

/** 區塊標題：圖示、中文標題、英文小標與區塊序號。 */
@Composable
fun SectionHeader(icon: ImageVector, tint: Color, title: String, label: String, index: Int) {
    // The label takes the leftover width, which pushes the number to the right edge. %02d pads the
    // number to two digits, so 3 prints as 03 and 12 as 12.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
        Spacer(Modifier.width(8.dp))
        Text(title, color = TXT_1, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(6.dp))
        Text(label, Modifier.weight(1f), color = TXT_3, fontSize = 10.sp, letterSpacing = 1.sp)
        Text("%02d".format(index), color = TXT_3, fontSize = 11.sp)
    }
}

/** 指標方塊：標籤、數值與說明。 */
@Composable
fun StatTile(modifier: Modifier, icon: ImageVector, tint: Color, label: String, value: String, caption: String) {
    // Clipping before the background rounds the grey fill, and the padding comes last, so it falls
    // inside the fill.
    Column(modifier.clip(RoundedCornerShape(14.dp)).background(Color(0xFFF8FAFC)).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = tint)
            Spacer(Modifier.width(6.dp))
            Text(label, color = TXT_3, fontSize = 10.sp, letterSpacing = 0.6.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(value, color = TXT_1, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(caption, color = TXT_3, fontSize = 11.sp, maxLines = 1)
    }
}

/** 狀態圓點：主題色圓底加白色圖示；pulse 時外圈呼吸閃動。 */
@Composable
fun StatusOrb(icon: ImageVector, accent: Color, pulse: Boolean) {
    // When pulse is on, the ring's alpha runs from 0.12 to 0.35 over 1200 ms and back, without
    // end. When pulse is off, the alpha stays at 0.12, which is where the animation starts.
    val ring = if (pulse) {
        rememberInfiniteTransition(label = "orb").animateFloat(
            0.12f, 0.35f, infiniteRepeatable(tween(1200), RepeatMode.Reverse), label = "ring",
        ).value
    } else 0.12f
    // The outer 52 dp circle is the tinted ring and the inner 40 dp circle is the solid one, so
    // (52 − 40) / 2 = 6 dp of ring shows on each side.
    Box(Modifier.size(52.dp).clip(CircleShape).background(accent.copy(alpha = ring)), contentAlignment = Alignment.Center) {
        Box(Modifier.size(40.dp).clip(CircleShape).background(accent), contentAlignment = Alignment.Center) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.White)
        }
    }
}
