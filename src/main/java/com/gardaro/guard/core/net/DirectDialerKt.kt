package com.gardaro.guard.core.net

import java.util.regex.Pattern

/** Fetches the URL and returns the first non-empty body line, trimmed, if it looks like an IPv4 or IPv6 address. */
fun DirectDialer.queryExternalIp(
    url: String,
    directIp: String? = null,
    timeoutSeconds: Long = 8,
): String? {
    val resp = get(url, directIp = directIp, timeoutSeconds = timeoutSeconds)
    if (!resp.ok) return null
    val line = resp.body.lineSequence()
        .firstOrNull { it.trim().isNotEmpty() }
        ?.trim() ?: return null
    if (!Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}\$").matcher(line).matches() &&
        !Pattern.compile("^[0-9a-fA-F]{0,4}(:[0-9a-fA-F]{0,4}){2,7}\$").matcher(line).matches()
    ) {
        return null
    }
    return line
}
