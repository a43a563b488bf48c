package com.gardaro.guard.ui

import C.h0_2

/*
開啟連線健檢對話框。
*/
internal class ShowHealthAction internal constructor(
    private val showHealth: h0_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only sets the flag; HealthDismissAction clears it again.
        showHealth.value = true
    }
}
