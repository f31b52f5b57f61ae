package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/** Shows the user's points balance. */
interface PointsView2 : IUserOfflineView {
    fun onPointsReceived(t: UserPoints)
    fun onPointsFailed(code: String, msg: String)
}
