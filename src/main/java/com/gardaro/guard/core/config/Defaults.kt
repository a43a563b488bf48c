package com.gardaro.guard.core.config

/**
 * 內建預設值：設定檔缺少某段、或檔案損毀時使用。
 *
 * app is declared last, because AppConfig() reads the sections above while this object
 * initializes.
 */
object Defaults {
    val dns = AppConfig.DnsConfig()
    val statusCheck = AppConfig.StatusCheckConfig()
    val whitelist = AppConfig.WhitelistConfig()
    val ipWatch = AppConfig.IpWatchConfig()
    val autonomy = AppConfig.AutonomyConfig()
    val behavior = AppConfig.BehaviorConfig()
    val app = AppConfig()
}
