/*
 * Polls the device's external IP through configured endpoints and keeps the last answer in an
 * atomic reference. Each successful probe is passed to the state machine, and a change from a
 * previously known IP fires onIpChanged. run repeats probeOnce forever, rereading the config each
 * round, so changes to the enable flag, endpoints or interval take effect on the next cycle.
 */
package com.gardaro.guard.core.workers

import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.net.DirectDialer
import com.gardaro.guard.core.net.queryExternalIp
import com.gardaro.guard.core.state.StateMachine
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicReference

/**
 * IP 變更偵測。
 * 每輪查詢對外 IP 並與上次比較，若變 → 觸發 onIpChanged。
 */
class IpWatcher(
    private val dialer: DirectDialer,
    private val sm: StateMachine,
    private val log: EventLogger,
    private val onConfig: () -> AppConfig,
    private val onIpChanged: (String) -> Unit
) {
    /**
     * An empty string means no IP has been seen yet, so the first successful probe is never
     * reported as a change.
     */
    private val lastIp = AtomicReference("")

    fun lastKnownIp(): String = lastIp.get()

    /** 單次探測：查 IP，與上次比較。回傳 (當前IP, 是否有變)。null 代表停用或查詢失敗。 */
    suspend fun probeOnce(): Pair<String?, Boolean> {
        val cfg = onConfig()
        val w = cfg.ipWatch
        if (!w.enabled) return Pair(null, false)
        // Endpoints are tried in order; the first one that returns an IP ends the loop.
        for (ep in w.endpoints) {
            val ip = dialer.queryExternalIp(
                ep,
                w.directIp.ifBlank { null }
            )
            if (ip != null) {
                val prev = lastIp.getAndSet(ip)
                val changed = prev.isNotEmpty() && prev != ip
                // Called on every successful probe, so the state always holds the latest IP.
                sm.externalIpChanged(ip)
                if (changed) {
                    log.info(EventLogger.Category.WHITELIST, "偵測到對外 IP 更動：$prev → $ip")
                    // lastIp is already updated here, so lastKnownIp returns the new value inside
                    // the callback.
                    onIpChanged(ip)
                } else {
                    log.debug(EventLogger.Category.WHITELIST, "對外 IP 維持：$ip")
                }
                return Pair(ip, changed)
            }
        }
        log.debug(EventLogger.Category.WHITELIST, "IP 查詢失敗（所有端點），本次跳過")
        return Pair(null, false)
    }

    suspend fun run() {
        while (true) {
            try {
                probeOnce()
            } catch (e: Exception) {
                log.debug(EventLogger.Category.WHITELIST, "IpWatcher 例外：${e.message}")
            }
            // The interval is converted from seconds to milliseconds: 300 gives a 300000 ms delay.
            delay(onConfig().ipWatch.intervalSeconds * 1000L)
        }
    }
}
