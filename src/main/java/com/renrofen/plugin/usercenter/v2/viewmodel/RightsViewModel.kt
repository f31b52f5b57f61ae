/*
 * Sends an order code with the stored token to the user-center API and delivers the answer to a
 * callback on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.viewmodel

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.net.NetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the gift code of the user's latest paid order.
 */
class RightsViewModel {
    fun getOrderCode(orderCode: String = "", callback: OrderCodeCallback) {
        // The request runs on the io scheduler. Each response goes to the callback, and an error
        // delivers null in its place.
        NetClient.userCenterNewApi.getPaidCardSwap("Bearer " + CacheManager.getUserStore().getToken(), orderCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onOrderCode(it) }, { callback.onOrderCode(null) })
    }
}
