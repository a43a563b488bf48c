/*
 * Adapts the view model's endpoint-test clearing into a no-argument callback that can be handed
 * around as a function value.
 */
package com.gardaro.guard.ui

private class ClearEndpointTestAction(
    private val vm: MainViewModel
) : () -> Unit {

    override fun invoke(): Unit = vm.clearEndpointTest()
}
