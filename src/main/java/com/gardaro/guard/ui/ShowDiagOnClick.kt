/*
 * A click handler that passes true and the held state to setShowDiag.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

internal class ShowDiagOnClick(private val showDiag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowDiag(showDiag, true)
    }
}
