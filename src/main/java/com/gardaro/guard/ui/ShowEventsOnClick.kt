/*
 * A click handler that passes true and the held state to setShowEvents.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

internal class ShowEventsOnClick(private val showEvents: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowEvents(showEvents, true)
    }
}
