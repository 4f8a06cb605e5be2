/*
 * Shows the privacy policy screen. onViewCreated gets the fragment's view model, gives it the app
 * strings, attaches this fragment as its navigator and starts loadSettings. Through the navigator,
 * onViewModelReady binds the view model into the layout, and showLink opens a link.
 */
package privacypolicy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.FragmentViewBindingProperty
import com.renvolia.templateapp.databinding.FragmentPrivacyPolicyBinding
import com.renvolia.templateapp.viewmodel.fragment.privacypolicy.PrivacyPolicyFragmentVM

class PrivacyPolicyFragment : Fragment(R.layout.fragment_privacy_policy), PrivacyPolicyFragmentVM.Navigator {

    private val binding: FragmentPrivacyPolicyBinding by FragmentViewBindingProperty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider scopes the view model to this fragment, so a view re-created on
        // rotation gets the same instance.
        val viewModel = ViewModelProvider(this).get(PrivacyPolicyFragmentVM::class.java)
        viewModel.strings = AppCore.getStrings()
        viewModel.attach(this)
        viewModel.loadSettings()
    }

    override fun onViewModelReady(vm: PrivacyPolicyFragmentVM) {
        binding.setVm(vm)
    }

    override fun showLink(link: String, title: String) {
        // Opens the link in whatever app handles ACTION_VIEW; if none is installed, startActivity
        // throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra(Intent.EXTRA_TITLE, title))
    }
}
