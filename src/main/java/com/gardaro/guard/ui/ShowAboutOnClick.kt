package com.gardaro.guard.ui

import C.h0_2

/**
 * Click handler that only ever sets the about flag to true.
 */
private class ShowAboutOnClick(private val showAbout: h0_2<Boolean>) : () -> Unit {
    override fun invoke() = setShowAbout(showAbout, true)
}
