/*
 * Hands control to the registrar's retry loop and suspends until it returns.
 */
package com.gardaro.guard.service

// ── 自動重試迴圈 ──
@androidx.annotation.Keep
class ThresholdRetry(
    private val hub: ServiceHub,
) {
    suspend fun run() {
        hub.registrar.retryLoop()
    }
}
