/*
 * Click callback that sets the shared showAbout state to true.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

private class ShowAboutOnClick(private val showAbout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setShowAbout(showAbout, true)
}
