/*
 * Holds the loading flag plus the style, strings and color a privacy-policy fragment reads, and
 * hands itself to the attached view once loadPolicy has copied the flag from AppCore.
 */
package com.renvolia.templateapp.viewmodel.fragment.privacypolicyuninstall

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import theme.ThemeColor

class PrivacyPolicyUninstallFragmentVM : BaseViewModel<PrivacyPolicyUninstallFragmentVM.View>() {
    val loading = MutableLiveData(false)
    /**
     * These three lateinit fields are never set here, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor

    fun loadPolicy() {
        loading.value = AppCore.isLoadingPrivacyPolicy()

        val view = getView()
        view?.onViewModelReady(this)
    }

    interface View : BaseViewModel.View<PrivacyPolicyUninstallFragmentVM>
}
