/*
 * Supplies the privacy fragment's title, subtitle and terms and privacy enabled flags from
 * AppCore, and passes link opening to the Navigator. loadSettings fills the LiveData fields, then
 * reports readiness; openPrivacyPolicy and openTerms send a URL and a localized title to showLink.
 */
package com.renvolia.templateapp.viewmodel.fragment.privacypolicy

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import mvvm.BaseViewModel
import theme.ThemeColor

class PrivacyPolicyFragmentVM : BaseViewModel<PrivacyPolicyFragmentVM.Navigator>() {

    interface Navigator : BaseViewModel.Callback<PrivacyPolicyFragmentVM> {
        fun showLink(link: String, title: String)
    }

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor

    val title = MutableLiveData<String>()
    val subtitle = MutableLiveData<Int>()
    val termsEnabled = MutableLiveData(false)
    val privacyEnabled = MutableLiveData(false)

    private fun logEvent(name: String) {
        // Intentionally does nothing
    }

    /**
     * If callback() gives null, nothing is shown.
     */
    private fun dispatchShowLink(link: String, title: String) = this.callback()?.showLink(link, title)

    fun loadSettings() {
        title.value = AppCore.getPrivacyTitle()
        subtitle.value = AppCore.getPrivacySubtitle()

        termsEnabled.value = AppCore.isTermsEnabled()
        privacyEnabled.value = AppCore.isPrivacyEnabled()

        // Readiness is reported after all four values are set, so a bound view sees them on first
        // bind.
        callback()?.onViewModelReady(this)
    }

    fun openPrivacyPolicy() {
        logEvent("gdprPrivacyPolicy")
        // strings must be assigned before this runs, or reading the lateinit property throws; a
        // missing URL or label is sent as an empty string.
        dispatchShowLink(AppCore.getPrivacyPolicyUrl() ?: "", strings.settings_menu_option_privacy ?: "")
    }

    fun openTerms() {
        logEvent("gdprTerms")
        dispatchShowLink(AppCore.getTermsUrl() ?: "", strings.settings_menu_option_terms ?: "")
    }


}
