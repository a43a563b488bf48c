/*
 * Callback that hides the import view by setting the shared showImport state to false through
 * setShowImport.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

private class HideImportAction(
    private val showImport: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() =
        setShowImport(showImport, false)
}
