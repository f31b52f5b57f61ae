/*
 * Requests a member QR code: the one method passes token and forward to a CouponModleK this
 * presenter creates itself. The MZUrl result goes to showQrCode, and an error code and message go
 * to showQrCodeFail. The view is also handed to INetObserve's constructor.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.model.CouponModleK
import com.renrofen.plugin.usercenter.v2.model.ICouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class CouponPresenter3(val view: QrCodeView) : ICouponPresenter {
    private val couponModel: ICouponModleK = CouponModleK()
    override fun loadTencentMemberQrCode(token: String, forward: String) {
        couponModel.tencentMemberQrCode(token, forward, object: INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.showQrCode(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showQrCodeFail(code, msg)
            }
        })
    }
}
