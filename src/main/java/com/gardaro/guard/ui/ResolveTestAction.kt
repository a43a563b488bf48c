/*
 * Clears the previous resolve result, then asks the view model to run a new resolve test.
 */
package com.gardaro.guard.ui

/*
解析測試：先清除上一次的結果，再重新發起解析。
*/
internal class ResolveTestAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.clearResolveTest()
        vm.testResolve()
    }
}
