/*
 * Builds the settings screen in Jetpack Compose. Each config entry is shown as a field keyed by a
 * dotted path, and each field holds its own draft. Text fields send their draft to
 * MainViewModel.setUiOverride only when the user taps apply, while switches send theirs at once.
 * The screen collects config, origins, the endpoint test result and the account state from the
 * view model, so after an apply, an import or a mock toggle the fields recompose from the new
 * config and OriginTag shows where each value came from. Export copies the view model's JSON to
 * the clipboard, import passes pasted text to importConfig, and the about page replaces the
 * settings list while it is open.
 */
package com.gardaro.guard.ui

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.gardaro.guard.core.config.Origin

/**
 * 設定頁：每欄可編輯＋套用＋來源標記，另含帳號、匯出匯入與關於頁。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(vm: MainViewModel) {
    // Each collectAsState recomposes this screen whenever the view model emits a new config,
    // origin map, test result or account state. The field drafts below are keyed on the values
    // read here.
    val config by vm.config.collectAsState()
    val origins by vm.origins.collectAsState()
    val endpointTest by vm.endpointTest.collectAsState()
    val account by vm.account.collectAsState()
    // These flags are local to the UI. showAbout swaps the whole list for AboutScreen, and
    // showImport opens the paste dialog. importError holds the message of the last failed import
    // and is null when there is none or after a successful import.
    var showAbout by remember { mutableStateOf(false) }
    var showImport by remember { mutableStateOf(false) }
    var importError by remember { mutableStateOf<String?>(null) }

    // Runs each time the screen enters composition, using the account state as it is at that
    // moment. It asks the server about Google sign-in only when sign-in is not already known to be
    // enabled and no check is running, so a finished or ongoing check is not started again.
    LaunchedEffect(Unit) {
        if (!account.enabled && !account.checking) vm.checkOAuthEnabled()
    }

    // Copies the JSON from exportConfig to the primary clip, labelled gardaro_config. If the
    // clipboard service cannot be obtained, the ?. skips the copy and the export does nothing.
    val onExport: () -> Unit = {
        val cm = ContextCompat.getSystemService(vm.app, ClipboardManager::class.java)
        cm?.setPrimaryClip(ClipData.newPlainText("gardaro_config", vm.exportConfig()))
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(title = { Text("設定") }, actions = { TextButton(onClick = { showAbout = true }) { Text("關於") } })
        // While the about page is shown, the settings column and the import dialog are not
        // composed at all. Their scroll position, field drafts and paste text are dropped, but
        // showImport keeps its value.
        if (showAbout) {
            AboutScreen { showAbout = false }
        } else {
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                // ─ 保護 ─
                GroupTitle("保護")
                // List values are shown joined with commas, so servers [a, b] become the draft
                // "a,b". The draft goes to setUiOverride exactly as typed, and nothing is split
                // here.
                UrlField("DNS server（多組用逗號分隔）", origins, "dns.servers", config.dns.servers.joinToString(",")) { vm.setUiOverride("dns.servers", it) }
                UrlField("備用 DNS（D12-B，逗號分隔）", origins, "dns.fallback_servers", config.dns.fallbackServers.joinToString(",")) { vm.setUiOverride("dns.fallback_servers", it) }
                Spacer(Modifier.height(4.dp))

                // ─ 狀態檢查 ─
                GroupTitle("狀態檢查")
                UrlField("URL", origins, "status_check.url", config.statusCheck.url) { vm.setUiOverride("status_check.url", it) }
                UrlField("直連 IP（選填，繞過 DNS）", origins, "status_check.direct_ip", config.statusCheck.directIp) { vm.setUiOverride("status_check.direct_ip", it) }
                IntField("間隔秒數", origins, "status_check.interval_seconds", config.statusCheck.intervalSeconds) { vm.setUiOverride("status_check.interval_seconds", it) }
                IntField("超時秒數", origins, "status_check.timeout_seconds", config.statusCheck.timeoutSeconds) { vm.setUiOverride("status_check.timeout_seconds", it) }
                // failureThreshold, and logMaxEntries further down, are widened with toLong
                // because IntField only accepts a Long initial value.
                IntField("失敗閾值（連續幾次）", origins, "status_check.failure_threshold", config.statusCheck.failureThreshold.toLong()) { vm.setUiOverride("status_check.failure_threshold", it) }
                // Clearing first removes any earlier result banner before the status check test is
                // started.
                OutlinedButton(onClick = { vm.clearEndpointTest(); vm.testStatusCheck() }) { Text("測試") }
                Spacer(Modifier.height(12.dp))

                // ─ 白名單註冊 ─
                AccountCard(
                    state = account,
                    onLogin = { vm.loginWithGoogle() },
                    onLogout = { vm.logoutGoogle() },
                    onRetry = { vm.checkOAuthEnabled() },
                )
                GroupTitle("白名單註冊")
                UrlField("API URL", origins, "whitelist_registration.url", config.whitelist.url) { vm.setUiOverride("whitelist_registration.url", it) }
                UrlField("直連 IP（選填）", origins, "whitelist_registration.direct_ip", config.whitelist.directIp) { vm.setUiOverride("whitelist_registration.direct_ip", it) }
                // The whitelist token uses TokenField, which masks the draft until its icon is
                // tapped. The applied value is still the plain text.
                TokenField("token（隱藏式）", origins, "whitelist_registration.token", config.whitelist.token) { vm.setUiOverride("whitelist_registration.token", it) }
                UrlField("token 參數名", origins, "whitelist_registration.token_param", config.whitelist.tokenParam) { vm.setUiOverride("whitelist_registration.token_param", it) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Uses the same clear-then-test order as the status check. As the note beside
                    // the button says, this test sends a real registration request.
                    OutlinedButton(onClick = { vm.clearEndpointTest(); vm.testWhitelistApi() }) { Text("測試") }
                    Text("會發送真實註冊請求", color = Color.Gray, fontSize = 11.sp)
                }
                Spacer(Modifier.height(12.dp))
                // This result banner is shared by both tests and is shown only while endpointTest
                // is non-null. r.ok picks the tint, the icon and the pass or fail word.
                endpointTest?.let { r ->
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = (if (r.ok) Color(0xFF2E7D32) else Color(0xFFC62828)).copy(alpha = 0.12f),
                    ) {
                        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                if (r.ok) Icons.Filled.CheckCircle else Icons.Filled.Warning,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color(if (r.ok) 0xFF2E7D32 else 0xFFC62828),
                            )
                            Spacer(Modifier.width(8.dp))
                            // The text reads as label, pass or fail, then detail. A failed test
                            // labelled URL with detail timeout shows URL：失敗 — timeout. weight(1f)
                            // lets a long detail wrap while the close mark stays at the end of the
                            // row.
                            Text("${r.label}：${if (r.ok) "通過" else "失敗"} — ${r.detail}", Modifier.weight(1f), fontSize = 12.sp)
                            // Tapping the close mark clears the result, which hides the whole
                            // banner together with its trailing spacer.
                            Text("✕", modifier = Modifier.padding(start = 8.dp).clickable { vm.clearEndpointTest() }, color = Color.Gray, fontSize = 12.sp)
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                }

                // ─ IP 更動偵測 ─
                GroupTitle("IP 更動偵測")
                BoolField("啟用", origins, "ip_watch.enabled", config.ipWatch.enabled) { vm.setUiOverride("ip_watch.enabled", it) }
                UrlField("查詢端點（可多個、逗號分隔）", origins, "ip_watch.endpoints", config.ipWatch.endpoints.joinToString(",")) { vm.setUiOverride("ip_watch.endpoints", it) }
                UrlField("直連 IP（選填）", origins, "ip_watch.direct_ip", config.ipWatch.directIp) { vm.setUiOverride("ip_watch.direct_ip", it) }
                IntField("間隔秒數", origins, "ip_watch.interval_seconds", config.ipWatch.intervalSeconds) { vm.setUiOverride("ip_watch.interval_seconds", it) }

                // ─ 自主運作 ─
                GroupTitle("自主運作")
                BoolField("開機自啟", origins, "autonomy.start_on_boot", config.autonomy.startOnBoot) { vm.setUiOverride("autonomy.start_on_boot", it) }
                BoolField("網路切換自動重連", origins, "autonomy.reconnect_on_network_change", config.autonomy.reconnectOnNetworkChange) { vm.setUiOverride("autonomy.reconnect_on_network_change", it) }

                // ─ 行為 ─
                GroupTitle("行為")
                BoolField("暫停時清暫存", origins, "behavior.pause_clears_cache", config.behavior.pauseClearsCache) { vm.setUiOverride("behavior.pause_clears_cache", it) }
                UrlField("日誌等級", origins, "behavior.log_level", config.behavior.logLevel) { vm.setUiOverride("behavior.log_level", it) }
                IntField("日誌上限筆數", origins, "behavior.log_max_entries", config.behavior.logMaxEntries.toLong()) { vm.setUiOverride("behavior.log_max_entries", it) }
                BoolField("IP 更動通知", origins, "behavior.notify_on_ip_change", config.behavior.notifyOnIpChange) { vm.setUiOverride("behavior.notify_on_ip_change", it) }
                UrlField("測試解析域名", origins, "behavior.test_resolve_host", config.behavior.testResolveHost) { vm.setUiOverride("behavior.test_resolve_host", it) }

                // ─ 設定檔 ───────────────────────────────
                GroupTitle("設定檔（UC6）")
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = { onExport() }) { Text("匯出") }
                    // Opening the dialog also clears the previous import error, so an old failure
                    // message does not stay next to a new attempt.
                    OutlinedButton(onClick = { showImport = true; importError = null }) { Text("匯入") }
                }
                Text("匯出＝複製 JSON 到剪貼簿；匯入＝貼上 JSON 文字。", color = Color.Gray, fontSize = 11.sp)
                // Shown only after a failed import whose exception carried a message.
                importError?.let { Spacer(Modifier.height(6.dp)); Text("匯入失敗：$it", color = Color(0xFFC62828), fontSize = 12.sp) }

                Spacer(Modifier.height(24.dp))
                // ─ 除錯 ───────────────────────────────
                GroupTitle("除錯（M6）")
                MockToggle(vm)
                Spacer(Modifier.height(24.dp))
            }

            if (showImport) {
                // The paste buffer is remembered inside the if, so it leaves composition when the
                // dialog closes. Each new opening starts with empty text.
                var paste by remember { mutableStateOf("") }
                // Confirm stores the failure message from the Result of importConfig, which is
                // null on success, and closes the dialog in both cases. Dismiss and a tap outside
                // the dialog close it without importing.
                AlertDialog(
                    onDismissRequest = { showImport = false },
                    confirmButton = {
                        Button(onClick = {
                            importError = vm.importConfig(paste).exceptionOrNull()?.message
                            showImport = false
                        }) { Text("匯入") }
                    },
                    dismissButton = { TextButton(onClick = { showImport = false }) { Text("關閉") } },
                    title = { Text("匯入設定檔") },
                    text = {
                        OutlinedTextField(
                            value = paste,
                            onValueChange = { paste = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("貼上設定檔 JSON") },
                        )
                    },
                )
            }
        }
    }
}

// ── Mock 端點切換 ───────────────────────────────
// status URL 以 10.0.2.2:8080 開頭即視為已開啟。
@Composable
fun MockToggle(vm: MainViewModel) {
    val config by vm.config.collectAsState()
    // The switch has no state of its own. It counts as on only while the status-check URL starts
    // with this prefix, so editing that URL to anything else turns it off.
    val on = config.statusCheck.url.startsWith("http://10.0.2.2:8080")
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Mock 端點（10.0.2.2:8080）", Modifier.weight(1f), fontSize = 14.sp)
        // Toggling asks setMockEndpoints to change the config. The switch moves only once the new
        // config flows back and the prefix check runs again.
        Switch(checked = on, onCheckedChange = { vm.setMockEndpoints(it) })
    }
    Spacer(Modifier.height(4.dp))
    Text("ON＝status/add-ip/IP 查詢改走 mockserver.py；OFF＝清回檔/預設值。實機需自改 host IP。",
        color = Color.Gray, fontSize = 11.sp)
    Spacer(Modifier.height(10.dp))
}

// ── 關於頁 ───────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The about page is static text plus a back button. onBack is the caller's flag reset, which
    // brings the settings list back.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        TopAppBar(title = { Text("關於") }, navigationIcon = { TextButton(onClick = onBack) { Text("返回") } })
        Text("域名船手 GardaRo", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The version shown is fixed text here and is not read from the package.
        Text("版本 0.2.0（build 9）", fontSize = 13.sp)
        Spacer(Modifier.height(16.dp))
        Text("下載", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text("說明頁與 APK 下載：downloads.example（首頁找 GardaRo）", fontSize = 13.sp)
        Text("https://downloads.example/", color = Color(0xFF1565C0), fontSize = 12.sp)
        Text("※ 匿名上傳保留 7 天；長期連結需向管理端索取 token 後重新發佈。", color = Color.Gray, fontSize = 11.sp)
        Spacer(Modifier.height(16.dp))
        Text("原理", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text("① 手機 DNS 自動導向指定伺服器（阻擋惡意網址）", fontSize = 13.sp)
        Text("② 定期自測連線是否正常", fontSize = 13.sp)
        Text("③ 失效時自動向 API 通報對外 IP，加入白名單", fontSize = 13.sp)
        Spacer(Modifier.height(16.dp))
        Text("隱私聲明", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text("• App 只向你的伺服器送 token。", fontSize = 13.sp)
        Text("• 對外 IP 由伺服器自動擷取請求來源，App 不自行送 IP。", fontSize = 13.sp)
        Text("• 本地僅存：設定、日誌（環形）、最近對外 IP 記錄。", fontSize = 13.sp)
        Text("• 無追蹤、無第三方 SDK。", fontSize = 13.sp)
    }
}

/**
 * Shows the account panel above the whitelist fields. The branches are tested in order: a running
 * check hides everything else, and a server without Google sign-in shows only retry. Login or
 * logout appears only once sign-in is known to be enabled.
 */
@Composable
fun AccountCard(
    state: MainViewModel.AccountState,
    onLogin: () -> Unit, onLogout: () -> Unit, onRetry: () -> Unit,
) {
    Spacer(Modifier.height(12.dp))
    Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFF1565C0).copy(alpha = 0.08f)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("帳號", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            if (state.checking) {
                Text("正在檢查 Google 登入…", fontSize = 12.sp)
            } else if (!state.enabled) {
                Text("server 尚未啟用 Google 登入（請先在 server 設定 GOOGLE_CLIENT_ID / APP_CLIENT_ID）。", color = Color.Gray, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                OutlinedButton(onClick = onRetry) { Text("重試") }
            } else if (state.email == null) {
                Text("登入後會自動把白名單 token 填入下方（供自動註冊 DNS 保護）。", fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                Button(onClick = onLogin) { Text("Google 登入") }
            } else {
                // This branch runs only when email is non-null, so the empty fallback does not
                // show in practice.
                Text(state.email ?: "", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Text("已登入，白名單 token 已自動填入。", color = Color(0xFF2E7D32), fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                OutlinedButton(onClick = onLogout) { Text("登出") }
            }
            // A message from the view model is shown under any branch. It is green while signed in
            // and red otherwise, so the same field carries both confirmations and errors.
            state.message?.let {
                Spacer(Modifier.height(4.dp))
                Text(it, color = if (state.email != null) Color(0xFF2E7D32) else Color(0xFFC62828), fontSize = 12.sp)
            }
        }
    }
}

// ── 自包含共用欄位（各自持有草稿 state） ─────
@Composable
fun LabeledRow(label: String, origins: Map<String, Origin>, path: String) {
    // Label row shared by the fields. The label takes the free width and the origin tag sits at
    // the right.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), fontSize = 14.sp)
        OriginTag(origins, path)
    }
}

@Composable
fun UrlField(
    label: String, origins: Map<String, Origin>, path: String, initial: String,
    onApply: (String) -> Unit,
) {
    // The draft is keyed on path and initial. When the config value changes after an apply, an
    // import or the mock switch, the draft resets to that value, and any unapplied edit is lost.
    var text by remember(path, initial) { mutableStateOf(initial) }
    LabeledRow(label, origins, path)
    Spacer(Modifier.height(4.dp))
    OutlinedTextField(
        value = text, onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        singleLine = true,
    )
    // Applies the whole draft as typed; nothing is trimmed or checked here.
    ApplyButton { onApply(text) }
}

@Composable
fun TokenField(label: String, origins: Map<String, Origin>, path: String, initial: String, onApply: (String) -> Unit) {
    LabeledRow(label, origins, path)
    Spacer(Modifier.height(4.dp))
    // Uses the same keyed draft as UrlField, so an applied or imported token replaces whatever is
    // typed.
    var text by remember(path, initial) { mutableStateOf(initial) }
    // Visibility has no key, so it survives a token change. It starts hidden each time the field
    // enters composition.
    var show by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = text, onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        trailingIcon = {
            Icon(
                if (show) Icons.Filled.CheckCircle else Icons.Filled.Warning,
                contentDescription = null,
                modifier = Modifier.size(20.dp).padding(4.dp).clickable { show = !show },
            )
        },
        visualTransformation = if (show) VisualTransformation.None else PasswordVisualTransformation(),
        singleLine = true,
    )
    // Uses the same layout as ApplyButton, written out inline.
    Row(modifier = Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.End) {
        Button(onClick = { onApply(text) }) { Text("套用") }
    }
    Spacer(Modifier.height(10.dp))
}

@Composable
fun IntField(label: String, origins: Map<String, Origin>, path: String, initial: Long, onApply: (String) -> Unit) {
    LabeledRow(label, origins, path)
    Spacer(Modifier.height(4.dp))
    // The Long is edited as its decimal text, so an initial 30 shows as "30". If the user types
    // "3a", the string "3a" is passed to onApply, because nothing parses the text here.
    var text by remember(path, initial) { mutableStateOf(initial.toString()) }
    OutlinedTextField(
        value = text, onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
    Row(modifier = Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.End) {
        Button(onClick = { onApply(text) }) { Text("套用") }
    }
    Spacer(Modifier.height(10.dp))
}

@Composable
fun BoolField(label: String, origins: Map<String, Origin>, path: String, initial: Boolean, onApply: (String) -> Unit) {
    // The switch keeps a local copy so that it flips at once. The key on initial resets that copy
    // if the config later holds a different value.
    var on by remember(path, initial) { mutableStateOf(initial) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), fontSize = 14.sp)
        OriginTag(origins, path)
        // Unlike the text fields, this has no apply button: each toggle sends "true" or "false"
        // straight to onApply.
        Switch(checked = on, onCheckedChange = { on = it; onApply(it.toString()) })
    }
    Spacer(Modifier.height(4.dp))
}

@Composable
fun ApplyButton(onClick: () -> Unit) {
    // A right-aligned apply button followed by the gap that separates this field from the next
    // one.
    Row(modifier = Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.End) { Button(onClick = onClick) { Text("套用") } }
    Spacer(Modifier.height(10.dp))
}

@Composable
fun GroupTitle(t: String) {
    // The larger gap above the title keeps each group apart from the previous field, and the
    // smaller gap below ties the title to its fields.
    Spacer(Modifier.height(12.dp))
    Text(t, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(6.dp))
}

@Composable
fun OriginTag(origins: Map<String, Origin>, path: String) {
    // A path missing from the origin map is shown as the built-in default.
    val o = origins[path] ?: Origin.BUILTIN
    // The when has no else branch, so adding a value to Origin stops compiling until it gets a
    // label here.
    val label = when (o) { Origin.UI -> "UI"; Origin.FILE -> "檔案"; Origin.BUILTIN -> "內建預設" }
    Text("（$label）", color = Color.Gray, fontSize = 11.sp)
}

// ── 草稿 state 的存取（供匯入、關於與 token 欄的點擊類別使用） ─────
internal fun setShowAbout(state: MutableState<Boolean>, show: Boolean) { state.value = show }
/**
 * Each helper only reads or writes the value of the state holder passed in. Writing it works the
 * same as assigning the state directly, so any composable that reads it recomposes.
 */
internal fun setShowImport(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setImportError(state: MutableState<String?>, error: String?) { state.value = error }
internal fun readPaste(state: MutableState<String>): String = state.value
internal fun setPaste(state: MutableState<String>, text: String) { state.value = text }
internal fun isTokenVisible(state: MutableState<Boolean>): Boolean = state.value
internal fun setTokenVisible(state: MutableState<Boolean>, show: Boolean) { state.value = show }
