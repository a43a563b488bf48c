/*
 * Exposes the protection hub's state to the UI as read-only StateFlows and forwards user actions
 * to it. Most flows are mirrors: a 250 ms polling loop copies phase, detail, running state,
 * config, origins and log entries from Hub, and flow collectors also push config and log changes
 * when those objects exist at construction. Local tools write their results into flows of their
 * own: the crash log, endpoint and DNS tests, and the Google account state. Google sign-in runs in
 * steps: checkOAuthEnabled fetches a client id, loginWithGoogle hands it to the startGoogleSignIn
 * callback, and handleGoogleSignIn exchanges the returned id token for a whitelist token saved as
 * a config override.
 */
package com.gardaro.guard.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gardaro.guard.core.Hub
import com.gardaro.guard.core.auth.OAuthClient
import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.config.Origin
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.state.StateMachine
import com.gardaro.guard.service.ServiceHub
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * ViewModel that bridges [Hub] state into the UI.
 */
class MainViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Each private MutableStateFlow here is written only by this model, and the UI reads its
     * public asStateFlow view.
     */
    private val _phase = MutableStateFlow(StateMachine.Phase.NOT_STARTED)
    val phase = _phase.asStateFlow()
    private val _detail = MutableStateFlow(StateMachine.Detail())
    val detail = _detail.asStateFlow()
    private val _running = MutableStateFlow(false)
    val running = _running.asStateFlow()
    private val _entries = MutableStateFlow<List<EventLogger.Entry>>(emptyList())
    val entries = _entries.asStateFlow()
    private val _config = MutableStateFlow(AppConfig())
    val config = _config.asStateFlow()
    private val _origins = MutableStateFlow<Map<String, Origin>>(emptyMap())
    val origins = _origins.asStateFlow()
    private val _firstRun = MutableStateFlow(true)
    val firstRun = _firstRun.asStateFlow()
    private val _configError = MutableStateFlow<String?>(null)
    val configError = _configError.asStateFlow()

    /** Whether the "stop protection?" confirmation dialog should be shown. */
    private val _confirmPause = MutableStateFlow(false)
    val confirmPause = _confirmPause.asStateFlow()

    fun showConfirmPause(show: Boolean) { _confirmPause.value = show }

    /** Pause protection. */
    fun pauseProtection() {
        Hub.pauseProtection()
    }

    /** Resume protection, going through the consent flow when one is set. */
    fun resumeProtection() {
        // When a consent flow is set, only the callback runs and Hub is not called here, so
        // whatever consent triggers must start or resume protection itself.
        if (startConsent != null) {
            startConsent?.invoke()
        } else {
            Hub.resumeProtection()
        }
    }

    /** Start protection, going through the consent flow when one is set. */
    fun startProtection() {
        if (startConsent != null) {
            startConsent?.invoke()
        } else {
            Hub.startProtection()
        }
    }

    /**
     * The crash log is read once, at construction, so a crash.log written later is not shown until
     * the model is recreated.
     */
    private val _crashLog = MutableStateFlow<String?>(readCrashLog(app))
    val crashLog: StateFlow<String?> = _crashLog

    /**
     * Returns the last 40 lines of the file, null when the file is missing, and null on any read
     * error.
     */
    private fun readCrashLog(app: Application): String? = try {
        val f = java.io.File(app.filesDir, "crash.log")
        if (f.exists()) f.readText().lines().takeLast(40).joinToString("\n") else null
    } catch (_: Exception) { null }

    fun clearCrashLog() {
        // A failed delete is ignored, and the flow is cleared regardless.
        try { java.io.File(app.filesDir, "crash.log").delete() } catch (_: Exception) {}
        _crashLog.value = null
    }

    /* ---------- UI settings overlay ---------- */

    fun setUiOverride(path: String, value: String?) { Hub.config()?.setUiOverride(path, value) }

    /** Dev mode: route the three endpoints to a mock server on the emulator host, port 8080. */
    fun setMockEndpoints(on: Boolean) {
        // Without a config repository nothing changes; passing null for each path removes that
        // override when turning mock mode off.
        val repo = Hub.config() ?: return
        repo.setUiOverride("status_check.url", if (on) "http://10.0.2.2:8080/ping" else null)
        repo.setUiOverride("whitelist_registration.url", if (on) "http://10.0.2.2:8080/v1/addip" else null)
        repo.setUiOverride("ip_watch.endpoints", if (on) "http://10.0.2.2:8080/ip" else null)
    }

    /** Result of the last manual status-check or whitelist API test. */
    private val _endpointTest = MutableStateFlow<EndpointTest?>(null)
    val endpointTest: StateFlow<EndpointTest?> = _endpointTest
    /**
     * The ts default is taken when the result is built, that is, when the test callback fires.
     */
    data class EndpointTest(val label: String, val ok: Boolean, val detail: String, val ts: Long = System.currentTimeMillis())
    fun clearEndpointTest() { _endpointTest.value = null }

    fun testStatusCheck() {
        Hub.testStatusCheck { ok, detail -> _endpointTest.value = EndpointTest("狀態檢查", ok, detail) }
    }

    fun testWhitelistApi() {
        Hub.testWhitelistApi { ok, detail -> _endpointTest.value = EndpointTest("白名單 API", ok, detail) }
    }

    /** Last result of the in-app DNS probe. */
    private val _resolveTest = MutableStateFlow<ResolveResult?>(null)
    val resolveTest: StateFlow<ResolveResult?> = _resolveTest
    data class ResolveResult(val host: String, val ips: List<String>, val ms: Long, val source: String)
    fun clearResolveTest() { _resolveTest.value = null }

    /** Resolve the configured test host through the system resolver and record how long it took. */
    fun testResolve() {
        // Returns silently when no config is loaded, so no result is produced.
        val cfg = Hub.config()?.get() ?: return
        val host = cfg.behavior.testResolveHost
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            // The lookup blocks, so it runs on the IO dispatcher, and the measured time also
            // includes the dispatch.
            val r = withContext(Dispatchers.IO) {
                try {
                    val addrs = InetAddress.getAllByName(host)
                    // An address with a null hostAddress appears as an empty string, so the list
                    // keeps one entry per resolved address.
                    Pair(addrs.map { it.hostAddress ?: "" }, null)
                } catch (e: Exception) { Pair(null, e.message) }
            }
            val ips = r.first
            // On failure the result has an empty address list and the exception message in source.
            _resolveTest.value =
                if (ips != null) ResolveResult(host, ips, System.currentTimeMillis() - start, "OK")
                else ResolveResult(host, emptyList(), System.currentTimeMillis() - start, "失敗：${r.second}")
        }
    }

    private val _account = MutableStateFlow(AccountState())
    val account = _account.asStateFlow()

    /**
     * The flags describe separate things: enabled means a client id is known, checking means a
     * request or sign-in is in progress, and hasToken means a whitelist token was saved.
     */
    data class AccountState(val enabled: Boolean = false, val checking: Boolean = false, val email: String? = null, val hasToken: Boolean = false, val message: String? = null)

    /** Consent flow to run before protection starts; when null, protection starts directly. */
    var startConsent: (() -> Unit)? = null

    /** Google client id fetched from the server; null until known. */
    private var googleClientId: String? = null
    private val oauth = OAuthClient()

    init {
        // Poll the hub state every 250 ms.
        viewModelScope.launch {
            // This loop runs until viewModelScope is cancelled when the ViewModel is cleared.
            while (true) { delay(250); sync() }
        }
        // If the logger or config is null at this point, the matching collector never starts, and
        // sync keeps the flow current instead.
        viewModelScope.launch { Hub.logger()?.entries?.collectLatest { _entries.value = it } }
        viewModelScope.launch {
            Hub.config()?.changes?.collectLatest { c ->
                _config.value = c
                _origins.value = Hub.config()?.origins ?: emptyMap()
            }
        }
    }

    private fun sync() {
        val sm = Hub.machine()
        val repo = Hub.config()
        // Without a state machine, phase and detail keep their last values.
        if (sm != null) { _phase.value = sm.phaseFlow.value; _detail.value = sm.current() }
        _running.value = Hub.isRunning()
        repo?.let { _config.value = it.get(); _origins.value = it.origins }
        // Likewise the log, whose collector never starts when the hub is created after this model.
        Hub.logger()?.let { _entries.value = it.entries.value }
        // firstRun only ever changes from true to false, and it does so the first time the hub is
        // seen running.
        if (Hub.isRunning()) _firstRun.value = false
    }

    /** Ask the server whether Google sign-in is enabled and remember its client id. */
    fun checkOAuthEnabled() {
        val repo = Hub.config() ?: return
        val nodeCfg = repo.get() ?: return
        // enabled is reset to false for the duration of the check, so the UI cannot start sign-in
        // with a stale client id.
        _account.value = _account.value.copy(checking = true, enabled = false, message = null)

        val server = oauth.serverOrigin(nodeCfg.whitelist.url)
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                // A blank directIp is passed as null.
                oauth.fetchGoogleClientId(server, nodeCfg.whitelist.directIp.ifBlank { null })
            }
            googleClientId = res
            // Example: a null response gives enabled=false plus an explanatory message, and a
            // non-null id gives enabled=true with the message cleared.
            _account.value = _account.value.copy(checking = false, enabled = res != null, message = if (res == null) "server 未啟用 Google 登入" else null)
        }
    }

    /** Handle a Google Sign-In result by exchanging its id token with the server. */
    fun handleGoogleSignIn(account: com.google.android.gms.auth.api.signin.GoogleSignInAccount?) {
        val idToken = account?.idToken
        // A null account is treated as cancellation, and an account without a token is reported as
        // a failure together with its email.
        if (idToken.isNullOrBlank()) {
            _account.value = _account.value.copy(
                checking = false,
                message = if (account == null) "已取消 Google 登入" else "登入失敗：無 id_token（${account.email}）"
            )
            return
        }
        pendingIdToken = idToken
        viewModelScope.launch {
            val repo = Hub.config()
            val nodeCfg = repo?.get()
            // Without config the server origin is an empty string, and the exchange still runs.
            val server = nodeCfg?.let { oauth.serverOrigin(it.whitelist.url) } ?: ""
            val direct = nodeCfg?.whitelist?.directIp?.ifBlank { null }
            val res = withContext(Dispatchers.IO) { oauth.exchangeIdToken(server, idToken, direct) }
            // Success needs both ok and a non-blank token, and the token is stored under the same
            // override path that logoutGoogle clears.
            if (res.ok && !res.token.isNullOrBlank()) {
                Hub.config()?.setUiOverride("whitelist_registration.token", res.token)
                val msg = if (res.newUser) "註冊成功：" else "登入成功："
                // The whole state is replaced, which also clears any earlier message.
                _account.value = AccountState(enabled = true, checking = false, email = res.email, hasToken = true, message = "$msg${res.email}")
            } else {
                _account.value = _account.value.copy(checking = false, message = "登入失敗：" + (res.error ?: "未知錯誤"), email = res.email)
            }
        }
    }

    private var pendingIdToken: String? = null
    /**
     * These callbacks are set by the owner of this model, and while they are null, sign-in and
     * sign-out do nothing outside this model.
     */
    var startGoogleSignIn: ((clientId: String) -> Unit)? = null
    var signOutGoogle: (() -> Unit)? = null

    fun loginWithGoogle() {
        val cid = googleClientId
        if (cid == null) {
            // checkOAuthEnabled sets checking and clears the message, and the next line then shows
            // the retry hint until the fetch completes and overwrites it.
            checkOAuthEnabled()
            _account.value = _account.value.copy(message = "尚未取得 Google 設定，請稍候再試")
            return
        }
        _account.value = _account.value.copy(checking = true, message = "開啟 Google 登入…")
        // The run block executes only when the callback is null, because invoke returns Unit,
        // which is not null.
        startGoogleSignIn?.invoke(cid) ?: run {
            _account.value = _account.value.copy(checking = false, message = "無法啟動 Google 登入")
        }
    }

    fun logoutGoogle() {
        // enabled is kept, so the user can sign in again without another check.
        _account.value = _account.value.copy(email = null, hasToken = false, message = "已登出")
        // The token that sign-in saved goes with the account.
        Hub.config()?.setUiOverride("whitelist_registration.token", null)
        signOutGoogle?.invoke()
    }

    fun setAccountError(msg: String) { _account.value = _account.value.copy(checking = false, message = msg) }

    /* ---------- Config import / export ---------- */

    fun importConfig(text: String): Result<Unit> {
        // Returns a failure when there is no config repository, and otherwise returns importText's
        // result unchanged.
        val result = Hub.config()?.importText(text)
            ?: return Result.failure(IllegalStateException("服務未啟動"))
        return result
    }

    /**
     * Exports "{}" when no config is loaded.
     */
    fun exportConfig(): String = Hub.config()?.exportText() ?: "{}"

    fun ensureService() {
        // The start is skipped if the hub reports running, the last poll saw it running, or a
        // service object already exists.
        if (Hub.isRunning() || _running.value) return
        if (Hub.service != null) return
        ServiceHub.startHub(app)
    }

    /**
     * Does nothing when no logger exists.
     */
    fun clearLog() { Hub.logger()?.clear() }
}
