package com.gardaro.guard.ui

import C.h0_2

/*
開啟崩潰紀錄對話框。
*/
internal class ShowCrashAction internal constructor(
    private val showCrash: h0_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Opens the dialog even with no log; CrashText then shows an empty string.
        showCrash.value = true
    }
}
