/*
 * A click handler that passes false and the held state to setShowSystem.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

internal class HideSystemOnClick(private val showSystem: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowSystem(showSystem, false)
    }
}
