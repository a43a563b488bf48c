/*
 * Keeps the service's lifecycle status as one Detail snapshot in a StateFlow and mirrors its phase
 * into a second flow, so observers can watch either the full detail or just the phase. Each event
 * method reads the current snapshot, returns early for phases it must not touch, updates two
 * atomic failure counters, and writes a copy back through set. Check failures are compared against
 * a threshold the caller passes in, while register failures escalate to WARNING on their third
 * occurrence. PAUSED ignores network, check and register events, but started, reset, vpnUp,
 * escalateWarning and the DNS and IP updates still apply in it.
 */
package com.gardaro.guard.core.state

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 服務生命週期的唯一狀態來源。
 *
 * 六階段狀態機：
 * NOT_STARTED → NORMAL → RECONNECTING → WARNING
 *                    ↘ NO_NETWORK（斷網，不消耗重試）
 *                    ↘ PAUSED（使用者手動暫停）
 *
 * 狀態收在單一 MutableStateFlow，由 StateMachine 對外發射。
 */
class StateMachine {

    enum class Phase {
        NOT_STARTED,
        NORMAL,
        RECONNECTING,
        WARNING,
        NO_NETWORK,
        PAUSED,
    }

    /** 可直接用於 Dashboard / Notification 呈現的結構化狀態。 */
    data class Detail(
        val phase: Phase = Phase.NOT_STARTED,
        /** 最近一次檢查結果，null 表示尚未檢查。 */
        val checkOk: Boolean? = null,
        /** 最近一次檢查完成時間戳（ms）。 */
        val lastCheckAt: Long = 0L,
        val consecutiveFailures: Int = 0,
        /** 最近一次 register 完成時間戳（ms）。 */
        val lastRegisterAt: Long = 0L,
        /** 最近一次同步後取得的外網 IP。 */
        val lastExternalIp: String = "",
        /** 外網 IP 變動累計次數。 */
        val ipChangeCount: Int = 0,
        /** 目前是否已切換到備援 DNS。 */
        val fallbackDnsInUse: Boolean = false,
        /** 備援 DNS 目標；fallbackDnsInUse=false 時為空字串。 */
        val fallbackDnsTarget: String = "",
        /** 備援 DNS 預估重試時間戳（ms）。 */
        val fallbackRetryAt: Long = 0L,
        val vpnUp: Boolean = false,
        /** 服務啟動時間戳（ms），NOT_STARTED 為 0。 */
        val sinceStartedAt: Long = 0L,
    )

    private val _detail = MutableStateFlow(Detail())
    val detail = _detail.asStateFlow()

    /**
     * Consecutive check failures, copied into Detail.consecutiveFailures. Cleared by started,
     * reset, paused, checkSuccess and by leaving NO_NETWORK.
     */
    private val checkFail = AtomicInteger(0)
    /**
     * Register failures since the last reset. Cleared by registerSuccess, checkSuccess, started,
     * reset, paused and by leaving NO_NETWORK; never copied into Detail.
     */
    private val registerFail = AtomicInteger(0)

    /**
     * Set by registerFailure and escalateWarning, cleared together with the counters. It lives
     * outside Detail, so a change to it alone emits nothing on either flow.
     */
    @Volatile var warningReason: String? = null
        private set

    /** 將新 Detail 寫入 StateFlow，同步更新 phase */
    private fun set(detail: Detail) {
        _detail.value = detail
        // Written after _detail, so phaseFlow can briefly lag detail; set is the only writer of
        // _phase.
        _phase.value = detail.phase
    }

    // ---- 公開事件回呼 ----

    /** 服務啟動，進入 NORMAL。 */
    fun started() {
        val d = _detail.value
        checkFail.set(0)
        registerFail.set(0)
        warningReason = null
        set(d.copy(phase = Phase.NORMAL, consecutiveFailures = 0, checkOk = null,
            sinceStartedAt = System.currentTimeMillis()))
    }

    /** 回到 NOT_STARTED */
    fun reset() {
        checkFail.set(0)
        registerFail.set(0)
        warningReason = null
        set(_detail.value.copy(phase = Phase.NOT_STARTED, consecutiveFailures = 0,
            sinceStartedAt = 0L, vpnUp = false))
    }

    /** 使用者手動暫停 → PAUSED（之後網路事件不會改成 NO_NETWORK） */
    fun paused() {
        checkFail.set(0)
        registerFail.set(0)
        warningReason = null
        set(_detail.value.copy(
            phase = Phase.PAUSED,
            consecutiveFailures = 0,
            checkOk = null,
            lastExternalIp = "",
            ipChangeCount = 0,
            fallbackDnsInUse = false,
            fallbackDnsTarget = "",
            fallbackRetryAt = 0L,
            lastRegisterAt = 0L,
            vpnUp = false,
        ))
    }

    /** VPN 連通性變化。 */
    fun vpnUp(up: Boolean) {
        val d = _detail.value
        // Skips the write when nothing changed, so collectors see no extra emission.
        if (d.vpnUp == up) return
        set(d.copy(vpnUp = up))
    }

    /** 網路狀態變化。PAUSED 不被網路事件改變。 */
    fun noNetwork(available: Boolean) {
        val d = _detail.value
        if (d.phase == Phase.PAUSED) return
        if (available) {
            // An available network only matters when leaving NO_NETWORK; every other phase stays
            // unchanged. Counters are cleared so failures from before the outage do not count
            // towards the next threshold.
            if (d.phase == Phase.NO_NETWORK) {
                checkFail.set(0)
                registerFail.set(0)
                warningReason = null
                set(d.copy(phase = Phase.NORMAL))
            }
        } else {
            if (d.phase != Phase.NO_NETWORK) {
                set(d.copy(phase = Phase.NO_NETWORK))
            }
        }
    }

    /** 記錄 check 失敗。回傳 true 表示連續失敗次數已達閾值 */
    fun checkFailure(threshold: Int): Boolean {
        val d = _detail.value
        // PAUSED 不回寫 detail，避免誤把狀態蓋掉
        if (d.phase == Phase.PAUSED || d.phase == Phase.NOT_STARTED || d.phase == Phase.NO_NETWORK) return false
        val count = checkFail.incrementAndGet()
        set(d.copy(phase = Phase.RECONNECTING, consecutiveFailures = count,
            lastCheckAt = System.currentTimeMillis(), checkOk = false))
        // With threshold 3, the third consecutive failure returns true, and so does every later
        // one until the counter is cleared.
        return count >= threshold
    }

    /** check 成功。僅在 *非* PAUSED/NOT_STARTED 時歸零重試計數、清除 WARNING */
    fun checkSuccess() {
        val d = _detail.value
        // NO_NETWORK is not excluded here, so a successful check during an outage moves the phase
        // straight to NORMAL.
        if (d.phase == Phase.PAUSED || d.phase == Phase.NOT_STARTED) return
        checkFail.set(0)
        registerFail.set(0)
        warningReason = null
        set(d.copy(phase = Phase.NORMAL, consecutiveFailures = 0,
            lastCheckAt = System.currentTimeMillis(), checkOk = true))
    }

    /** 記錄 register 成功。非 PAUSED 時歸零 register 失敗計數並進入 RECONNECTING */
    fun registerSuccess(externalIp: String) {
        val d = _detail.value
        if (d.phase == Phase.PAUSED) return
        registerFail.set(0)
        set(d.copy(phase = Phase.RECONNECTING,
            lastRegisterAt = System.currentTimeMillis(),
            lastExternalIp = externalIp.ifEmpty { d.lastExternalIp }))
    }

    /** 記錄 register 失敗。回傳 true 表示需進入 WARNING */
    fun registerFailure(reason: String): Boolean {
        val d = _detail.value
        if (d.phase == Phase.PAUSED) return false
        val count = registerFail.incrementAndGet()
        warningReason = "註冊失敗 x$count：$reason"
        // Fixed limit of 3: the first two failures only update the counter and warningReason.
        // Because the counter keeps growing, the fourth and later failures also return true and
        // write WARNING again.
        val needWarning = count >= 3
        if (needWarning) {
            set(d.copy(phase = Phase.WARNING))
        }
        return needWarning
    }

    /** register 開始。非 PAUSED 時進入 RECONNECTING，不歸零重試計數 */
    fun registerStart() {
        val d = _detail.value
        if (d.phase == Phase.PAUSED) return
        set(d.copy(phase = Phase.RECONNECTING))
    }

    /** 直接升 WARNING */
    fun escalateWarning(reason: String) {
        val d = _detail.value
        // There is no PAUSED guard here, so this can move PAUSED to WARNING.
        if (d.phase == Phase.WARNING) return
        warningReason = reason
        set(d.copy(phase = Phase.WARNING))
    }

    /** 回傳目前 detail snapshot（直接讀 StateFlow.value） */
    fun current(): Detail = _detail.value

    // ---- 互動操作（寫入 StateFlow） ----

    fun fallbackDnsActive(active: Boolean, target: String = "", retryAt: Long = 0L) {
        val d = _detail.value
        // Writes only when the on/off state flips or the target changes while active. For example,
        // calling it again with the same target but a new retryAt keeps the old retryAt.
        if (d.fallbackDnsInUse != active || (active && d.fallbackDnsTarget != target)) {
            set(d.copy(
                fallbackDnsInUse = active,
                fallbackDnsTarget = if (active) target else "",
                fallbackRetryAt = if (active) retryAt else 0L,
            ))
        }
    }

    /**
     * ipChangeCount grows only when newIp differs from a known lastExternalIp; the first IP, or the
     * same one again, is not a change.
     */
    fun externalIpChanged(newIp: String) {
        val d = _detail.value
        val changed = d.lastExternalIp.isNotEmpty() && d.lastExternalIp != newIp
        set(d.copy(lastExternalIp = newIp, ipChangeCount = d.ipChangeCount + if (changed) 1 else 0))
    }

    /**
     * Starts at NOT_STARTED to match the default Detail, since set is never called during
     * construction.
     */
    private val _phase = MutableStateFlow(Phase.NOT_STARTED)

    /** 取得 Phase 的 StateFlow。 */
    val phaseFlow: StateFlow<Phase> = _phase.asStateFlow()
}
