package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/** Shows the user's points balance; the my page's function row takes it as onUserPointsSuccess/onError. */
interface PointsView2 : IUserOfflineView {
    fun onPointsReceived(t: UserPoints) = onUserPointsSuccess(t)
    fun onPointsFailed(code: String, msg: String) = onError(code, msg)
    fun onUserPointsSuccess(t: UserPoints) {}
    fun onError(code: String, msg: String) {}
}
