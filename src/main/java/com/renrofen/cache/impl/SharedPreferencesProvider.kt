/*
 * Backs each namespace with its own private SharedPreferences file. The store is created on first
 * request and cached, and the map lock keeps it to one store per name.
 */
package com.renrofen.cache.impl

import android.content.Context
import com.renrofen.cache.NamespaceProvider
import com.renrofen.cache.PreferenceStore

class SharedPreferencesProvider(private val context: Context) : NamespaceProvider {
    private val sharedImplMap = HashMap<String, PreferenceStore>()

    override fun getStore(name: String): PreferenceStore {
        synchronized(sharedImplMap) {
            if (!sharedImplMap.containsKey(name)) {
                sharedImplMap[name] = SharedPreferencesStore(context, name)
            }
            return sharedImplMap[name]!!
        }
    }

    /**
     * Only stores created so far are in the map. For example, if only "User" was requested, the
     * "Setting" file is left untouched.
     */
    override fun clear() {
        synchronized(sharedImplMap) {
            sharedImplMap.values.forEach {
                it.clear()
            }
        }
    }

}
