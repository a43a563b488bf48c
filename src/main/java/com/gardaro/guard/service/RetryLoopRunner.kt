/*
 * Runs the registrar's retry loop as a suspendable step of its own.
 */
package com.gardaro.guard.service

// ── 自動重試迴圈 ──
@androidx.annotation.Keep
class RetryLoopRunner(
    private val hub: ServiceHub,
) {
    suspend fun run() {
        hub.registrar.retryLoop()
    }
}
