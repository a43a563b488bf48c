/*
 * Shows the main screen as a scaffold whose bottom bar holds three tabs and whose body switches
 * between the status, log and settings screens, all fed the same MainViewModel. The open tab is
 * one saved Int: each bar item writes its own index, the status screen's link to the logs writes
 * 1, and the body recomposes from that value.
 */
package com.gardaro.guard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.gardaro.guard.ui.LogsScreen
import com.gardaro.guard.ui.MainViewModel
import com.gardaro.guard.ui.SettingsScreen
import com.gardaro.guard.ui.StatusScreen

/** 主畫面：底部三個分頁，狀態（預設）、日誌、設定。 */
@Suppress("DEPRECATION") // Icons.Filled.List, the tab's icon
@Composable
fun GardaRoRoot(vm: MainViewModel) {
    // rememberSaveable keeps the tab index across recreation such as rotation, and 0 opens the
    // status screen first.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Scaffold(bottomBar = {
        NavigationBar {
            NavigationBarItem(selected = tab == 0, onClick = { tab = 0 }, icon = { Icon(Icons.Filled.Shield, contentDescription = null) }, label = { Text("狀態") })
            NavigationBarItem(selected = tab == 1, onClick = { tab = 1 }, icon = { Icon(Icons.Filled.List, contentDescription = null) }, label = { Text("日誌") })
            NavigationBarItem(selected = tab == 2, onClick = { tab = 2 }, icon = { Icon(Icons.Filled.Settings, contentDescription = null) }, label = { Text("設定") })
        }
    }) { padding ->
        Box(Modifier.padding(padding)) {
            // Only 0 and 1 are matched, so every other index, which the bar sets only as 2, opens
            // settings.
            when (tab) {
                // Setting tab to 1 here also highlights the log item in the bar, exactly as
                // tapping it would.
                0 -> StatusScreen(vm, onNavigateLogs = { tab = 1 })
                1 -> LogsScreen(vm)
                else -> SettingsScreen(vm)
            }
        }
    }
}
