/*
 * Binds the privacy fragment's title, subtitle and two buttons. setVm keeps each view in step with
 * a LiveData field of the view model and sends button clicks to the view model's open handlers.
 */
package com.renvolia.templateapp.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.fragment.privacypolicy.PrivacyPolicyFragmentVM

/** Binding of layout/fragment_privacy_policy. */
class FragmentPrivacyPolicyBinding(root: View) : ViewDataBinding(root) {
    val privacyPolicyTitle: TextView = root.findViewById(R.id.privacy_policy_title)
    val privacyPolicySubtitle: TextView = root.findViewById(R.id.privacy_policy_subtitle)
    val privacyPolicyButton: Button = root.findViewById(R.id.privacy_policy_button)
    val termsButton: Button = root.findViewById(R.id.terms_button)

    fun setVm(vm: PrivacyPolicyFragmentVM) {
        observe(vm.title) { privacyPolicyTitle.text = it }
        observe(vm.subtitle) { privacyPolicySubtitle.setText(it) }
        // A disabled button takes no taps, so its open handler is not reached from the screen
        // while the matching setting is off.
        observe(vm.privacyEnabled) { privacyPolicyButton.isEnabled = it }
        observe(vm.termsEnabled) { termsButton.isEnabled = it }
        privacyPolicyButton.setOnClickListener { vm.openPrivacyPolicy() }
        termsButton.setOnClickListener { vm.openTerms() }
    }
}
