/*
 * Typed access to the "Setting" namespace, where the sync status is kept under the key syncStatus
 * and reads as 0 until it is set.
 */
package com.renrofen.cache.impl

import com.renrofen.cache.NamespaceProvider
import com.renrofen.cache.NamespacedStore

class SettingStore(private val dataLocal: NamespaceProvider) : NamespacedStore(NAME, dataLocal) {

    companion object {
        private const val NAME = "Setting"
    }

    fun getSyncStatus(): Int {
        return dataLocal.getStore(NAME).getInt("syncStatus", 0)
    }

    fun setSyncStatus(syncStatus: Int) {
        dataLocal.getStore(NAME).put("syncStatus", syncStatus)
    }

}
