/*
 * Single process-wide entry to the key-value cache. init builds one SharedPreferences-backed
 * NamespaceProvider and the user, setting and update stores over it, and the getters hand those
 * fields out. init must run before any getter, getStore, getConfig or clearAll, because the
 * lateinit fields throw UninitializedPropertyAccessException until it has run.
 */
package com.renrofen.cache

import android.content.Context
import com.renrofen.cache.impl.SettingStore
import com.renrofen.cache.impl.SharedPreferencesProvider
import com.renrofen.cache.impl.UpdateStore
import com.renrofen.cache.impl.UserStore

object CacheManager {

    /**
     * 使用SharedPreferences
     */
    const val MODE_PREFERENCES = 0

    /**
     * 使用MMKV
     */
    const val MODE_MMKV = 1

    private const val DEFAULT_FLAG = MODE_PREFERENCES

    const val KEY_SERVER_ADDRESS = "server_address"
    const val KEY_TERMINAL_CONFIG = "terminal_config"
    const val KEY_FEED_ID = "feedId"
    const val KEY_POINT_TASK = "point_task"
    const val KEY_SET_UNACCREDIT = "set_unaccredit_2"
    const val KEY_SET_UNLOGIN = "set_unlogin"

    /**
     * Shared by all three stores, so a value written through UserStore is also visible through
     * getStore("User"), and the reverse.
     */
    private lateinit var mDataLocalImpl: NamespaceProvider
    private lateinit var mUserData: UserStore
    private lateinit var mSetting: SettingStore
    private lateinit var mUpdater: UpdateStore
    private var clearListener: OnClearDataListener? = null

    @JvmStatic
    fun getSettingStore(): SettingStore {
        return mSetting
    }

    @JvmStatic
    fun getUpdateStore(): UpdateStore {
        return mUpdater
    }

    @JvmStatic
    fun getUserStore(): UserStore {
        return mUserData
    }

    @JvmStatic
    fun clearAll() {
        // Goes straight to the provider, so only namespaces already opened in this process are
        // cleared. UserStore.onClear, with its listener, is not run, and UserStore's MMKV copy is
        // left as it is.
        mDataLocalImpl.clear()
    }

    @JvmStatic
    fun getStore(name: String): PreferenceStore {
        return mDataLocalImpl.getStore(name)
    }

    @JvmStatic
    fun getConfig(): PreferenceStore {
        return getStore("config")
    }

    @JvmStatic
    @Synchronized
    fun init(context: Context, clearListener: OnClearDataListener? = null) {
        // Later calls change nothing, even when they pass another listener.
        if (!this::mDataLocalImpl.isInitialized) {
            mDataLocalImpl = when (DEFAULT_FLAG) {
                else -> {
                    SharedPreferencesProvider(context)
                }
            }
            mUserData = UserStore(context, mDataLocalImpl, clearListener)
            mSetting = SettingStore(mDataLocalImpl)
            mUpdater = UpdateStore(mDataLocalImpl)
        }
    }

    interface OnClearDataListener {
        fun onClearData()
    }

}
