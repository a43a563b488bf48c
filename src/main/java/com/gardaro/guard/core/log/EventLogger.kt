/*
 * Keeps an in-memory, newest-first list of log entries. The list is mirrored to a StateFlow for
 * observers and saved as JSON in SharedPreferences. On construction the saved entries are loaded
 * back, so the deque and the flow start from the last persisted state. add masks the message,
 * prepends it, trims the list to the current cap, republishes it and persists it.
 */
package com.gardaro.guard.core.log

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * 內建事件記錄器：記錄存在 SharedPreferences，訊息可先遮罩指定字串。
 */
class EventLogger(context: Context) {
    enum class Level { DEBUG, INFO, WARN, ERROR }
    enum class Category {
        STATUS_CHECK,
        WHITELIST,
        SYSTEM,
        SETTINGS
    }

    data class Entry(val ts: Long, val level: Level, val category: Category, val message: String)

    private val ctx = context.applicationContext
    private val prefs = ctx.getSharedPreferences("gardaro_log", Context.MODE_PRIVATE)
    /**
     * persisted() runs during field initialization and reads prefs, so this line must stay below
     * the prefs field.
     */
    private val deque = ConcurrentLinkedDeque<Entry>(persisted())
    private val _entries = MutableStateFlow<List<Entry>>(deque.toList())
    val entries: StateFlow<List<Entry>> = _entries.asStateFlow()

    private var maxEntries = 500
    @Volatile private var redact: String = ""

    /**
     * With an empty redact value messages pass through unchanged; otherwise every occurrence of
     * that value is replaced.
     */
    private fun sanitize(msg: String): String =
        if (redact.isNotEmpty()) msg.replace(redact, "[REDACTED]") else msg

    fun add(level: Level, category: Category, rawMsg: String) {
        val msg = sanitize(rawMsg)
        val e = Entry(System.currentTimeMillis(), level, category, msg)
        deque.addFirst(e)
        while (deque.size > maxEntries) deque.removeLast()
        _entries.value = deque.toList()
        persist()
    }

    fun debug(category: Category, msg: String) = add(Level.DEBUG, category, msg)
    fun info(category: Category, msg: String) = add(Level.INFO, category, msg)
    fun warn(category: Category, msg: String) = add(Level.WARN, category, msg)
    fun error(category: Category, msg: String) = add(Level.ERROR, category, msg)

    fun clear() {
        deque.clear()
        _entries.value = emptyList()
        prefs.edit().remove("log").apply()
    }

    fun setMax(max: Int) {
        // The value is clamped, so setMax(20) gives 50 and setMax(10000) gives 5000. A lower cap
        // drops old entries only on the next add.
        maxEntries = max.coerceIn(50, 5000)
    }

    fun setRedactValue(text: String) { redact = text }

    private fun persist() {
        try {
            val arr = JSONArray()
            // Only the newest 200 entries are saved, so at most 200 return after a restart even
            // when the cap is higher.
            deque.asSequence().take(200).forEach { e ->
                val o = JSONObject()
                o.put("ts", e.ts); o.put("lv", e.level.name); o.put("cat", e.category.name); o.put("msg", e.message)
                arr.put(o)
            }
            prefs.edit().putString("log", arr.toString()).apply()
        } catch (_: Exception) {}
    }

    private fun persisted(): List<Entry> {
        // One bad element, such as a missing key or an unknown enum name, discards the whole saved
        // list, not just that entry.
        return try {
            val s = prefs.getString("log", "[]") ?: "[]"
            val arr = JSONArray(s)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    add(
                        Entry(
                            ts = o.getLong("ts"),
                            level = Level.valueOf(o.getString("lv")),
                            category = Category.valueOf(o.getString("cat")),
                            message = o.getString("msg")
                        )
                    )
                }
            }
        } catch (_: Exception) { emptyList() }
    }
}
