/*
 * Calls setShowEvents with false on the held state before calling onNavigateLogs, so the flag is
 * set before navigation starts.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

internal class HideEventsAndNavigate(
    private val onNavigateLogs: () -> Unit,
    private val showEvents: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowEvents(showEvents, false)
        onNavigateLogs()
    }
}
