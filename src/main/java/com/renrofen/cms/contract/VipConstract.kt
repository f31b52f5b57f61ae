package com.renrofen.cms.contract

import com.renrofen.cache.CacheManager

/**
 * The user's membership as last stored: type 1 live, 2 this app's own, 3 the partner's.
 */
class VipConstract {
    interface CallBack {
        fun vip(isVip: Boolean)
    }

    fun getVip(type: Int, callBack: CallBack) {
        val store = CacheManager.getUserStore()
        callBack.vip(when (type) {
            1 -> store.isLiveVip()
            2 -> store.isNewTvVip()
            else -> store.isTcVip()
        })
    }
}
