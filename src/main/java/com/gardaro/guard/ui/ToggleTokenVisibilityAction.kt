/*
 * Callback that flips the shared token-visibility flag by reading its current value and writing
 * back the opposite.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

private class ToggleTokenVisibilityAction(
    private val show: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() =
        setTokenVisible(show, !isTokenVisible(show))
}
