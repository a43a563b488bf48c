/*
 * Turns a health-check response into a status message for the callback.
 */
package com.gardaro.guard.service

import com.gardaro.guard.core.net.DirectDialer

// ── 健檢結果回呼 ──
@androidx.annotation.Keep
class StatusCheckCallback(
    private val cb: (Boolean, String) -> Unit,
    private val ok: Boolean,
    private val r: DirectDialer.Resp,
) {
    fun run() {
        // On failure the error text wins, falling back to the code, e.g. "HTTP 503" when error is
        // null.
        val msg = if (ok) "HTTP ${r.httpCode}" else (r.error ?: "HTTP ${r.httpCode}")
        cb(ok, msg)
    }
}
