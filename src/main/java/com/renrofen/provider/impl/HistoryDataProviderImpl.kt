package com.renrofen.provider.impl

import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.provider.AuthChecker
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

/** The watch history for the home page's history blocks and the top bar, from the user center. */
class HistoryDataProviderImpl : BaseProvider(AuthChecker(TYPE_KEY)) {

    override fun getKey(): String = HistoryDataProviderImpl::class.java.canonicalName

    override fun getName(): String = TYPE_KEY

    override fun syncRecords2() {
        if (isStarted) {
            Logger.d(TAG, "syncRecords()")
            UserCenterService.getJMJHistory(object : UserCenterService.BeanListCallback {
                override fun onResult(list: List<UserCenterPageBean.Bean>?) {
                    timeStamp = System.currentTimeMillis()
                    notifyCallbacks(list)
                }
            })
        }
    }

    override fun onChange(key: String) {
        if (TYPE_KEY == key) {
            timeStamp = CacheManager.userStore.getLong(TYPE_KEY, 0L)
            syncRecords2()
        }
    }

    companion object {
        const val TYPE_KEY = "uc_type_history"
        const val TAG = "HistoryProvider"
    }
}
