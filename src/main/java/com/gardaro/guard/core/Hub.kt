/*
 * Lets UI code reach the ServiceHub through one volatile reference that the service sets; each
 * query and action reads that reference once per call, so during shutdown a call sees either the
 * live service or null.
 */
package com.gardaro.guard.core

import com.gardaro.guard.core.config.ConfigRepository
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.state.StateMachine
import com.gardaro.guard.service.ServiceHub

/**
 * UI 端取用執行中服務的入口。服務尚未建立時，查詢回 null / false，操作不做事。
 */
object Hub {
    /** Set by [ServiceHub] while it exists. */
    @Volatile var service: ServiceHub? = null

    fun config(): ConfigRepository? = service?.cfg
    fun logger(): EventLogger? = service?.log
    fun machine(): StateMachine? = service?.sm
    /**
     * A missing service makes the left side null, which does not equal true, so the result is
     * false.
     */
    fun isRunning(): Boolean = service?.running == true

    fun startProtection() { service?.startProtection() }
    fun pauseProtection() { service?.pauseProtection() }

    /** Resuming is starting again from PAUSED. */
    fun resumeProtection() { service?.startProtection() }

    /**
     * With no service the callback is never called, so the caller gets no reply at all.
     */
    fun testStatusCheck(cb: (Boolean, String) -> Unit) { service?.testStatusCheck(cb) }
    fun testWhitelistApi(cb: (Boolean, String) -> Unit) { service?.testWhitelistApi(cb) }
}
