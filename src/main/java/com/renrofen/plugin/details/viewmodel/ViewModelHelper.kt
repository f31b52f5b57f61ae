package com.renrofen.plugin.details.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/** View models kept per key (a block id), so each block of a page gets its own instance. */
object ViewModelHelper {
    @JvmStatic
    fun <T : ViewModel> getViewModel(store: ViewModelStore, key: String?, clazz: Class<T>): T =
        ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
            .get("${clazz.name}:${key ?: ""}", clazz)
}
