/*
 * On each phase change, refreshes the foreground notification while running, and sends a warning
 * only on entering WARNING.
 */
package com.gardaro.guard.service

import com.gardaro.guard.core.state.StateMachine

// ── 健康相位變更：更新通知、警示通知去重 ──
@androidx.annotation.Keep
class PhaseWarningHandler(
    private val hub: ServiceHub,
) {
    suspend fun run(phase: StateMachine.Phase) {
        if (hub.running) hub.startForegroundInternal()
        val warn = phase == StateMachine.Phase.WARNING
        // lastWarningPhase dedupes, so WARNING then WARNING sends nothing, while leaving and
        // re-entering WARNING warns again.
        if (warn && !hub.lastWarningPhase) {
            hub.notifyWarning(
                "GardaRo 保護可能失效",
                "請檢查網路與設定",
            )
        }
        hub.lastWarningPhase = warn
    }
}
