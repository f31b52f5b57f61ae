/*
 * Applies a fetched user record. It stores the record on the provider's shared state, caches the
 * avatar and nickname, and sets the analytics user id.
 */
package com.renrofen.provider.impl

import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.host.libary.SensorData

internal class UserInfoApplier(private val provider: UserProvider) {
    operator fun invoke(manK: UserInfoK?) {
        try {
            provider.userState?.userInfo = manK
            CacheManager.getUserStore().setHead(manK?.avatar)
            CacheManager.getUserStore().setNick(manK?.nickName)
            // A null state or record yields the string "null".
            SensorData.userId = provider.userState?.userInfo?.userId.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
