/*
 * Text-change callback that stores each new value in the shared paste state through setPaste.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

private class PasteUpdateAction(
    private val paste: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) =
        setPaste(paste, value)
}
