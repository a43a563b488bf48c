/*
 * Keeps a plain-text launch trace in the app's files directory. init appends a process marker and
 * must run first, because event and tail do nothing until the file reference is set. Each write
 * rereads the whole file and cuts it down to its last 4000 characters.
 */
package com.gardaro.guard.core

import android.content.Context
import java.util.Date

/**
 * 啟動追蹤：同步寫入 filesDir/launch.log，只保留最後 4000 字元。
 */
object LaunchTracer {
    @Volatile private var file: java.io.File? = null

    fun init(ctx: Context) {
        val f = java.io.File(ctx.filesDir, "launch.log")
        try {
            val nl = "\n"
            val old = if (f.exists()) f.readText() else ""
            f.writeText(old + "========== NEW PROCESS ${Date()} ==========$nl")
            trim(f)
        } catch (_: Exception) {}
        // This is set even when the write above failed, so later events still try to append.
        file = f
    }

    private fun trim(f: java.io.File) {
        val t = f.readText()
        if (t.length > 4000) f.writeText(t.substring(t.length - 4000))
    }

    fun event(tag: String, extra: String = "") {
        val f = file ?: return
        try {
            val nl = "\n"
            f.appendText("${Date()} $tag${if (extra.isNotEmpty()) " $extra" else ""}$nl")
            trim(f)
        } catch (_: Exception) {}
    }

    fun tail(lines: Int = 40): String = try {
        val f = file ?: return ""
        if (!f.exists()) "" else f.readText().lines().takeLast(lines).joinToString("\n")
    } catch (_: Exception) { "" }
}
