/*
 * Creates the child once, on first read of value, by reflection through its no-argument
 * constructor.
 */
package com.renvolia.templateapp.core

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/** A child view model of the owner, made on first use. */
class ViewModelDelegate<T : ViewModel>(owner: ViewModel, private val viewModelClass: KClass<T>) {
    val value: T by lazy { viewModelClass.java.getDeclaredConstructor().newInstance() }
}
