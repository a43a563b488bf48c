/*
 * Keeps the app configuration in a JSON file in app storage, seeded on first run from a bundled
 * asset or from Defaults.app. It layers per-key string overrides from SharedPreferences on top of
 * that file to build the effective AppConfig. loadAll reads the file, applies the overrides and
 * rebuilds the per-key origin map. config always holds the latest merged value, and changes
 * receives it again after each import, reload or override edit. A SHA-256 snapshot of the file
 * lets callers detect writes made outside this class.
 */
package com.gardaro.guard.core.config

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicReference

class ConfigRepository(context: Context) {
    private val ctx = context.applicationContext
    /**
     * Override keys are dotted paths that mirror the JSON layout, such as
     * "status_check.interval_seconds". Each value is stored as a string and parsed to the target
     * type in applyOverrides.
     */
    private val prefs = ctx.getSharedPreferences("gardaro_ui_overrides", Context.MODE_PRIVATE)
    private val file = File(ctx.filesDir, "gardaro_config.json")

    /**
     * Set to true when the existing file fails to parse and defaults were used instead. It is
     * cleared by any later successful parse or import.
     */
    private val _fileCorrupt = MutableStateFlow(false)
    val fileCorrupt: StateFlow<Boolean> = _fileCorrupt

    /**
     * Lower-case hex SHA-256 of the file bytes as last seen by this class. It starts empty until
     * the first successful read.
     */
    private val l2Hash = AtomicReference<String>("")

    private fun updateHash() {
        try {
            // Each byte is formatted as two hex digits, so the digest always becomes a
            // 64-character string.
            l2Hash.set(MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) })
        } catch (e: Exception) {
            // Keep the previous hash if the file can't be read.
        }
    }

    /**
     * An existing file is never overwritten here; only its hash is refreshed. A missing file is
     * created by copying the asset byte for byte, or, if the copy throws, from the serialized
     * defaults.
     */
    fun ensureSeedFile() {
        if (file.exists()) {
            updateHash()
            return
        }
        try {
            ctx.assets.open("gardaro_config.json").use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
        } catch (e: Exception) {
            // Asset unavailable or copy failed: write the built-in defaults instead.
            file.writeText(serialize(Defaults.app))
        }
        updateHash()
    }

    /**
     * Written by every loadAll call. It is volatile so readers on other threads see the map from
     * the most recent merge.
     */
    @Volatile var origins: Map<String, Origin> = emptyMap()
        private set

    init {
        // This must run before _config below is initialized, because Kotlin runs initializers in
        // declaration order and loadAll needs the seeded file. The file property is declared
        // above, so it already exists at this point.
        ensureSeedFile()
    }

    private val _config = MutableStateFlow(loadAll())
    val config: StateFlow<AppConfig> = _config.asStateFlow()

    /**
     * Unlike config, this flow gets nothing at construction, so it only delivers values after the
     * first import, reload or override change. Late subscribers receive the most recent such value
     * through replay.
     */
    private val _changes = MutableSharedFlow<AppConfig>(replay = 1, extraBufferCapacity = 5)
    val changes: SharedFlow<AppConfig> = _changes

    fun get(): AppConfig = _config.value

    fun exportText(): String = serialize(get())

    /** Detects external modification by comparing the L2 snapshot to the current file hash. */
    fun fileHashChanged(): Boolean {
        val current = try {
            MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            return false
        }
        // getAndSet stores the new hash as the snapshot. Two calls in a row therefore report true
        // at most once for a single external write. If the file can't be read, the result is false
        // and the snapshot stays as it was.
        return l2Hash.getAndSet(current) != current
    }

    /**
     * The text is fully parsed before anything touches the disk, so a rejected import leaves the
     * file and config unchanged.
     */
    fun importText(json: String): Result<Unit> {
        val parsed = try {
            parse(json)
        } catch (e: Exception) {
            return Result.failure(IllegalStateException("JSON 解析失敗：${e.message}"))
        }
        // parse falls back to 1 when "version" is absent, so a file without a version passes. Only
        // an explicit 0 or a negative value fails.
        if (parsed.version < 1) {
            return Result.failure(IllegalStateException("設定檔版本過低：${parsed.version}"))
        }
        // The caller's text is stored as given rather than re-serialized, so unknown keys and
        // formatting stay in the file.
        file.writeText(json)
        // The hash is refreshed right after this class's own write, so fileHashChanged does not
        // treat the import as an external change.
        updateHash()
        _fileCorrupt.value = false
        _config.value = loadAll()
        _changes.tryEmit(_config.value)
        return Result.success(Unit)
    }

    fun loadAll(): AppConfig {
        val fileCfg = loadFile()
        val merged = applyOverrides(fileCfg)
        // computeOrigins calls loadFile again, so each loadAll reads and parses the file twice.
        origins = computeOrigins(merged)
        return merged
    }

    /** Re-read the config file from disk and publish it. */
    fun reloadFile() {
        _config.value = loadAll()
        // tryEmit never suspends. If replay plus the five extra slots are full with slow
        // subscribers, it returns false and this value is dropped from changes, though config
        // already holds it.
        _changes.tryEmit(_config.value)
    }

    private fun loadFile(): AppConfig {
        // A missing file gives defaults without touching _fileCorrupt.
        if (!file.exists()) return Defaults.app
        return try {
            val t = file.readText()
            parse(t).also { _fileCorrupt.value = false }
        } catch (e: Exception) {
            // Fallback to in-code defaults so the app never crashes.
            _fileCorrupt.value = true
            Defaults.app
        }
    }

    private fun overrides(): Map<String, String> =
        prefs.all.mapValues { (_, v) -> v as String }

    private fun applyOverrides(base: AppConfig): AppConfig {
        val o = overrides()
        fun str(key: String, def: String) = o[key] ?: def
        // A value that doesn't parse falls back to the file value. For example "abc" for an
        // interval keeps base.statusCheck.intervalSeconds.
        fun lng(key: String, def: Long) = o[key]?.toLongOrNull() ?: def
        fun int(key: String, def: Int) = o[key]?.toIntOrNull() ?: def
        // Only exactly "true" or "false" count; "TRUE" or "yes" fall back to the file value.
        fun bool(key: String, def: Boolean) = o[key]?.toBooleanStrictOrNull() ?: def
        fun csv(key: String, def: List<String>) = o[key]?.splitCsv() ?: def

        // copy rebuilds every nested section from scratch. A config field with no override key
        // listed here would reset to that section's constructor default rather than keep the file
        // value.
        return base.copy(
            version = o["version"]?.intOrNull() ?: base.version,
            dns = AppConfig.DnsConfig(
                servers = csv("dns.servers", base.dns.servers),
                fallbackServers = csv("dns.fallback_servers", base.dns.fallbackServers),
            ),
            statusCheck = AppConfig.StatusCheckConfig(
                url = str("status_check.url", base.statusCheck.url),
                directIp = str("status_check.direct_ip", base.statusCheck.directIp),
                intervalSeconds = lng("status_check.interval_seconds", base.statusCheck.intervalSeconds),
                timeoutSeconds = lng("status_check.timeout_seconds", base.statusCheck.timeoutSeconds),
                failureThreshold = int("status_check.failure_threshold", base.statusCheck.failureThreshold),
            ),
            whitelist = AppConfig.WhitelistConfig(
                url = str("whitelist_registration.url", base.whitelist.url),
                directIp = str("whitelist_registration.direct_ip", base.whitelist.directIp),
                method = str("whitelist_registration.method", base.whitelist.method),
                token = str("whitelist_registration.token", base.whitelist.token),
                tokenParam = str("whitelist_registration.token_param", base.whitelist.tokenParam),
            ),
            ipWatch = AppConfig.IpWatchConfig(
                enabled = bool("ip_watch.enabled", base.ipWatch.enabled),
                endpoints = csv("ip_watch.endpoints", base.ipWatch.endpoints),
                directIp = str("ip_watch.direct_ip", base.ipWatch.directIp),
                intervalSeconds = lng("ip_watch.interval_seconds", base.ipWatch.intervalSeconds),
            ),
            autonomy = AppConfig.AutonomyConfig(
                startOnBoot = bool("autonomy.start_on_boot", base.autonomy.startOnBoot),
                reconnectOnNetworkChange = bool("autonomy.reconnect_on_network_change", base.autonomy.reconnectOnNetworkChange),
            ),
            behavior = AppConfig.BehaviorConfig(
                pauseClearsCache = bool("behavior.pause_clears_cache", base.behavior.pauseClearsCache),
                logLevel = str("behavior.log_level", base.behavior.logLevel),
                logMaxEntries = int("behavior.log_max_entries", base.behavior.logMaxEntries),
                notifyOnIpChange = bool("behavior.notify_on_ip_change", base.behavior.notifyOnIpChange),
                testResolveHost = str("behavior.test_resolve_host", base.behavior.testResolveHost),
            ),
        )
    }

    /** Tells for each tracked key whether its value comes from a UI override, the file, or the built-in defaults. */
    private fun computeOrigins(merged: AppConfig): Map<String, Origin> {
        // Origins are judged against the file alone, so an override is recognized only by the
        // presence of its key, not by its value.
        val file = loadFile()
        val ui = overrides()
        val sc = file.statusCheck
        val mergedSc = merged.statusCheck
        val out = mutableMapOf<String, Origin>()
        fun fileHas(fileValue: String?, defValue: String?): Boolean = fileValue != null && fileValue != defValue
        fun has(key: String): Boolean = ui.containsKey(key)
        // The UI takes precedence over the file, and the file over BUILTIN. The key argument does
        // not affect the result.
        fun o(key: String, fileValue: String?, uiValue: String?): Origin = when {
            uiValue != null -> Origin.UI
            fileValue != null -> Origin.FILE
            else -> Origin.BUILTIN
        }
        // A file value equal to the default counts as BUILTIN. A file that lists the default DNS
        // servers explicitly still reports BUILTIN.
        out["dns.servers"] = o(
            "dns.servers",
            if (file.dns.servers != Defaults.dns.servers) file.dns.servers.joinToString(",") else null,
            if (has("dns.servers")) "1" else null,
        )
        out["status_check.url"] = o(
            "s",
            if (sc.url != "https://dns.google") sc.url else null,
            if (has("status_check.url")) "1" else null,
        )
        out["status_check.interval_seconds"] = o(
            "s",
            if (sc.intervalSeconds != Defaults.statusCheck.intervalSeconds) sc.intervalSeconds.toString() else null,
            if (has("status_check.interval_seconds")) "1" else null,
        )
        out["status_check.failure_threshold"] = o(
            "s",
            if (sc.failureThreshold != Defaults.statusCheck.failureThreshold) sc.failureThreshold.toString() else null,
            if (has("status_check.failure_threshold")) "1" else null,
        )
        out["whitelist_registration.url"] = o(
            "s",
            if (file.whitelist.url != "https://api.example.com/v1/addip") file.whitelist.url else null,
            if (has("whitelist_registration.url")) "1" else null,
        )
        // The token default is empty, so any non-empty token in the file counts as FILE.
        out["whitelist_registration.token"] = o(
            "s",
            if (file.whitelist.token.isNotEmpty()) file.whitelist.token else null,
            if (has("whitelist_registration.token")) "1" else null,
        )
        out["ip_watch.interval_seconds"] = o(
            "s",
            if (file.ipWatch.intervalSeconds != Defaults.ipWatch.intervalSeconds) file.ipWatch.intervalSeconds.toString() else null,
            if (has("ip_watch.interval_seconds")) "1" else null,
        )
        // This replaces the entry written earlier for the same key using the same rule: UI if
        // overridden, FILE if the file value differs from the default, else BUILTIN.
        out["status_check.interval_seconds"] = when {
            has("status_check.interval_seconds") -> Origin.UI
            sc.intervalSeconds != Defaults.statusCheck.intervalSeconds -> Origin.FILE
            else -> Origin.BUILTIN
        }
        return out
    }

    fun setUiOverride(path: String, value: String?) {
        // A null value deletes the key, so that field falls back to the file value on the next
        // merge.
        prefs.edit { if (value == null) remove(path) else putString(path, value) }
        // The full reload rebuilds config and origins from the file plus all overrides, not only
        // the changed key.
        _config.value = loadAll()
        _changes.tryEmit(_config.value)
    }

    /**
     * The key names match those read by parse, so parse(serialize(c)) gives back the same values.
     * Output is indented by two spaces.
     */
    fun serialize(c: AppConfig): String = JSONObject().apply {
        put("version", c.version)
        put("dns", JSONObject().apply {
            put("servers", JSONArray(c.dns.servers))
            put("fallback_servers", JSONArray(c.dns.fallbackServers))
        })
        put("status_check", JSONObject().apply {
            put("url", c.statusCheck.url)
            put("direct_ip", c.statusCheck.directIp)
            put("interval_seconds", c.statusCheck.intervalSeconds)
            put("timeout_seconds", c.statusCheck.timeoutSeconds)
            put("failure_threshold", c.statusCheck.failureThreshold)
        })
        put("whitelist_registration", JSONObject().apply {
            put("url", c.whitelist.url)
            put("direct_ip", c.whitelist.directIp)
            put("method", c.whitelist.method)
            put("token", c.whitelist.token)
            put("token_param", c.whitelist.tokenParam)
        })
        put("ip_watch", JSONObject().apply {
            put("enabled", c.ipWatch.enabled)
            put("endpoints", JSONArray(c.ipWatch.endpoints))
            put("direct_ip", c.ipWatch.directIp)
            put("interval_seconds", c.ipWatch.intervalSeconds)
        })
        put("autonomy", JSONObject().apply {
            put("start_on_boot", c.autonomy.startOnBoot)
            put("reconnect_on_network_change", c.autonomy.reconnectOnNetworkChange)
        })
        put("behavior", JSONObject().apply {
            put("pause_clears_cache", c.behavior.pauseClearsCache)
            put("log_level", c.behavior.logLevel)
            put("log_max_entries", c.behavior.logMaxEntries)
            put("notify_on_ip_change", c.behavior.notifyOnIpChange)
            put("test_resolve_host", c.behavior.testResolveHost)
        })
    }.toString(2)

    companion object {
        fun parse(json: String): AppConfig {
            val o = JSONObject(json)
            // A missing section gives null here. Every field read from it then uses its default
            // through the ?: fallbacks below.
            val dns = o.optJSONObject("dns")
            val sc = o.optJSONObject("status_check")
            val wl = o.optJSONObject("whitelist_registration")
            val ipw = o.optJSONObject("ip_watch")
            val au = o.optJSONObject("autonomy")
            val be = o.optJSONObject("behavior")

            fun strList(arr: JSONArray?, def: List<String>): List<String> {
                // An absent array yields the default list, but an empty array present in the file
                // yields an empty list.
                if (arr == null) return def
                return (0 until arr.length()).map { arr.getString(it) }
            }

            return AppConfig(
                version = o.optInt("version", 1),
                dns = AppConfig.DnsConfig(
                    servers = strList(dns?.optJSONArray("servers"), Defaults.dns.servers),
                    fallbackServers = strList(dns?.optJSONArray("fallback_servers"), Defaults.dns.fallbackServers),
                ),
                statusCheck = AppConfig.StatusCheckConfig(
                    url = sc?.optString("url", "https://dns.google") ?: "https://dns.google",
                    directIp = sc?.optString("direct_ip", "") ?: "",
                    intervalSeconds = sc?.optLong("interval_seconds", Defaults.statusCheck.intervalSeconds) ?: Defaults.statusCheck.intervalSeconds,
                    timeoutSeconds = sc?.optLong("timeout_seconds", Defaults.statusCheck.timeoutSeconds) ?: Defaults.statusCheck.timeoutSeconds,
                    failureThreshold = sc?.optInt("failure_threshold", Defaults.statusCheck.failureThreshold) ?: Defaults.statusCheck.failureThreshold,
                ),
                whitelist = AppConfig.WhitelistConfig(
                    url = wl?.optString("url", "https://api.example.com/v1/addip") ?: "https://api.example.com/v1/addip",
                    directIp = wl?.optString("direct_ip", "") ?: "",
                    method = wl?.optString("method", "GET") ?: "GET",
                    token = wl?.optString("token", "") ?: "",
                    tokenParam = wl?.optString("token_param", "token") ?: "token",
                ),
                ipWatch = AppConfig.IpWatchConfig(
                    enabled = ipw?.optBoolean("enabled", true) ?: true,
                    endpoints = strList(ipw?.optJSONArray("endpoints"), Defaults.ipWatch.endpoints),
                    directIp = ipw?.optString("direct_ip", "") ?: "",
                    intervalSeconds = ipw?.optLong("interval_seconds", Defaults.ipWatch.intervalSeconds) ?: Defaults.ipWatch.intervalSeconds,
                ),
                autonomy = AppConfig.AutonomyConfig(
                    startOnBoot = au?.optBoolean("start_on_boot", true) ?: true,
                    reconnectOnNetworkChange = au?.optBoolean("reconnect_on_network_change", true) ?: true,
                ),
                behavior = AppConfig.BehaviorConfig(
                    pauseClearsCache = be?.optBoolean("pause_clears_cache", true) ?: true,
                    logLevel = be?.optString("log_level", "INFO") ?: "INFO",
                    logMaxEntries = be?.optInt("log_max_entries", 500) ?: 500,
                    notifyOnIpChange = be?.optBoolean("notify_on_ip_change", false) ?: false,
                    testResolveHost = be?.optString("test_resolve_host", "dns.google") ?: "dns.google",
                ),
            )
        }
    }
}
