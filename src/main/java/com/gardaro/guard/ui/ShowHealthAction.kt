/*
 * Opens the connection health-check dialog by setting the shared visibility flag it holds to true.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

/*
開啟連線健檢對話框。
*/
internal class ShowHealthAction internal constructor(
    private val showHealth: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHealth.value = true
    }
}
