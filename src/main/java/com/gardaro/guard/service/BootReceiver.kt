package com.gardaro.guard.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.gardaro.guard.core.config.ConfigRepository

/**
 * 開機自啟：autonomy.start_on_boot 開啟且已取得 VPN 同意時啟動保護。
 * Consent can only be given in the app, so without it protection waits for the user.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED || VpnService.prepare(context) != null) return
        if (ConfigRepository(context).get().autonomy.startOnBoot) {
            ServiceHub.startHub(context, ServiceHub.ACTION_CONSENT)
        }
    }
}
