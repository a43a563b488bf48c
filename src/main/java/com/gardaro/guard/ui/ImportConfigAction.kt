package com.gardaro.guard.ui

import C.h0_2

private class ImportConfigAction(
    private val vm: MainViewModel,
    private val paste: h0_2<String>,
    private val showImport: h0_2<Boolean>,
    private val importError: h0_2<String?>
) : () -> Unit {

    override fun invoke() {
        val result = vm.importConfig(readPaste(paste))
        // Closes the dialog whether the import succeeded or failed.
        setShowImport(showImport, false)
        // Only a failure writes the error; one without a message writes null.
        result.exceptionOrNull()?.let {
            setImportError(importError, it.message)
        }
    }
}
