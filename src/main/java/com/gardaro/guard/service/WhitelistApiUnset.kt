package com.gardaro.guard.service

// ── 白名單 API 測試：未設定 token 時回呼失敗 ──
@androidx.annotation.Keep
class WhitelistApiUnset(
    private val cb: (Boolean, String) -> Unit,
) {
    fun run() {
        // No request is made here; the callback gets failure directly.
        cb(false, "未設定 token")
    }
}
