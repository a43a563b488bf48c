/*
 * Drives StateMachine through its events and checks the phase, the failure counts, the warning
 * reason, and the IP and DNS values it has learnt.
 */
package com.gardaro.guard.core.state

import com.gardaro.guard.core.state.StateMachine.Phase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StateMachineTest {
    private val sm = StateMachine()

    @Test
    fun checkFailuresCountOnlyWhileRunningAndReachTheThresholdOnTheNth() {
        // Before started, a failure is ignored and the phase stays NOT_STARTED.
        assertFalse(sm.checkFailure(1))
        assertEquals(Phase.NOT_STARTED, sm.phaseFlow.value)
        sm.started()
        // With a threshold of 3, only the third failure returns true and moves the phase to
        // RECONNECTING. A success then resets the count to 0 and returns the phase to NORMAL.
        assertFalse(sm.checkFailure(3))
        assertFalse(sm.checkFailure(3))
        assertTrue(sm.checkFailure(3))
        assertEquals(Phase.RECONNECTING, sm.phaseFlow.value)
        assertEquals(3, sm.current().consecutiveFailures)
        sm.checkSuccess()
        assertEquals(Phase.NORMAL, sm.phaseFlow.value)
        assertEquals(0, sm.current().consecutiveFailures)
        // noNetwork(false) takes the machine offline, where failures no longer count.
        sm.noNetwork(false)
        assertFalse("offline failures do not count", sm.checkFailure(1))
    }

    @Test
    fun theThirdRegistrationFailureWarnsAndAGoodCheckClearsIt() {
        sm.started()
        assertFalse(sm.registerFailure("a"))
        assertFalse(sm.registerFailure("b"))
        // The third registration failure moves the phase to WARNING, and the reason keeps the last
        // message.
        assertTrue(sm.registerFailure("c"))
        assertEquals(Phase.WARNING, sm.phaseFlow.value)
        assertEquals("註冊失敗 x3：c", sm.warningReason)
        sm.checkSuccess()
        assertEquals(Phase.NORMAL, sm.phaseFlow.value)
        assertEquals(null, sm.warningReason)
    }

    @Test
    fun pausedIgnoresNetworkAndChecksAndClearsWhatWasLearnt() {
        sm.started()
        sm.externalIpChanged("198.51.100.1")
        sm.fallbackDnsActive(true, "127.0.0.2", 5)
        // Once paused, the learnt IP and fallback state are cleared. Later network, check and
        // registration events leave the machine PAUSED, even a registration success that carries
        // an IP.
        sm.paused()
        sm.noNetwork(false)
        sm.checkSuccess()
        assertFalse(sm.registerFailure("x"))
        sm.registerSuccess("198.51.100.2")
        val d = sm.current()
        assertEquals(Phase.PAUSED, d.phase)
        assertEquals("", d.lastExternalIp)
        assertFalse(d.fallbackDnsInUse)
    }

    @Test
    fun onlyANewIpCountsAsAChange() {
        // Setting the first IP and repeating it count for nothing; only the move to a different
        // address counts, so the count is 1.
        sm.externalIpChanged("198.51.100.1")
        sm.externalIpChanged("198.51.100.1")
        sm.externalIpChanged("198.51.100.2")
        assertEquals("198.51.100.2" to 1, sm.current().let { it.lastExternalIp to it.ipChangeCount })
    }

    @Test
    fun onlyAReturnFromNoNetworkGoesBackToNormal() {
        sm.started()
        sm.checkFailure(5)
        // Network returning while RECONNECTING changes nothing; only a return from NO_NETWORK
        // restores NORMAL.
        sm.noNetwork(true)
        assertEquals(Phase.RECONNECTING, sm.phaseFlow.value)
        sm.noNetwork(false)
        assertEquals(Phase.NO_NETWORK, sm.phaseFlow.value)
        sm.noNetwork(true)
        assertEquals(Phase.NORMAL, sm.phaseFlow.value)
    }
}
