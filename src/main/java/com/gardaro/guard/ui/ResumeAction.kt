/*
 * Resumes protection by calling the view model's resume method.
 */
package com.gardaro.guard.ui

/*
恢復保護。
*/
internal class ResumeAction internal constructor(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.resumeProtection()
    }
}
