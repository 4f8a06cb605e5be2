/*
 * Property delegate that, on its first read, binds the fragment's existing view instead of
 * inflating one, caches the binding, and drops it once the fragment's view lifecycle is destroyed.
 */
package com.renvolia.templateapp.core

import android.os.Handler
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

class FragmentViewBindingProperty<T: ViewDataBinding> internal constructor(
) {
    private var binding: ViewDataBinding? = null

    operator fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): T {
        var binding = binding
        if (binding == null) {
            // requireView throws if this is read before onCreateView has returned a view; the
            // observer goes on the view lifecycle, not the fragment's, so the cache follows each
            // view instance.
            val view = thisRef.requireView()
            thisRef.viewLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            // bind returns null when the view's layout is not a data-binding layout, and in that
            // case the !! below throws.
            binding = DataBindingUtil.bind(view)
            binding?.setLifecycleOwner(thisRef.viewLifecycleOwner)
            this.binding = binding
        }
        @Suppress("UNCHECKED_CAST") return binding!! as T
    }

    private val lifecycleObserver = BindingLifecycleObserver()

    private inner class BindingLifecycleObserver : DefaultLifecycleObserver {
        private val handler = Handler(Looper.getMainLooper())

        /* Callback for the fragment view's onDestroy*/
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            // Posted rather than cleared immediately, so code running during view destruction can
            // still read the binding; the next view is bound again on its first read.
            handler.post { binding = null }
        }
    }
}
