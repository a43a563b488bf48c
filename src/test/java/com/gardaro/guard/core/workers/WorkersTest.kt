/*
 * Drives the whitelist registrar, IP watcher and status checker one probe at a time against a
 * LocalServer, with a real StateMachine and logger. Each worker reads its settings through a
 * lambda over the mutable config field, so a test changes settings by assigning a copy. The
 * registrar is handed the watcher, and both share the state machine whose phase and last external
 * IP the tests check.
 */
package com.gardaro.guard.core.workers

import com.gardaro.guard.core.config.AppConfig
import com.gardaro.guard.core.log.EventLogger
import com.gardaro.guard.core.net.DirectDialer
import com.gardaro.guard.core.state.StateMachine
import com.gardaro.guard.core.state.StateMachine.Phase
import com.gardaro.guard.testing.LocalServer
import com.gardaro.guard.testing.app
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val server = LocalServer()
    private val sm = StateMachine().apply { started() }
    private val log by lazy { EventLogger(app) }
    private var config = AppConfig(
        statusCheck = AppConfig.StatusCheckConfig(url = "${server.base}/ping", failureThreshold = 2),
        whitelist = AppConfig.WhitelistConfig(url = "${server.base}/v1/addip", token = "tok-1"),
        ipWatch = AppConfig.IpWatchConfig(endpoints = listOf("${server.base}/ip")),
    )
    private val changes = mutableListOf<String>()
    private val watcher by lazy { IpWatcher(DirectDialer(), sm, log, { config }) { changes += it } }
    private val registrar by lazy { WhitelistRegistrar(DirectDialer(), sm, log, { config }, watcher) }

    @After
    fun close() = server.close()

    @Test
    fun failedRegistrationsDoubleTheBackoffUpTo15MinutesAndASuccessResetsIt() = runBlocking {
        server.addIpCode = 500
        // With code 500 each failure doubles the wait from 120 s: 120, then 240, then 480, then
        // 960 capped at 900, which then stays.
        val waits = (1..5).map { registrar.registerOnce("t"); registrar.backoffMs / 1000 }
        assertEquals(listOf(120L, 240L, 480L, 900L, 900L), waits)
        server.addIpCode = 200
        // The probe gives the state machine the external IP before the registration succeeds.
        watcher.probeOnce()
        assertTrue(registrar.registerOnce("t"))
        // A success puts the wait back to 60,000 ms, below the first failure's 120 s.
        assertEquals(60_000L, registrar.backoffMs)
        assertEquals("198.51.100.1", sm.current().lastExternalIp)
        assertEquals(Phase.RECONNECTING, sm.phaseFlow.value)
    }

    @Test
    fun withoutATokenNothingIsSent() = runBlocking {
        // A token of only a space counts as none: nothing is sent and the phase stays NORMAL.
        config = config.copy(whitelist = config.whitelist.copy(token = " "))
        assertFalse(registrar.registerOnce("t"))
        assertEquals(Phase.NORMAL, sm.phaseFlow.value)
        assertTrue(server.hits("/v1/addip").isEmpty())
    }

    @Test
    fun theFirstIpIsRememberedAndOnlyALaterOneIsAChange() = runBlocking {
        // The first IP is remembered but not reported; only a different later one is reported,
        // once, through the change callback.
        assertEquals("198.51.100.1" to false, watcher.probeOnce())
        assertEquals("198.51.100.1" to false, watcher.probeOnce())
        server.ip = "198.51.100.2"
        assertEquals("198.51.100.2" to true, watcher.probeOnce())
        assertEquals(listOf("198.51.100.2"), changes)
        config = config.copy(ipWatch = config.ipWatch.copy(enabled = false))
        // Disabled, the probe sends no request, so the server saw only the three earlier ones.
        assertEquals(null to false, watcher.probeOnce())
        assertEquals(3, server.hits("/ip").size)
    }

    @Test
    fun theCheckerSkipsWhileOfflineAndReportsTheThreshold() = runBlocking {
        val crossings = mutableListOf<Int>()
        val checker = StatusChecker(DirectDialer(), sm, log, { config }) { crossings += it }
        server.pingCode = 204
        assertTrue(checker.probeOnce())
        server.pingCode = 503
        assertFalse(checker.probeOnce())
        assertFalse(checker.probeOnce())
        // With a threshold of 2 the callback fires once, with 2, on the second failure in a row.
        assertEquals(listOf(2), crossings)
        // After this call the probe returns true without asking the server: the hit count stays at
        // three despite the 503.
        sm.noNetwork(false)
        assertTrue(checker.probeOnce())
        assertEquals(3, server.hits("/ping").size)
    }
}
