/*
 * Registers once, with the new IP in the reason text, then notifies of the change only when the
 * current config's behavior flag enables it.
 */
package com.gardaro.guard.service

// ── IP 變更後呼叫方執行的片段：登記白名單 + IP 變更通知 ──
@androidx.annotation.Keep
class IpChangeNotifier(
    private val hub: ServiceHub,
    private val newIp: String,
) {
    suspend fun run() {
        hub.registrar.registerOnce("IP 更動 → $newIp")
        if (hub.cfg.get().behavior.notifyOnIpChange) {
            hub.notifyIpChange(newIp)
        }
    }
}
