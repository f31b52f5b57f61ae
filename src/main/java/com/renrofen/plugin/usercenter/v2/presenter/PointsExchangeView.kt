/*
 * Declares the points shop's callbacks. None has a default, so every implementer must handle all
 * six. ExchangePresenterImpl sends both list-load failures to onExchangeError and calls
 * showUserPoints only on success.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/** The points shop: rewards, the balance, the user's exchanges and exchange results. */
interface PointsExchangeView : IUserOfflineView {
    fun onPointsExchangeLoaded(pointsExchangeList: PointsExchangeList)
    fun showUserPoints(userPoints: UserPoints)
    fun onMyExchangeLoaded(myPointsExchangeList: MyExchangeList)
    fun onExchangeSuccess(code: String, msg: String)
    fun onExchangeFailure(code: String, msg: String)
    fun onExchangeError(code: String, msg: String)
}
