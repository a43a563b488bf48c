package com.gardaro.guard.ui

import C.h0_2

private class ToggleTokenVisibilityAction(
    private val show: h0_2<Boolean>
) : () -> Unit {

    /**
     * Reads the current state and stores its inverse, so each call flips visibility.
     */
    override fun invoke() =
        setTokenVisible(show, !isTokenVisible(show))
}
