/*
 * Runs OAuthClient against a LocalServer. It checks how an endpoint URL is cut down to its origin,
 * how the login exchange reports the server's answer and its failures, and when a client id is
 * returned.
 */
package com.gardaro.guard.core.auth

import com.gardaro.guard.testing.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OAuthClientTest {
    private val server = LocalServer()
    private val client = OAuthClient()

    @After
    fun close() = server.close()

    @Test
    fun theServerOriginDropsThePathAndKeepsAnExplicitPort() {
        assertEquals("https://api.example.com", client.serverOrigin("https://api.example.com/v1/addip"))
        assertEquals("http://127.0.0.1:8080", client.serverOrigin("http://127.0.0.1:8080/v1/addip"))
        assertEquals("", client.serverOrigin("not a url"))
    }

    @Test
    fun theExchangeReportsTheServersAnswerAndItsFailures() {
        server.loginReply = """{"ok":true,"email":"u@example.com","token":"t","new_user":false}"""
        assertEquals(OAuthClient.LoginResult(true, "u@example.com", "t", false, null), client.exchangeIdToken(server.base, "a.b.c"))
        // The id token is percent-encoded in the query, so + is sent as %2B.
        client.exchangeIdToken(server.base, "a.b+c")
        assertEquals("/auth/google/app?id_token=a.b%2Bc", server.requests.last())
        server.loginReply = "not json"
        // A reply that is not JSON, an empty origin and a 404 each come back as a failed result.
        // In the 404 case the error text has nothing after the colon.
        assertEquals(false, client.exchangeIdToken(server.base, "a.b.c").ok)
        assertEquals("origin/id_token 空", client.exchangeIdToken("", "a.b.c").error)
        assertEquals("server 404: ", client.exchangeIdToken("${server.base}/x", "a.b.c").error)
    }

    @Test
    fun theClientIdIsNullUnlessTheServerGivesOne() {
        // The result is null both when the server gives no id and when it gives an empty one.
        assertNull(client.fetchGoogleClientId(server.base))
        server.clientId = "cid"
        assertEquals("cid", client.fetchGoogleClientId(server.base))
        server.clientId = ""
        assertNull(client.fetchGoogleClientId(server.base))
    }
}
