/*
 * Starts protection by calling the view model's start method.
 */
package com.gardaro.guard.ui

/*
啟用保護。
*/
internal class StartAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.startProtection()
    }
}
