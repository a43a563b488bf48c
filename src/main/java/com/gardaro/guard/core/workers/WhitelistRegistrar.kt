/*
 * Registers this device's current IP with a whitelist endpoint by sending a GET request with the
 * configured token as a query parameter. Each attempt is reported to the StateMachine as a start
 * and then a success or a failure. Failures double the shared backoffMs, and a success resets it.
 * retryLoop calls registerOnce repeatedly, waiting backoffMs between calls, until an attempt
 * succeeds or the phase becomes NORMAL, PAUSED or NOT_STARTED.
 */
package com.gardaro.guard.core.workers

import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.net.DirectDialer
import com.gardaro.guard.core.state.StateMachine
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 白名單註冊器。
 *
 * 職責：
 *   - 呼叫 whitelist registry（可經 direct-IP）登錄當前 IP
 *   - 註冊失敗時 backoff 重試（60s × 2^n，上限 15 分鐘）
 *
 * 注意：
 *   - 註冊失敗時記錄錯誤；StateMachine 判定需升級時發出 WARNING
 *   - 成功後以 ipWatcher 最近的 IP 更新 StateMachine
 */
class WhitelistRegistrar(
    private val dialer: DirectDialer,
    private val sm: StateMachine,
    private val log: EventLogger,
    private val onConfig: () -> AppConfig,
    private val ipWatcher: IpWatcher,
) {
    /**
     * True while one registerOnce call runs; an overlapping call returns false without touching
     * the StateMachine or backoffMs.
     */
    @Volatile private var inFlight = false

    /** 目前的 backoff 毫秒（給 retry loop 用） */
    @Volatile
    var backoffMs: Long = 60000L
        private set

    /** 重試迴圈是否已在跑，避免重複套疊 */
    private val retrying = AtomicBoolean(false)

    /**
     * backoff 重試迴圈：若不在 NORMAL、PAUSED 或 NOT_STARTED 就再試一次，失敗則等 [backoffMs]；成功則結束迴圈。
     *
     * 使用 compareAndSet(false → true) 保證不會同時存在多個重試迴圈。
     */
    suspend fun retryLoop() {
        if (!retrying.compareAndSet(false, true)) {
            log.debug(EventLogger.Category.WHITELIST, "重試迴圈已存在，略過")
            return
        }
        try {
            while (true) {
                val phase = sm.phaseFlow.value
                if (phase == StateMachine.Phase.PAUSED || phase == StateMachine.Phase.NOT_STARTED) break
                if (phase == StateMachine.Phase.NORMAL) break
                val ok = registerOnce("backoff 重試")
                if (ok) break
                // Runs after registerOnce has already doubled backoffMs, so the first wait after
                // one failure is 120 s, not 60 s.
                delay(backoffMs)
            }
        } finally {
            // Cleared even on cancellation so a later retryLoop call can start.
            retrying.set(false)
        }
    }

    /**
     * 嘗試登錄一次。
     * @return true = 成功（狀態已更新）；false = 失敗或略過
     */
    suspend fun registerOnce(reason: String): Boolean {
        if (inFlight) {
            log.debug(EventLogger.Category.WHITELIST, "註冊已在進行中，略過（$reason）")
            return false
        }
        inFlight = true
        try {
            val cfg = onConfig().whitelist
            // A blank token returns before registerStart, so the state and backoffMs stay
            // unchanged.
            if (cfg.token.isBlank()) {
                log.warn(EventLogger.Category.WHITELIST, "未設定 token，略過白名單註冊（$reason）")
                return false
            }
            sm.registerStart()
            log.info(EventLogger.Category.WHITELIST, "白名單註冊觸發（$reason）")

            val resp = dialer.get(
                url = cfg.url,
                directIp = cfg.directIp.ifBlank { null },
                timeoutSeconds = 15,
                queryKey = cfg.tokenParam,
                queryValue = cfg.token,
            )
            // Success needs both the transport ok flag and a 2xx code.
            return if (resp.ok && resp.httpCode in 200..299) {
                sm.registerSuccess(ipWatcher.lastKnownIp())
                backoffMs = 60000L
                log.info(EventLogger.Category.WHITELIST, "白名單註冊成功 (HTTP ${resp.httpCode})")
                true
            } else {
                val escalate = sm.registerFailure(resp.error ?: "HTTP ${resp.httpCode}")
                // From 60000, successive failures give 120000, 240000, 480000, then 900000,
                // because 960000 is capped.
                backoffMs = (backoffMs * 2).coerceAtMost(900000L)
                log.error(
                    EventLogger.Category.WHITELIST,
                    "白名單註冊失敗：${resp.error ?: "HTTP ${resp.httpCode}"}（backoff ${backoffMs / 1000}s）",
                )
                if (escalate) {
                    sm.escalateWarning("白名單註冊連續失敗")
                }
                false
            }
        } finally {
            // Cleared in finally so an exception or cancellation cannot block later attempts.
            inFlight = false
        }
    }
}
