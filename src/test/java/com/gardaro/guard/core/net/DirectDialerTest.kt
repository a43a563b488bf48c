/*
 * Sends real requests through DirectDialer to a LocalServer. It checks the query token, dialing a
 * given IP instead of resolving the host, the failure results, and reading the external IP.
 */
package com.gardaro.guard.core.net

import com.gardaro.guard.testing.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DirectDialerTest {
    private val server = LocalServer()
    private val dialer = DirectDialer()

    @After
    fun close() = server.close()

    @Test
    fun theTokenGoesAlongOnlyWithBothNameAndValue() {
        // The value is percent-encoded, with %20 for a space. A blank value or an empty key sends
        // no query at all.
        dialer.get("${server.base}/v1/addip", queryKey = "token", queryValue = "a b")
        dialer.get("${server.base}/v1/addip", queryKey = "token", queryValue = " ")
        dialer.get("${server.base}/v1/addip", queryKey = "", queryValue = "x")
        assertEquals(listOf("/v1/addip?token=a%20b", "/v1/addip", "/v1/addip"), server.requests)
    }

    @Test
    fun aDirectIpReachesTheHostWithoutDns() {
        val port = server.base.substringAfterLast(':')
        // The .invalid name never resolves, so the 200 shows that the connection went to directIp.
        val r = dialer.get("http://whitelist.invalid:$port/ping", directIp = "127.0.0.1")
        assertEquals(200, r.httpCode)
        assertEquals("pong", r.body)
    }

    @Test
    fun failuresGiveCodeMinusOneWithTheError() {
        // A request that cannot start gives code -1 and an error led by the exception's class
        // name. A server error keeps its code and sets ok to false.
        val r = dialer.get("not a url")
        assertEquals(-1, r.httpCode)
        assertTrue(r.error!!.startsWith("IllegalArgumentException"))
        server.pingCode = 503
        assertEquals(false to 503, dialer.get("${server.base}/ping").let { it.ok to it.httpCode })
    }

    @Test
    fun theExternalIpIsTheBodysFirstLineWhenItIsAnAddress() {
        // Surrounding space and an empty first line are skipped, and both full and shortened IPv6
        // forms are taken. A body that is not an address, or a missing page, gives null.
        server.ip = "\n 198.51.100.7 \nmore"
        assertEquals("198.51.100.7", dialer.queryExternalIp("${server.base}/ip"))
        server.ip = "2001:db8:0:0:0:0:0:1"
        assertEquals("2001:db8:0:0:0:0:0:1", dialer.queryExternalIp("${server.base}/ip"))
        server.ip = "2001:db8::1"
        assertEquals("2001:db8::1", dialer.queryExternalIp("${server.base}/ip"))
        server.ip = "<html>"
        assertNull(dialer.queryExternalIp("${server.base}/ip"))
        assertNull(dialer.queryExternalIp("${server.base}/missing"))
    }
}
