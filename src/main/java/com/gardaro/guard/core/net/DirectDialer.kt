/*
 * Performs one HTTP GET and returns the outcome as a small result value instead of throwing. get
 * parses the URL, may append one query parameter, then has clientFor build a client whose three
 * timeouts share one value and whose DNS may pin the request host to a given IP. The body is read
 * once and cut to 2048 characters.
 */
package com.gardaro.guard.core.net

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Plain OkHttp client that optionally resolves a specific host to a forced IP.
 * Optionally adds a `?key=value` query param to the URL passed in.
 */
class DirectDialer {

    data class Resp(
        val ok: Boolean,
        val httpCode: Int,
        val body: String,
        val error: String? = null,
    )

    /**
     * A new client is built on every call, so nothing is shared between requests.
     */
    private fun clientFor(directIp: String?, host: String, timeoutSeconds: Long): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .followRedirects(true)
        if (!directIp.isNullOrBlank()) {
            builder.dns(object : okhttp3.Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    // Only the exact request host is pinned; redirects to other hosts resolve
                    // through system DNS.
                    return if (hostname == host) {
                        listOf(InetAddress.getByName(directIp))
                    } else {
                        okhttp3.Dns.SYSTEM.lookup(hostname)
                    }
                }
            })
        }
        return builder.build()
    }

    fun get(
        url: String,
        directIp: String? = null,
        timeoutSeconds: Long = 10,
        queryKey: String? = null,
        queryValue: String? = null,
    ): Resp {
        return try {
            val parsed = url.toHttpUrl()
            val uri = parsed.newBuilder()
                .apply {
                    // Both key and value must be non-blank, otherwise the URL goes out unchanged.
                    if (!queryValue.isNullOrBlank() && !queryKey.isNullOrBlank()) {
                        addQueryParameter(queryKey, queryValue)
                    }
                }
                .build()
            val client = clientFor(directIp, uri.host, timeoutSeconds)
            val request = Request.Builder()
                .url(uri)
                .header("Accept", "*/*")
                .header("User-Agent", "GardaRo/0.1 (Android)")
                .build()
            // use closes the response, and ok is true only for a 2xx final response.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                    .take(2048)
                Resp(
                    ok = response.isSuccessful,
                    httpCode = response.code,
                    body = body,
                )
            }
        } catch (e: Exception) {
            // Code -1 marks that no HTTP response arrived, such as a malformed URL or a timeout.
            Resp(ok = false, httpCode = -1, body = "", error = "${e.javaClass.simpleName}: ${e.message.orEmpty()}")
        }
    }
}
