/*
 * Runs one probe after the network returns and registers again only if the state machine still
 * counts failures.
 */
package com.gardaro.guard.service

// ── network.onAvailable：網路恢復後先健檢，仍有連續失敗才重新登記 ──
@androidx.annotation.Keep
class NetworkAvailableRecovery(
    private val hub: ServiceHub,
) {
    suspend fun run() {
        hub.checker.probeOnce()
        if (hub.sm.current().consecutiveFailures > 0) hub.registrar.registerOnce("網路恢復")
    }
}
