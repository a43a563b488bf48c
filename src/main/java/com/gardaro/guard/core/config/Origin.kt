package com.gardaro.guard.core.config

/** 設定值的來源：UI 覆寫、設定檔，或內建預設。 */
enum class Origin { UI, FILE, BUILTIN }
