/*
 * Shows the app's event log as a filterable list, with an optional launch-trace card above it.
 * Entries come from the view model's flow. Two chip rows set a category filter and a level filter,
 * held in local state; a null value means that filter is off. The entries are filtered again on
 * every recomposition and drawn row by row by LogRow. The clear button and the copy button reach
 * outside the screen, to the view model and to the system clipboard.
 */
package com.gardaro.guard.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gardaro.guard.core.log.EventLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A single shared formatter with month, day and time but no year, so entries from different years
 * look alike. It uses the default locale as it stood when this file was initialised.
 */
private val logFmt = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogsScreen(vm: MainViewModel) {
    // Each new list emitted by vm.entries recomposes this screen and runs the filter below again.
    val entries by vm.entries.collectAsState()
    // Both filters start as null, so every entry shows until a chip is picked.
    var cat by remember { mutableStateOf<EventLogger.Category?>(null) }
    var lv by remember { mutableStateOf<EventLogger.Level?>(null) }

    // Both conditions must hold. For example, a chosen category with lv null keeps every entry of
    // that category at any level.
    val filtered = entries.filter { e ->
        (cat == null || e.category == cat) && (lv == null || e.level == lv)
    }

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        // Clearing goes through the view model, and the list empties only when vm.entries emits
        // the new state.
        TopAppBar(title = { Text("運行日誌") }, actions = {
            TextButton(onClick = { vm.clearLog() }) { Text("清除") }
        })
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The "all" chip is the only way to show the unfiltered state at a glance, because it
            // is highlighted exactly when cat is null.
            FilterChip(
                selected = cat == null,
                onClick = { cat = null },
                label = { Text("全部模組") },
            )
            EventLogger.Category.entries.forEach { c ->
                FilterChip(
                    selected = cat == c,
                    onClick = { cat = if (cat == c) null else c },
                    label = { Text(c.name) },
                )
            }
        }
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterChip(
                selected = lv == null,
                onClick = { lv = null },
                label = { Text("全部等級") },
            )
            // Level chips follow the same toggle rule as the category chips above.
            EventLogger.Level.entries.forEach { l ->
                FilterChip(
                    selected = lv == l,
                    onClick = { lv = if (lv == l) null else l },
                    label = { Text(l.name) },
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // 啟動追蹤的最後 30 行；有內容時才顯示並可複製
        val trace = remember {
            com.gardaro.guard.core.LaunchTracer.tail(30)
        }
        // The card is left out when the trace is empty or only whitespace.
        if (trace.isNotBlank()) {
            OutlinedCard(
                modifier = Modifier.padding(vertical = 4.dp),
            ) {
                Column(Modifier.padding(10.dp)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "啟動追蹤（debug）",
                            modifier = Modifier.weight(1f),
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp,
                        )
                        // The context is read during composition because CompositionLocal values
                        // cannot be read inside the onClick lambda.
                        val ctx = LocalContext.current
                        TextButton(onClick = {
                            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE)
                                as ClipboardManager
                            cm.setPrimaryClip(
                                ClipData.newPlainText("GardaRo 啟動追蹤", trace),
                            )
                        }) { Text("複製", fontSize = 12.sp) }
                    }
                    Text(
                        trace,
                        fontSize = 10.sp,
                        color = Color(0xFF455A64),
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(filtered) { e ->
                LogRow(e)
                Divider()
            }
            // The placeholder shows both when the log is empty and when the filters match nothing.
            if (filtered.isEmpty()) {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(32.dp),
                        contentAlignment = Alignment.Center,
                    ) { Text("（沒有符合條件的記錄）") }
                }
            }
        }
    }
}

@Composable
fun LogRow(e: EventLogger.Entry) {
    // This when is used as a value, so it must cover every Level. Adding a level to EventLogger
    // will not compile until a colour is added here.
    val color = when (e.level) {
        EventLogger.Level.DEBUG -> Color.Gray
        EventLogger.Level.INFO -> Color(0xFF1565C0)
        EventLogger.Level.WARN -> Color(0xFFEF6C00)
        EventLogger.Level.ERROR -> Color(0xFFC62828)
    }
    Row(modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)) {
        // The fixed width keeps the messages lined up across rows, whatever the time and category
        // text is.
        Column(modifier = Modifier.width(96.dp)) {
            // ts is read as epoch milliseconds through Date.
            Text(logFmt.format(Date(e.ts)), fontSize = 12.sp, color = Color.Gray)
            Text(e.category.name, fontSize = 11.sp, color = Color.Gray)
        }
        // 等級色塊
        Box(Modifier.padding(vertical = 5.dp).size(10.dp).background(color))
        Spacer(Modifier.width(8.dp))
        // ERROR messages are also set semibold, in addition to their red square.
        Text(
            e.message, fontSize = 13.sp,
            fontWeight = if (e.level == EventLogger.Level.ERROR) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
