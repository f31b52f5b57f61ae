/*
 * Rebuilds the Tx VIP fields of vipTimeInfo from a details response, using only TX_SPORTS_NBA_VIP
 * entries. The fields are cleared first, and each matching entry is appended to vipInfoList and
 * copied in. Active entries also mark the user paid. Exceptions are printed and swallowed.
 */
package com.renrofen.provider.impl

import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.core.log.Logger
import com.renrofen.cache.CacheManager
import com.renrofen.host.libary.SensorData

internal suspend fun UserProvider.updateTxVip(txVipDetails: TxVipDetails?) {
    try {
        userState?.vipTimeInfo?.vipNameTx = null
        userState?.vipTimeInfo?.vipEndTimeTx = null
        userState?.vipTimeInfo?.isTxVip = false

        txVipDetails?.response?.forEach {
            if (it.prdAlias == "TX_SPORTS_NBA_VIP") {
                userState?.vipTimeInfo?.vipInfoList?.add(UserProvider.VipInfoEntity(it.productName ?: "",
                    it.endDatetime ?: "", it.vip,
                    it.prdAlias, it.vipDaysTip))
                // With several matching entries, the last one decides these fields.
                userState?.vipTimeInfo?.isTxVip = it.vip
                userState?.vipTimeInfo?.vipNameTx = it.productName
                userState?.vipTimeInfo?.vipEndTimeTx = if (it.vip) it.endDatetime else "已过期"
                if (it.vip) {
                    Logger.info("UserProvider", "info: vip:true")
                    SensorData.isPay = true
                    CacheManager.getUserStore().markPaid()
                    CacheManager.getUserStore().setTcVip(true)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
