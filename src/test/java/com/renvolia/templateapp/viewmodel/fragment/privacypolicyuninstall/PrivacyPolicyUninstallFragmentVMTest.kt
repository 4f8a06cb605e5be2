/*
 * Checks that loadPolicy copies AppCore's loading flag into loading and reports itself to the
 * attached view exactly once.
 */
package com.renvolia.templateapp.viewmodel.fragment.privacypolicyuninstall

import com.renvolia.templateapp.core.AppCore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** loadPolicy sets loading from the settings and tells the attached view. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyUninstallFragmentVMTest {
    @Test
    fun loadPolicySetsLoadingAndTellsTheView() {
        val vm = PrivacyPolicyUninstallFragmentVM()
        val view = object : PrivacyPolicyUninstallFragmentVM.View {
            val ready = mutableListOf<PrivacyPolicyUninstallFragmentVM>()
            override fun onViewModelReady(vm: PrivacyPolicyUninstallFragmentVM) { ready += vm }
        }
        vm.attach(view)
        // Starting from the opposite value proves that loadPolicy wrote the flag rather than
        // leaving it.
        vm.loading.value = !AppCore.isLoadingPrivacyPolicy()
        vm.loadPolicy()
        assertEquals(AppCore.isLoadingPrivacyPolicy(), vm.loading.value)
        assertEquals(listOf(vm), view.ready)
    }
}
