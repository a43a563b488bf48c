package com.gardaro.guard.ui

import C.h0_2

/*
關閉連線健檢對話框。
*/
internal class HealthDismissAction internal constructor(
    private val showHealth: h0_2<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only clears the flag that ShowHealthAction sets to true.
        showHealth.value = false
    }
}
