/*
 * Fetches the person list from UserCenterService and passes it to callbacks through BaseProvider's
 * notifyCallbacks. Access is guarded by an AuthChecker built on the same type key that getName
 * returns. A change signal for that key reloads the stored timestamp and then fetches again.
 */
package com.renrofen.provider.impl

import android.content.Context
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.provider.AuthChecker
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

class AttentionProvider : BaseProvider(AuthChecker(TYPE_KEY)) {

    override fun getKey(): String {
        return AttentionProvider::class.java.canonicalName
    }


    override fun syncRecords() {
        // Does nothing until the provider is started, so a change signal before start only updates
        // timeStamp.
        if (isStarted) {
            Logger.d("HistoryProvider", "syncRecords()")
            UserCenterService.getPersons(object : UserCenterService.BeanListCallback {
                override fun onResult(list: List<UserCenterPageBean.Bean>?) {
                    // timeStamp records when the result arrived and is set before notifying; a
                    // null list is passed on as is.
                    timeStamp = System.currentTimeMillis()
                    notifyCallbacks(list)
                }
            })
        }
    }

    override fun onChange(key: String) {
        Logger.d(TAG, "onChange key: $key")
        if (TYPE_KEY == key) {
            // Uses 0 when nothing is stored; a later successful fetch overwrites this value with
            // the current time.
            timeStamp = CacheManager.getUserStore().getLong(TYPE_KEY, 0L)
            syncRecords()
        }
    }

    override fun getName(): String {
        return TYPE_KEY
    }

    override fun onActivityChange(context: Context) {

    }

    companion object {
        const val TYPE_KEY = "uc_type_person"
        const val TAG = "AttentionProvider"
    }
}
