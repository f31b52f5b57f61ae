/*
 * Routes voucher-list, matching-product and member QR code requests to two models and delivers
 * each result, or a failure code and message, to the matching CouponListView method. Voucher and
 * QR requests share couponModel, while product matching uses a separate matchPrdsModel, and both
 * are created with the presenter. Every request gets its own INetObserve built with the view, so a
 * reply reaches only the callbacks of the call that made it.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.IMatchPrdsModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.MatchPrdsModleK

class CouponPresenter(val view: CouponListView) : CouponContract {

    private val couponModel: ICouponModleK = CouponModleK()
    private val matchPrdsModel: IMatchPrdsModleK = MatchPrdsModleK()

    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String) {
        couponModel.getUnusedVouchers(token, appKey, channelCode, object : INetObserve<UnusedVouchers>(view) {
            override fun onNetSuccess(t: UnusedVouchers) {
                view.showUnusedVouchers(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showUnusedVouchersFail(code, msg)
            }
        })
    }

    /**
     * productKey may be null and is handed to the model as is; on success getMatchPrdsSuccess
     * receives a plain String.
     */
    override fun getMatchPrds(productKey:String?) {
        matchPrdsModel.getMatchPrds(productKey, object : INetObserve<String>(view) {
            override fun onNetSuccess(t: String) {
                view.getMatchPrdsSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.getMatchPrdsFails(code, msg)
            }
        })
    }

    override fun requestTencentMemberQrCode(token: String, forward: String) {
        couponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.showTencentMemberQrCode(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showTencentMemberQrCodeFail(code, msg)
            }
        })
    }

}
