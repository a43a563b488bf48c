package com.gardaro.guard.ui

import C.h0_2

/*
關閉診斷對話框。
*/
internal class DiagDismissAction internal constructor(
    private val showDiag: h0_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only hides the dialog; no other diagnostic state is reset here.
        showDiag.value = false
    }
}
