/*
 * Rebuilds the NewTV and Ysp VIP fields of the current user's vipTimeInfo from a details response
 * and mirrors entitlements into the cached user store. Both slots are cleared first. Each response
 * entry is then appended to vipInfoList and routed by prdAlias to the movie, sports or
 * super-sports handling. Any exception is printed and swallowed, which can leave the state partly
 * updated.
 */
package com.renrofen.provider.impl

import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cache.CacheManager
import com.renrofen.host.libary.SensorData

internal suspend fun UserProvider.updateNewTvVip(newTvVipDetails: NewTvVipDetails?) {
    try {
        // Resetting before the loop makes a package absent from the response read as not owned
        // instead of keeping its old value.
        userState?.vipTimeInfo?.vipNameNewTv = null
        userState?.vipTimeInfo?.vipEndTimeNewTv = null
        userState?.vipTimeInfo?.isNewTvVip = false

        userState?.vipTimeInfo?.vipNameYsp = null
        userState?.vipTimeInfo?.vipEndTimeYsp = null
        userState?.vipTimeInfo?.isYspVip = false

        // Entries are only appended here, and this function never clears vipInfoList.
        newTvVipDetails?.response?.forEachIndexed { index, it ->
            userState?.vipTimeInfo?.vipInfoList?.add(UserProvider.VipInfoEntity(it.productName ?: "",
                it.expireTime ?: "", it.expireFlag,
                it.prdAlias, it.vipDaysTip))
            // An active package shows its expiry time, and a lapsed one shows the fixed 已过期 label.
            val vipEndTime = if (it.expireFlag) it.expireTime else "已过期"
            if (it.expireFlag) {
                SensorData.isPay = true
                CacheManager.getUserStore().markPaid()
            }
            when (it.prdAlias) {
                "LIVE_MOVIE_VIP" -> {
                    // 电影会员
                    CacheManager.getUserStore().setLiveVip(it.expireFlag)
                    CacheManager.getUserStore().setLiveProductId(it.productId)
                }
                "SPORTS_PKG" -> {
                    // The index is the entry's position in the response, so if two entries share
                    // this alias, the later one wins.
                    userState?.vipTimeInfo?.newTVIndex = index
                    userState?.vipTimeInfo?.isNewTvVip = it.expireFlag
                    userState?.vipTimeInfo?.vipNameNewTv = it.productName
                    userState?.vipTimeInfo?.vipEndTimeNewTv = vipEndTime
                    CacheManager.getUserStore().setNewTvVip(it.expireFlag)
                }
                "SPORTS_SUPER_PKG" -> {
                    userState?.vipTimeInfo?.yspIndex = index
                    userState?.vipTimeInfo?.isYspVip = it.expireFlag
                    userState?.vipTimeInfo?.vipNameYsp = it.productName
                    userState?.vipTimeInfo?.vipEndTimeYsp = vipEndTime
                    CacheManager.getUserStore().setYspVip(it.expireFlag)
                    // An active super package also sets the store's NewTV flag, but a lapsed one
                    // leaves that flag untouched.
                    if (it.expireFlag) CacheManager.getUserStore().setNewTvVip(true)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
