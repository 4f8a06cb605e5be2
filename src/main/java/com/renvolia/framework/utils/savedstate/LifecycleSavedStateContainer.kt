/*
 * Keeps one Bundle under a fixed key in a SavedStateRegistry for the life of an owner. On
 * construction it takes the restored bundle for the key, or an empty one, and registers itself as
 * the provider. Each save returns that same bundle, so whatever callers write into restoredState
 * is what gets saved. On ON_DESTROY it removes both the observer and the provider.
 */
package com.renvolia.framework.utils.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

internal class LifecycleSavedStateContainer(
    private val savedStateKey: String,
    lifecycleOwner: LifecycleOwner,
    private val savedStateRegistryOwner: SavedStateRegistryOwner
) : LifecycleEventObserver,
    SavedStateRegistry.SavedStateProvider {

    val restoredState: Bundle
    private val newState: Boolean

    init {
        lifecycleOwner.lifecycle.addObserver(this)

        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        // Consuming removes the entry from the registry, so a second read of the same key returns
        // null; registering a key that is already registered makes the registry throw.
        val restoredState = savedStateRegistry.consumeRestoredStateForKey(savedStateKey)
        newState = restoredState == null
        this.restoredState = restoredState ?: Bundle()
        savedStateRegistry.registerSavedStateProvider(savedStateKey, this)
    }

    override fun saveState(): Bundle = restoredState

    fun isNewState(): Boolean = newState

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                source.lifecycle.removeObserver(this)
                savedStateRegistryOwner.savedStateRegistry.unregisterSavedStateProvider(savedStateKey)
            }
            else -> {
            }
        }
    }
}
