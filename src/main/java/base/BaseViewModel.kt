/*
 * Links a view model to its view weakly; getView gives null before attach or after the view is
 * collected.
 */
package base

import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

/** A view model that tells its attached view, held weakly, when it is ready. */
abstract class BaseViewModel<V> : ViewModel() {

    interface View<VM> {
        fun onViewModelReady(vm: VM)
    }

    private var view: WeakReference<V>? = null

    fun attach(view: V) {
        this.view = WeakReference(view)
    }

    fun getView(): V? = view?.get()
}
