/*
 * Groups the app's settings into one immutable tree of data classes, one nested class per concern
 * such as DNS, status checks, whitelisting, IP watching, autonomy and behavior. Top-level fields
 * default to values from Defaults, and each nested class also has its own constructor defaults, so
 * a config can name only the fields that differ. Changes go through copy, which leaves the
 * original instance as it was.
 */
package com.gardaro.guard.core.config

data class AppConfig(
    val version: Int = 1,
    val dns: DnsConfig = Defaults.dns,
    val statusCheck: StatusCheckConfig = Defaults.statusCheck,
    val whitelist: WhitelistConfig = Defaults.whitelist,
    val ipWatch: IpWatchConfig = Defaults.ipWatch,
    val autonomy: AutonomyConfig = Defaults.autonomy,
    val behavior: BehaviorConfig = Defaults.behavior,
) {
    /**
     * The two lists are kept apart, and the default fallback list repeats the primary default
     * server 8.8.8.8.
     */
    data class DnsConfig(
        val servers: List<String> = listOf("8.8.8.8"),
        val fallbackServers: List<String> = listOf("1.1.1.1", "8.8.8.8"),
    )

    data class StatusCheckConfig(
        val url: String = "https://dns.google",
        val directIp: String = "",
        val intervalSeconds: Long = 60,
        val timeoutSeconds: Long = 10,
        val failureThreshold: Int = 3,
    )

    data class WhitelistConfig(
        val url: String = "https://api.example.com/v1/addip",
        val directIp: String = "",
        val method: String = "GET",
        val token: String = "",
        val tokenParam: String = "token",
    )

    data class IpWatchConfig(
        val enabled: Boolean = true,
        val endpoints: List<String> = listOf("https://ifconfig.me/ip"),
        val directIp: String = "",
        val intervalSeconds: Long = 300,
    )

    data class AutonomyConfig(
        val startOnBoot: Boolean = true,
        val reconnectOnNetworkChange: Boolean = true,
    )

    data class BehaviorConfig(
        val pauseClearsCache: Boolean = true,
        val logLevel: String = "INFO",
        val logMaxEntries: Int = 500,
        val notifyOnIpChange: Boolean = false,
        val testResolveHost: String = "dns.google",
    )
}
