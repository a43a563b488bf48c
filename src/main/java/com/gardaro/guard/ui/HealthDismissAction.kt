/*
 * Closes the connection health-check dialog by setting the shared visibility flag it holds to
 * false.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

/*
關閉連線健檢對話框。
*/
internal class HealthDismissAction internal constructor(
    private val showHealth: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showHealth.value = false
    }
}
