/*
 * Clears the crash log through the view model, then closes the crash dialog by setting its shared
 * flag to false.
 */
package com.gardaro.guard.ui

import androidx.compose.runtime.MutableState

/*
清除崩潰紀錄並關閉紀錄對話框。
*/
internal class ClearCrashAction internal constructor(
    private val vm: MainViewModel,
    private val showCrash: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        vm.clearCrashLog()
        showCrash.value = false
    }
}
