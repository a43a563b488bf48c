/*
 * As a coroutine context element, it records uncaught worker exceptions in three places: the event
 * log, the hub's crash trace, and logcat.
 */
package com.gardaro.guard.service

import android.util.Log
import com.gardaro.guard.core.log.EventLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// ── 工作協程未捕捉例外：寫入日誌與崩潰追蹤 ──
@androidx.annotation.Keep
class WorkerExceptionHandler(
    private val hub: ServiceHub,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        try {
            // logRef may be null and logging may throw, and either way the crash trace and logcat
            // calls still run.
            hub.logRef?.error(EventLogger.Category.SYSTEM, "worker 未捕捉例外：${exception.javaClass.simpleName}: ${exception.message}")
        } catch (_: Exception) {}
        hub.writeCrashTrace("worker:${exception.javaClass.simpleName}", exception)
        Log.e("GardaRo", "worker 未捕捉例外", exception)
    }
}
