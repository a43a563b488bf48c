package com.gardaro.guard.service

// ── 連續失敗計數交給 ServiceHub 的 onCheckThreshold 處理 ──
@androidx.annotation.Keep
class ThresholdCheck(
    private val hub: ServiceHub,
    private val n: Int,
) {
    suspend fun run() {
        // Passes n unchanged; any comparison against a threshold happens inside onCheckThreshold.
        hub.onCheckThreshold(n)
    }
}
