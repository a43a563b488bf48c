/*
 * Periodically fetches the configured status URL and reports each result to the state machine,
 * which keeps the consecutive-failure count. When checkFailure returns true, onThreshold receives
 * the current failure count. run loops forever and treats an exception thrown by probeOnce as one
 * more failure, with the same threshold handling.
 */
package com.gardaro.guard.core.workers

import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.net.DirectDialer
import com.gardaro.guard.core.state.StateMachine
import kotlinx.coroutines.delay

/**
 * 狀態頁定期檢查。每 intervalSeconds 抓 statusCheck.url，
 * HTTP 2xx → 穩定；非 2xx 或例外 → 連續不通計數；達 failureThreshold → 觸發 onThreshold。
 */
class StatusChecker(
    private val dialer: DirectDialer,
    private val sm: StateMachine,
    private val log: EventLogger,
    private val onConfig: () -> AppConfig,
    private val onThreshold: (failures: Int) -> Unit
) {
    /** 執行一輪檢查。回傳是否成功（無網路時回傳 true）。 */
    suspend fun probeOnce(): Boolean {
        val cfg = onConfig()
        val sc = cfg.statusCheck
        // While there is no network, neither checkSuccess nor checkFailure is called. The method
        // returns true, so the failure count is left unchanged.
        if (sm.phaseFlow.value == StateMachine.Phase.NO_NETWORK) {
            log.debug(EventLogger.Category.STATUS_CHECK, "無網路，跳過檢查")
            return true
        }
        val resp = dialer.get(
            sc.url,
            sc.directIp.ifBlank { null },
            sc.timeoutSeconds
        )
        // Both the request and the status must succeed: 204 counts as success, but 301 or 503
        // count as failures.
        val ok = resp.ok && resp.httpCode in 200..299
        if (ok) {
            sm.checkSuccess()
            log.debug(EventLogger.Category.STATUS_CHECK, "狀態檢查成功 (HTTP ${resp.httpCode})")
        } else {
            // The threshold is read from the current config on every failure. onThreshold fires
            // only when this call returns true.
            val crossed = sm.checkFailure(sc.failureThreshold)
            log.warn(EventLogger.Category.STATUS_CHECK,
                "狀態檢查失敗：${resp.error ?: "HTTP ${resp.httpCode}"}")
            if (crossed) {
                // The count is read after this failure has been recorded, so it includes it.
                onThreshold(sm.current().consecutiveFailures)
            }
        }
        return ok
    }

    suspend fun run() {
        while (true) {
            try {
                probeOnce()
            } catch (e: Exception) {
                // An exception counts as a failure just as a non-2xx answer does.
                val crossed = sm.checkFailure(onConfig().statusCheck.failureThreshold)
                log.warn(EventLogger.Category.STATUS_CHECK, "狀態檢查例外：${e.message}")
                if (crossed) onThreshold(sm.current().consecutiveFailures)
            }
            // The interval is reread each round, so a config change applies from the next cycle.
            delay(onConfig().statusCheck.intervalSeconds * 1000L)
        }
    }
}
