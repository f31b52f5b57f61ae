/*
 * Callbacks PointsPresenter invokes: user points and point records each have a success method
 * taking the response and a failure method taking a code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/**
 * <pre>
 *     desc   : 积分接口回调。
 * </pre>
 */
interface PointsView : IUserOfflineView {
    /**
     * 积分信息。
     */
    fun showUserPoints(response: UserPoints)
    fun showUserPointsFail(code: String, msg: String)

    /**
     * 积分记录信息。
     */
    fun showPointsDetails(response: PointsDetails)
    fun showPointsDetailsFail(code: String, msg: String)
}
