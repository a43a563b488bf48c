/*
 * Callback that passes the pasted text to the view model's importConfig and then hides the import
 * view whether or not the import succeeded. Any failure message is recorded afterwards.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

private class ImportConfigAction(
    private val vm: MainViewModel,
    private val paste: MutableState<String>,
    private val showImport: MutableState<Boolean>,
    private val importError: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        val result = vm.importConfig(readPaste(paste))
        setShowImport(showImport, false)
        // Only a failed Result calls setImportError, and the message it passes may be null; on
        // success the shown code leaves importError as it was.
        result.exceptionOrNull()?.let {
            setImportError(importError, it.message)
        }
    }
}
