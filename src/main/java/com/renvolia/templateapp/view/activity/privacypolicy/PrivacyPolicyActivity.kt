/*
 * Hosts the privacy policy and consent screens in one container, with the view model choosing
 * which fragment shows. onCreate colors the status bar from the app style, attaches the activity
 * as the view model's Navigator and then initializes it. The view model then calls back into the
 * show methods and onViewModelReady, which binds it to the layout.
 */
package com.renvolia.templateapp.view.activity.privacypolicy

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import colors.parseColor
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.ActivityAIMViewModelLazy
import com.renvolia.templateapp.core.ActivityViewBindingProperty
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.databinding.ActivityPrivacyPolicyBinding
import com.renvolia.templateapp.viewmodel.activity.privacypolicy.PrivacyPolicyActivityVM
import consent.ConsentFragment
import privacypolicy.PrivacyPolicyFragment
import statusbar.StatusBarHelper

class PrivacyPolicyActivity : BaseActivity(),PrivacyPolicyActivityVM.Navigator {

    /**
     * The view model is created on first access of viewModel, using the activity's default
     * factory.
     */
    private val viewModelLazy = ActivityAIMViewModelLazy(this, PrivacyPolicyActivityVM::class) { defaultViewModelProviderFactory }
    private val viewModel: PrivacyPolicyActivityVM by viewModelLazy

    private val bindingProperty = ActivityViewBindingProperty<ActivityPrivacyPolicyBinding>(R.layout.activity_privacy_policy)
    val binding: ActivityPrivacyPolicyBinding by bindingProperty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When shouldBail returns true, no status bar, view model or fragment setup happens.
        if (shouldBail()) return
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val style = AppCore.getStyle()
            // A missing primary background color falls back to black, and a LIGHT style type is
            // passed as the last argument.
            StatusBarHelper.setColor(this, style.primaryBackgroundColor?.parseColor() ?: Color.BLACK, style.type == Styles.StyleType.LIGHT)
        }
        // Attaching comes first because initialize reports back through callback(), which drives
        // the fragment and binding calls.
        viewModel.attach(this)
        viewModel.initialize()
    }

    override fun onViewModelReady(vm: PrivacyPolicyActivityVM) {
        binding.setVm(vm)
    }

     override fun showPrivacyPolicyFragment() {
         // replace swaps out whatever fragment is in the container, so switching screens never
         // stacks them, and no back stack entry is added.
         supportFragmentManager
             .beginTransaction()
             .replace(R.id.privacy_policy_activity_content_container, PrivacyPolicyFragment())
             .commit()
     }

    override fun showConsentFragment() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.privacy_policy_activity_content_container, ConsentFragment())
            .commit()
    }
}
