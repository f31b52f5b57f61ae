/*
 * Gives Kotlin and Java callers static access to the application held by DetailsCallback, and to
 * view models taken from an owner or a store.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** The application context and view models created with the default factory. */
object AppHelper {
    /**
     * Throws a NullPointerException when DetailsCallback.application has not been set yet.
     */
    @JvmStatic
    fun getAppContext(): Context = DetailsCallback.application!!

    @JvmStatic
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        getViewModel(owner.viewModelStore, clazz)

    @JvmStatic
    fun <T : ViewModel> getViewModel(store: ViewModelStore, clazz: Class<T>): T =
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[clazz]
}
