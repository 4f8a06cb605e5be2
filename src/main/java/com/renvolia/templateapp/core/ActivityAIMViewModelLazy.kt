/*
 * Implements Lazy so that an activity's view model is looked up on first access and reused
 * afterward. The ViewModelStore keeps one instance per class, so the factory builds a new one only
 * when the store has none.
 */
package com.renvolia.templateapp.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/** The activity's view model of the given class, from its store, made by the given factory. */
class ActivityAIMViewModelLazy<VM : ViewModel>(
    private val activity: ComponentActivity,
    private val viewModelClass: KClass<VM>,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {
    private var cached: VM? = null

    override val value: VM
        get() = cached ?: ViewModelProvider(activity.viewModelStore, factoryProducer())
            .get(viewModelClass.java).also { cached = it }

    override fun isInitialized(): Boolean = cached != null
}
