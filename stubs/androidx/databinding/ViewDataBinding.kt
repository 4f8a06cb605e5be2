package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * STAND-IN for androidx.databinding's ViewDataBinding (databinding-runtime is not served). A
 * binding holds its layout's root and, once given a lifecycle owner, follows the LiveData it binds.
 */
abstract class ViewDataBinding(val root: View) {
    private var lifecycleOwner: LifecycleOwner? = null

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
    }

    /** Follows the data while the owner lives; without an owner, takes its value once. */
    protected fun <T> observe(data: LiveData<T>, onChanged: (T) -> Unit) {
        val owner = lifecycleOwner
        if (owner != null) data.observe(owner) { onChanged(it) } else data.value?.let(onChanged)
    }
}
