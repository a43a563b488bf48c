/*
 * Closes the diagnostics dialog by setting the shared visibility flag it holds to false.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

/*
關閉診斷對話框。
*/
internal class DiagDismissAction internal constructor(
    private val showDiag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDiag.value = false
    }
}
