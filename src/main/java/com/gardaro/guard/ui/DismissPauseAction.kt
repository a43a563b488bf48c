/*
 * Hides the pause confirmation dialog through the view model without pausing anything.
 */
package com.gardaro.guard.ui

/*
關閉暫停確認對話框。
*/
internal class DismissPauseAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.showConfirmPause(false)
    }
}
