/*
 * Opens the crash log dialog by setting the shared visibility flag it holds to true.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

/*
開啟崩潰紀錄對話框。
*/
internal class ShowCrashAction internal constructor(
    private val showCrash: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCrash.value = true
    }
}
