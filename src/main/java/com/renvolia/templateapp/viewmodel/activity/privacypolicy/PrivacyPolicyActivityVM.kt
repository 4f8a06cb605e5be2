/*
 * Drives the privacy flow as two states held in declined: the policy screen first, a consent
 * screen after one decline. initialize resets to not declined, which asks the Navigator for the
 * policy fragment, then reports readiness. Accepting in either state clears declined, marks
 * consent as shown and dispatches a CONSENT_COMPLETE event. Declining once shows the consent
 * fragment; declining again closes the app.
 */
package com.renvolia.templateapp.viewmodel.activity.privacypolicy

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import events.AppEvent
import manager.AppController
import manager.EventDispatcher
import mvvm.BaseViewModel
import theme.ThemeColor

class PrivacyPolicyActivityVM : BaseViewModel<PrivacyPolicyActivityVM.Navigator>() {

    interface Navigator : BaseViewModel.Callback<PrivacyPolicyActivityVM> {
        fun showPrivacyPolicyFragment()
        fun showConsentFragment()
    }

    lateinit var style: Styles.Style
    lateinit var strings: Languages.Language.Strings
    lateinit var primaryColor: ThemeColor

    /**
     * LiveData so bound views can react; becomes true after the first decline.
     */
    val declined = MutableLiveData(false)

    private fun logConsentComplete() {
        EventDispatcher.dispatch(AppEvent(this, AppEvent.Type.CONSENT_COMPLETE))
    }

    private fun setDeclined(declined: Boolean) {
        this.declined.value = declined
        if (declined)
            dispatchShowConsent()
        else
            dispatchShowPrivacyPolicy()
    }

    private fun logEvent(name: String) {
        // Intentionally does nothing
    }

    private fun markConsentShown() = AppController.markConsentShown()

    private fun dispatchShowPrivacyPolicy() {
        callback()?.showPrivacyPolicyFragment()
    }

    private fun dispatchShowConsent() {
        callback()?.showConsentFragment()
    }


    fun onAccept() {
        // Both branches differ only in the log name, and accepting does not switch the fragment
        // back.
        if (declined.value == true) {
            logEvent("gdprDeclinedAccept")
            declined.value = false
            markConsentShown()
            logConsentComplete()
        } else {
            logEvent("gdprAccept")
            declined.value = false
            markConsentShown()
            logConsentComplete()
        }
    }

    fun onDecline() {
        if(declined.value == true) {
            logEvent("gdprCloseApp")
            AppController.closeApp()
        } else {
            logEvent("gdprDecline")
            // Set here and again in setDeclined, which also shows the consent fragment.
            declined.value = true
            setDeclined(true)
        }
    }

    fun initialize() {
        // The policy fragment is requested before readiness is reported, so binding follows the
        // first fragment transaction.
        setDeclined(false)
        callback()?.onViewModelReady(this)
    }
}
