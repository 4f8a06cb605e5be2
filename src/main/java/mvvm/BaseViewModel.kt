/*
 * Narrows the base view model so that its attached view comes back typed as the callback C.
 */
package mvvm

/** A view model whose attached view is its callback, such as a screen's navigator. */
abstract class BaseViewModel<C> : base.BaseViewModel<C>() {

    interface Callback<VM> : base.BaseViewModel.View<VM>

    fun callback(): C? = getView()
}
