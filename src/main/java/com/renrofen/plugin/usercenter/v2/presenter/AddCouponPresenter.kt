/*
 * Passes four user-center requests (member QR code, token, user info, coupon binding) from the
 * screen to an AddCouponModleK and routes each outcome back to the matching AddCouponView method.
 * Each call builds its own INetObserve, passing the view to its constructor, and overrides only
 * the success and failure hooks. A result goes to a show… method, and a failure code and message
 * go to the matching …Fail method. Apart from the view and the model it creates at construction,
 * the presenter holds no state of its own.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class AddCouponPresenter(val view: AddCouponView) : AddCouponContract {

    /**
     * Created once per presenter, so every request from this instance goes through the same model
     * object.
     */
    private val model: IAddCouponModleK = AddCouponModleK()

    override fun requestTencentMemberQrCode(token: String, forward: String) {
        model.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view) {
            override fun onNetSuccess(t: MZUrl) {
                view.showTencentMemberQrCode(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showTencentMemberQrCodeFail(code, msg)
            }
        })
    }

    override fun getToken() {
        model.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.showToken(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showTokenFail(code, msg)
            }
        })
    }

    override fun getUserInfo(token: String) {
        model.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.showUserInfo(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showUserInfoFail(code, msg)
            }
        })
    }

    /**
     * @param token 用户令牌
     * @param signToken 签名令牌
     */
    override fun bindCoupon(token: String, signToken: String, requestBody: okhttp3.RequestBody) {
        // The token, sign token and prepared request body are passed through unchanged; this
        // presenter neither reads nor builds the body.
        model.bind(token, signToken, requestBody, object : INetObserve<AddCoupon>(view) {
            override fun onNetSuccess(t: AddCoupon) {
                view.showBindCouponSuccess(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showBindCouponFail(code, msg)
            }
        })
    }
}
