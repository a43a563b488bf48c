/*
 * A click handler that passes true and the held state to setShowSystem.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

internal class ShowSystemOnClick(private val showSystem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowSystem(showSystem, true)
    }
}
