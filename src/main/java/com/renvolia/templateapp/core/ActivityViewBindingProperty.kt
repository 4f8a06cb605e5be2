/*
 * Property delegate that, on its first read, inflates the activity's data-binding layout and sets
 * it as the content view, then caches the binding. It clears the cache after the activity is
 * destroyed. The first getValue registers the destroy observer, inflates the layout and attaches
 * the activity as lifecycle owner; later reads return the cached binding.
 */
package com.renvolia.templateapp.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

class ActivityViewBindingProperty<T: ViewDataBinding> internal constructor(
    private val layoutRes: Int
) {
    private var binding: ViewDataBinding? = null

    private fun inflateBinding(activity: Activity): T {
        return DataBindingUtil.setContentView(activity, layoutRes)
    }

    operator fun getValue(
        thisRef: AppCompatActivity,
        property: KProperty<*>
    ): T {
        var binding = binding
        if (binding == null) {
            thisRef.lifecycle.addObserver(lifecycleObserver)
            // setContentView replaces whatever content the activity already had, so the first read
            // belongs where content is normally set, such as onCreate.
            binding = inflateBinding(thisRef)
            binding.setLifecycleOwner(thisRef)
            this.binding = binding
        }
        @Suppress("UNCHECKED_CAST") return binding as T
    }

    private val lifecycleObserver = BindingLifecycleObserver()

    private inner class BindingLifecycleObserver : DefaultLifecycleObserver {
        private val handler = Handler(Looper.getMainLooper())

        /* Callback for the activity onDestroy*/
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            // Clearing is posted to the main looper rather than done at once, so code still
            // running in this destroy pass can read the binding.
            handler.post { binding = null }
        }
    }
}
