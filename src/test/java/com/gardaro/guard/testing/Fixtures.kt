package com.gardaro.guard.testing

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.gardaro.guard.core.config.ConfigRepository
import com.gardaro.guard.service.ServiceHub
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Points every endpoint at [server] and the DNS at this machine, as the settings screen would. */
fun ConfigRepository.pointAt(server: LocalServer, vararg more: Pair<String, String>) {
    for ((k, v) in listOf(
        "dns.servers" to "127.0.0.1",
        "dns.fallback_servers" to "127.0.0.2",
        "status_check.url" to "${server.base}/ping",
        "status_check.interval_seconds" to "1",
        "whitelist_registration.url" to "${server.base}/v1/addip",
        "ip_watch.endpoints" to "${server.base}/ip",
        "ip_watch.interval_seconds" to "1",
    ) + more) setUiOverride(k, v)
}

/** Creates the hub from the intent the app sent, as the system does; Robolectric only records it. */
fun createSentHub(): ServiceController<ServiceHub> {
    val intent = shadowOf(app).nextStartedService
    return Robolectric.buildService(ServiceHub::class.java, intent).create()
}

/** Waits up to [ms] of real time, letting the main looper run, until [cond] holds. */
fun waitFor(ms: Long = 8000, what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!cond()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
