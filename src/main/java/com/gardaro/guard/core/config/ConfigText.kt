package com.gardaro.guard.core.config

/** "a, b,,c" → [a, b, c]：逗號分隔，去空白並略過空項。 */
fun String.splitCsv(): List<String> = split(',').map { it.trim() }.filter { it.isNotEmpty() }

/** 前後空白不影響；非整數回 null。 */
fun String.intOrNull(): Int? = trim().toIntOrNull()
