/*
 * Loads the user's watch history from the user center when started, and reloads it when the user
 * store reports a change under its key. Each answer sets the time stamp to now and goes unchanged,
 * null included, to the base class's callbacks.
 */
package com.renrofen.provider.impl

import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.provider.AuthChecker
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

/**
 * The user's records of one kind from the user center, reloaded whenever their store key changes.
 */
class HistoryDataProviderImpl : BaseProvider(AuthChecker(TYPE_KEY)) {

    /**
     * The canonical class name, which differs from this class's TYPE_KEY name.
     */
    override fun getKey(): String = HistoryDataProviderImpl::class.java.canonicalName

    override fun getName(): String = TYPE_KEY

    /**
     * A call made before the provider is started fetches nothing.
     */
    override fun syncRecords() {
        if (isStarted) {
            UserCenterService.getJMJHistory(object : UserCenterService.BeanListCallback {
                override fun onResult(list: List<UserCenterPageBean.Bean>?) {
                    timeStamp = System.currentTimeMillis()
                    notifyCallbacks(list)
                }
            })
        }
    }

    override fun onChange(key: String) {
        Logger.d(TAG, "onChange key: $key")
        // Keys of other record kinds are logged and ignored.
        if (TYPE_KEY == key) {
            // Takes the stored time, or 0 when the key is absent; a successful sync then
            // overwrites it with the current time.
            timeStamp = CacheManager.getUserStore().getLong(TYPE_KEY, 0L)
            syncRecords()
        }
    }

    companion object {
        const val TYPE_KEY = "uc_type_history"
        const val TAG = "HistoryProvider"
    }
}
