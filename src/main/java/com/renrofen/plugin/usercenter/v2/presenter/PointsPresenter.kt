/*
 * Fetches a user's points and point records through two models and passes each result, or a
 * failure code and message, to PointsView. It implements ILoginCallback: onPayFailed requests the
 * points for a token, and onPayFinished requests the record list. Each call builds its own
 * INetObserve with the view, and the two models are created with the presenter.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.IRecordListModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK
import com.renrofen.plugin.usercenter.v2.model.RecordListModleK

/**
 * <pre>
 *     desc   : 积分相关
 * </pre>
 */
class PointsPresenter(val view: PointsView) : ILoginCallback {
    private val recordListModel: IRecordListModleK = RecordListModleK()
    private val pointsModel: IPointsModleK = PointsModleK()

    /**
     * 获取用户的积分，通过用户令牌（token）作为参数。
     */
    override fun onPayFailed(token: String) {
        pointsModel.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) {
                view.showUserPoints(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showUserPointsFail(code, msg)
            }
        })
    }

    /**
     * 积分记录获取。
     */
    override fun onPayFinished(phoneNumber: String?, exchangeId: Boolean, exchangeUrl: Int, productKey: String?) {
        // All four arguments go to getRecordList unchanged and in the same order, so the nullable
        // phone number and product key reach the model as null when absent.
        recordListModel.getRecordList(
            phoneNumber,
            exchangeId,
            exchangeUrl,
            productKey,
            object : INetObserve<PointsDetails>(view) {
                override fun onNetSuccess(t: PointsDetails) {
                    view.showPointsDetails(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.showPointsDetailsFail(code, msg)
                }
            })
    }
}
