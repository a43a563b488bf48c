/*
 * Pushes a new config into the shared logger (redaction value, entry cap), records a SETTINGS
 * entry, then has the hub reapply config to running work.
 */
package com.gardaro.guard.service

import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.log.EventLogger

// ── config 變更：套用遮罩/日誌上限，並套用到執行中服務 ──
@androidx.annotation.Keep
class ConfigApplier(
    private val hub: ServiceHub,
) {
    suspend fun run(config: AppConfig) {
        hub.log.setRedactValue(config.whitelist.token)
        hub.log.setMax(config.behavior.logMaxEntries)
        hub.log.info(EventLogger.Category.SETTINGS, "設定已更新")
        hub.applyConfigToRunning()
    }
}
