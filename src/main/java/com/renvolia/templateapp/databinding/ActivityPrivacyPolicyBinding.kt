/*
 * Looks up the privacy activity's content container and its accept and decline buttons once, at
 * construction. setVm then connects the two buttons to the view model's accept and decline
 * handlers.
 */
package com.renvolia.templateapp.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.renvolia.templateapp.R
import com.renvolia.templateapp.viewmodel.activity.privacypolicy.PrivacyPolicyActivityVM

/** Binding of layout/activity_privacy_policy. */
class ActivityPrivacyPolicyBinding(root: View) : ViewDataBinding(root) {
    val privacyPolicyActivityContentContainer: FrameLayout = root.findViewById(R.id.privacy_policy_activity_content_container)
    val privacyPolicyAccept: Button = root.findViewById(R.id.privacy_policy_accept)
    val privacyPolicyDecline: Button = root.findViewById(R.id.privacy_policy_decline)

    /**
     * Calling this again replaces the listeners, since a view keeps only one click listener.
     */
    fun setVm(vm: PrivacyPolicyActivityVM) {
        privacyPolicyAccept.setOnClickListener { vm.onAccept() }
        privacyPolicyDecline.setOnClickListener { vm.onDecline() }
    }
}
