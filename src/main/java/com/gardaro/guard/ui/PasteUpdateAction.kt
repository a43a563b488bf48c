package com.gardaro.guard.ui

import C.h0_2

private class PasteUpdateAction(
    private val paste: h0_2<String>
) : (String) -> Unit {

    /**
     * Each change replaces the stored paste with the whole new value.
     */
    override fun invoke(value: String) =
        setPaste(paste, value)
}
