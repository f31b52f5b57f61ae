/*
 * Implements the UserVipCallback methods as the points shop's three loads. Each builds a fresh
 * model and an INetObserve tied to the view, whose callbacks forward straight to
 * PointsExchangeView. The parameter names come from UserVipCallback, so their meaning here is set
 * by which model argument they fill.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.ExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.PointsExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

/**
 * The points shop's loads: showPayResult loads the rewards (token, mode, filters), showVipState the
 * user's exchanges (mode, filters) and showMessage the balance for a token. Failures of the list
 * loads go to onExchangeError.
 */
class ExchangePresenterImpl(private val view: PointsExchangeView) : UserVipCallback {

    /**
     * vipReqNum is the mode, isFromPay the ignoreGoods filter and doCheckAll the ignoreProduct
     * filter.
     */
    override fun showVipState(vipReqNum: Int, isFromPay: Boolean, doCheckAll: Boolean) {
        ExchangeListModleK().getExchangeList(vipReqNum, isFromPay, doCheckAll, object : INetObserve<MyExchangeList>(view) {
            override fun onNetSuccess(t: MyExchangeList) = view.onMyExchangeLoaded(t)
            override fun onNetFail(code: String, msg: String) = view.onExchangeError(code, msg)
        })
    }

    /**
     * productKey is the token, payResult the mode, payOutTime ignoreGoods and doCheckAll
     * ignoreProduct.
     */
    override fun showPayResult(productKey: String?, payResult: Int, payOutTime: Boolean, doCheckAll: Boolean) {
        PointsExchangeModleK().getPointsExchangeList(productKey, payResult, payOutTime, doCheckAll,
            object : INetObserve<PointsExchangeList>(view) {
                override fun onNetSuccess(t: PointsExchangeList) = view.onPointsExchangeLoaded(t)
                override fun onNetFail(code: String, msg: String) = view.onExchangeError(code, msg)
            })
    }

    override fun showMessage(text: String) {
        PointsModleK().getUserPoints(text, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) = view.showUserPoints(t)
            // A failed balance load is dropped, and the view gets no error callback.
            override fun onNetFail(code: String, msg: String) {}
        })
    }
}
