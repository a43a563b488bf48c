/*
 * Confirms the pause: it hides the confirmation dialog first, then pauses protection through the
 * view model.
 */
package com.gardaro.guard.ui

/*
確認暫停：關閉確認對話框後暫停保護。
*/
internal class PauseAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.showConfirmPause(false)
        vm.pauseProtection()
    }
}
