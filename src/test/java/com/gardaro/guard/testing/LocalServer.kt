package com.gardaro.guard.testing

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The servers the app talks to, on 127.0.0.1: status (/ping), IP query (/ip), whitelist
 * registration (/v1/addip) and Google sign-in (/auth/google/...). Each answer is a field a test
 * sets; every request's path and query is recorded.
 */
class LocalServer : AutoCloseable {
    @Volatile var pingCode = 200
    @Volatile var ip = "198.51.100.1"
    @Volatile var addIpCode = 200
    @Volatile var clientId: String? = null
    @Volatile var loginReply = """{"ok":true,"email":"user@example.com","token":"issued-token","new_user":true}"""
    val requests = CopyOnWriteArrayList<String>()

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests += ex.requestURI.toString()
            val (code, body) = when (ex.requestURI.path) {
                "/ping" -> pingCode to "pong"
                "/ip" -> 200 to ip
                "/v1/addip" -> addIpCode to "{}"
                "/auth/google/config" -> clientId?.let { 200 to """{"client_id":"$it"}""" } ?: (404 to "{}")
                "/auth/google/app" -> 200 to loginReply
                else -> 404 to ""
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val base = "http://127.0.0.1:${http.address.port}"

    /** Requests to [path], e.g. "/v1/addip". */
    fun hits(path: String) = requests.filter { it.startsWith(path) }

    override fun close() = http.stop(0)
}
