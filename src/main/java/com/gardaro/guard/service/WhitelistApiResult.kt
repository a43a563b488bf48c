/*
 * Reports a whitelist API test result to the callback.
 */
package com.gardaro.guard.service

import com.gardaro.guard.core.net.DirectDialer

// ── 設定頁「白名單 API 連線測試」結果回呼 ──
@androidx.annotation.Keep
class WhitelistApiResult(
    private val cb: (Boolean, String) -> Unit,
    private val ok: Boolean,
    private val r: DirectDialer.Resp,
) {
    fun run() {
        // Success text warns that a real registration was sent, and failure prefers r.error over
        // the code.
        val m = if (ok) "HTTP ${r.httpCode}（注意：已發送真實註冊請求）" else (r.error ?: "HTTP ${r.httpCode}")
        cb(ok, m)
    }
}
