/*
 * Asks the view model to show the pause confirmation dialog.
 */
package com.gardaro.guard.ui

/*
開啟暫停確認對話框。
*/
internal class ConfirmPauseAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.showConfirmPause(true)
    }
}
