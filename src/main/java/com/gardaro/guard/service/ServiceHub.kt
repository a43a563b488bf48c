package com.gardaro.guard.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import androidx.core.content.ContextCompat
import com.gardaro.guard.core.Hub
import com.gardaro.guard.core.config.ConfigRepository
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.net.DirectDialer
import com.gardaro.guard.core.state.StateMachine
import com.gardaro.guard.core.vpn.VpnEngine
import com.gardaro.guard.core.workers.IpWatcher
import com.gardaro.guard.core.workers.StatusChecker
import com.gardaro.guard.core.workers.WhitelistRegistrar
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * 服務中樞：VpnService 兼前景服務。建立並持有日誌、設定、狀態機與各 worker，
 * 啟動／暫停保護，並在各事件點執行 service/ 下的回呼。
 *
 * The components exist from onCreate on, so the screens show config, log and state before
 * protection runs. Protection's loops run under [work], which pause cancels.
 */
class ServiceHub : VpnService() {

    lateinit var log: EventLogger
        private set
    /** The logger for [WorkerExceptionHandler], which may run before or after it exists. */
    @Volatile var logRef: EventLogger? = null
        private set
    lateinit var cfg: ConfigRepository
        private set
    val sm = StateMachine()
    private val dialer = DirectDialer()
    lateinit var checker: StatusChecker
        private set
    private lateinit var ipWatcher: IpWatcher
    lateinit var registrar: WhitelistRegistrar
        private set
    lateinit var engine: VpnEngine
        private set

    /** True once protection has started; a pause keeps it, with the phase PAUSED. */
    @Volatile var running = false
        private set
    @Volatile var lastWarningPhase = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + WorkerExceptionHandler(this))
    @Volatile private var work: Job? = null
    private var netCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate() {
        super.onCreate()
        log = EventLogger(this)
        logRef = log
        cfg = ConfigRepository(this)
        buildWorkers()
        engine = VpnEngine(this, log)
        getSystemService(NotificationManager::class.java)?.createNotificationChannels(listOf(
            NotificationChannel(CH_STATUS, "保護狀態", NotificationManager.IMPORTANCE_LOW),
            NotificationChannel(CH_ALERT, "警示", NotificationManager.IMPORTANCE_HIGH),
        ))
        Hub.service = this
        // Each config is applied in a coroutine of its own, so one that fails leaves the next
        // change still applied.
        scope.launch { cfg.config.collect { c -> scope.launch { ConfigApplier(this@ServiceHub).run(c) } } }
        scope.launch { sm.phaseFlow.collect { PhaseWarningHandler(this@ServiceHub).run(it) } }
        // A good check while on the fallback DNS lets the engine try the primary again.
        scope.launch { sm.detail.collect { if (it.checkOk == true && it.fallbackDnsInUse) returnToPrimary() } }
        scope.launch { watchConfigFile() }
        watchNetwork()
        log.info(EventLogger.Category.SYSTEM, "服務已建立")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_CONSENT) startProtection()
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        if (engine.isUp) engine.stop()
        netCallback?.let { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
        if (Hub.service === this) Hub.service = null
        super.onDestroy()
    }

    /** The workers that remember things (last IP, backoff) are made anew when a pause clears the cache. */
    private fun buildWorkers() {
        checker = StatusChecker(dialer, sm, log, cfg::get) { n -> launchWork { ThresholdCheck(this, n).run() } }
        ipWatcher = IpWatcher(dialer, sm, log, cfg::get) { ip -> launchWork { IpChangeNotifier(this, ip).run() } }
        registrar = WhitelistRegistrar(dialer, sm, log, cfg::get, ipWatcher)
    }

    /** Runs [block] under protection's job; nothing runs while protection is off or paused. */
    private fun launchWork(block: suspend () -> Unit) {
        work?.let { scope.launch(it) { block() } }
    }

    /** Starts protection, or resumes it from PAUSED. */
    @Synchronized
    fun startProtection() {
        if (work != null) return
        // Foreground first: a start by startForegroundService must reach startForeground even
        // when the tunnel fails.
        startForegroundInternal()
        try {
            startEngine()
        } catch (e: Exception) {
            log.error(EventLogger.Category.SYSTEM, "保護啟動失敗：${e.message}")
            return
        }
        running = true
        sm.started()
        val w = SupervisorJob(scope.coroutineContext.job)
        work = w
        scope.launch(w) { checker.run() }
        scope.launch(w) { ipWatcher.run() }
        log.info(EventLogger.Category.SYSTEM, "保護已啟動")
    }

    @Synchronized
    fun pauseProtection() {
        val w = work ?: return
        work = null
        w.cancel()
        engine.stop()
        sm.paused()
        if (cfg.get().behavior.pauseClearsCache) buildWorkers()
        log.info(EventLogger.Category.SYSTEM, "保護已暫停")
    }

    private fun startEngine() {
        val dns = cfg.get().dns
        try {
            engine.start(dns.servers.first(), dns.fallbackServers.firstOrNull().orEmpty())
        } finally {
            sm.vpnUp(engine.isUp)
        }
    }

    /** Rebuilds the tunnel when the DNS settings changed while protection runs. */
    @Synchronized
    fun applyConfigToRunning() {
        if (work == null) return
        val dns = cfg.get().dns
        val fallback = dns.fallbackServers.firstOrNull().orEmpty()
        if (engine.getFallbackDns() == fallback &&
            (engine.getUsingFallbackDns() || engine.getCurrentDns() == dns.servers.firstOrNull())
        ) return
        log.info(EventLogger.Category.SYSTEM, "DNS 設定已變更，重建 VPN")
        engine.stop()
        sm.fallbackDnsActive(false)
        startEngine()
    }

    /** Status checks failed [n] times in a row: fall back to the backup DNS and register the IP. */
    suspend fun onCheckThreshold(n: Int) {
        log.warn(EventLogger.Category.STATUS_CHECK, "狀態檢查連續失敗 $n 次")
        val fallback = engine.getFallbackDns()
        if (fallback.isNotEmpty()) {
            engine.switchToFallback(fallback)
            if (engine.getUsingFallbackDns()) {
                sm.fallbackDnsActive(true, fallback, System.currentTimeMillis() + VpnEngine.FALLBACK_RETRY_MS)
            }
        }
        ThresholdRetry(this).run()
    }

    @Synchronized
    private fun returnToPrimary() {
        engine.tryReturnToPrimary()
        if (!engine.getUsingFallbackDns()) sm.fallbackDnsActive(false)
    }

    /** Reloads the config file when it was changed outside the app. */
    private suspend fun watchConfigFile() {
        while (true) {
            delay(CONFIG_POLL_MS)
            if (cfg.fileHashChanged()) {
                log.info(EventLogger.Category.SETTINGS, "設定檔已在外部變更，重新載入")
                cfg.reloadFile()
            }
        }
    }

    private fun watchNetwork() {
        val cm = getSystemService(ConnectivityManager::class.java) ?: return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                if (work == null) return
                sm.noNetwork(true)
                if (cfg.get().autonomy.reconnectOnNetworkChange) {
                    launchWork { NetworkAvailableRecovery(this@ServiceHub).run() }
                }
            }

            override fun onLost(network: Network) {
                if (work != null) sm.noNetwork(false)
            }
        }
        cm.registerDefaultNetworkCallback(cb)
        netCallback = cb
    }

    /* ---------- settings screen tests ---------- */

    fun testStatusCheck(cb: (Boolean, String) -> Unit) {
        scope.launch {
            val sc = cfg.get().statusCheck
            val r = dialer.get(sc.url, sc.directIp.ifBlank { null }, sc.timeoutSeconds)
            StatusCheckCallback(cb, r.ok, r).run()
        }
    }

    fun testWhitelistApi(cb: (Boolean, String) -> Unit) {
        val w = cfg.get().whitelist
        if (w.token.isBlank()) {
            WhitelistApiUnset(cb).run()
            return
        }
        scope.launch {
            val r = dialer.get(w.url, w.directIp.ifBlank { null }, 15, w.tokenParam, w.token)
            WhitelistApiResult(cb, r.ok, r).run()
        }
    }

    /* ---------- notifications and crash trace ---------- */

    fun startForegroundInternal() {
        val text = when (sm.phaseFlow.value) {
            StateMachine.Phase.NOT_STARTED -> "未啟動"
            StateMachine.Phase.NORMAL -> "保護中"
            StateMachine.Phase.RECONNECTING -> "重新連線中"
            StateMachine.Phase.WARNING -> "保護可能失效"
            StateMachine.Phase.NO_NETWORK -> "無網路"
            StateMachine.Phase.PAUSED -> "已暫停"
        }
        startForeground(ID_STATUS, Notification.Builder(this, CH_STATUS)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle("GardaRo")
            .setContentText(text)
            .setOngoing(true)
            .build())
    }

    fun notifyWarning(title: String, text: String) = alert(ID_WARNING, android.R.drawable.stat_sys_warning, title, text)

    fun notifyIpChange(ip: String) = alert(ID_IP, android.R.drawable.stat_notify_sync, "對外 IP 已變更", ip)

    private fun alert(id: Int, icon: Int, title: String, text: String) {
        getSystemService(NotificationManager::class.java)?.notify(id, Notification.Builder(this, CH_ALERT)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build())
    }

    /** Appends to filesDir/crash.log, which the status screen shows. */
    fun writeCrashTrace(tag: String, e: Throwable) {
        try {
            File(filesDir, "crash.log").appendText("${Date()} $tag\n${e.stackTraceToString()}\n")
        } catch (_: Exception) {}
    }

    companion object {
        const val ACTION_CONSENT = "com.gardaro.guard.action.CONSENT"
        private const val CH_STATUS = "gardaro_status"
        private const val CH_ALERT = "gardaro_alert"
        private const val ID_STATUS = 1
        private const val ID_WARNING = 2
        private const val ID_IP = 3
        private const val CONFIG_POLL_MS = 5_000L

        /** Starts the hub; [ACTION_CONSENT], sent once VPN consent is given, also starts protection. */
        fun startHub(ctx: Context, action: String? = null) {
            val intent = Intent(ctx, ServiceHub::class.java).setAction(action)
            if (action == null) ctx.startService(intent) else ContextCompat.startForegroundService(ctx, intent)
        }
    }
}
