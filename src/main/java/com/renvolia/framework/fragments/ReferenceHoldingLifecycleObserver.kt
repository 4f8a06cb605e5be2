package com.renvolia.framework.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Forwards every lifecycle event of the observed owner to the held action; it never unregisters itself.
internal class ReferenceHoldingLifecycleObserver : LifecycleEventObserver {
    /**
     * Must be assigned before the observer is added to a lifecycle, or the first event throws.
     */
    lateinit var action : (LifecycleEventObserver, LifecycleOwner, Lifecycle.Event) -> Unit

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Passes itself so the action can remove this observer.
        action(this, source, event)
    }
}
