package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

/**
 * Loads the points balance for a token and hands it to the view until released.
 */
class PointsPresenterImpl(private var view: PointsView2?) : TokenCallback {

    override fun onTokenReceived(token: String) {
        val target = view ?: return
        PointsModleK().getUserPoints(token, object : INetObserve<UserPoints>(target) {
            override fun onNetSuccess(t: UserPoints) {
                view?.onPointsReceived(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view?.onPointsFailed(code, msg)
            }
        })
    }

    /** Loads the balance of the logged-in user (userId) with the stored token. */
    fun loadPoints(userId: String) {
        if (userId.isNotEmpty()) onTokenReceived(CacheManager.getUserStore().getToken())
    }

    fun release() {
        view = null
    }
}
