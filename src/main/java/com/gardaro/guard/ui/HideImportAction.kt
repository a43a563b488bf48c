package com.gardaro.guard.ui

import C.h0_2

/**
 * Dismisses the import dialog without importing; the paste text stays untouched.
 */
private class HideImportAction(
    private val showImport: h0_2<Boolean>
) : () -> Unit {

    override fun invoke() =
        setShowImport(showImport, false)
}
