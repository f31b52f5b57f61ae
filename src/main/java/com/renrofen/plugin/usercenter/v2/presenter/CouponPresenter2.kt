/*
 * Sends member coupon and account requests for a MemberView and returns each outcome through the
 * view. exchangeCode, getToken and getUserInfo go through one coupon model, and bindCoupon goes
 * through a redeem-code model. Each call wraps its pair of view callbacks in an observer built
 * with the view. A success value or a failure code and message then reaches the matching show
 * method. The calls do not depend on each other and nothing is cached, so the caller must supply
 * every token they need.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.model.AddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.IAddCouponModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IRedeemCodeModelK
import com.renrofen.plugin.usercenter.v2.model.RedeemCodeModelK
import okhttp3.RequestBody

class CouponPresenter2(val view: MemberView): UserAccountApi {
    /**
     * Used only by bindCoupon.
     */
    private val redeemModel: IRedeemCodeModelK = RedeemCodeModelK()
    /**
     * Serves exchangeCode, getToken and getUserInfo.
     */
    private val addCouponModel: IAddCouponModleK = AddCouponModleK()
    /**
     * Requests a member QR code for the given token and forward value. On success an MZUrl goes to
     * showMemberQrCode, and on failure showMemberQrCodeFail gets the code and message.
     */
    override fun exchangeCode(token: String, forward: String) {
        addCouponModel.tencentMemberQrCode(token, forward, object : INetObserve<MZUrl>(view){
            override fun onNetSuccess(t: MZUrl) {
                view.showMemberQrCode(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showMemberQrCodeFail(code, msg)
            }
        })

    }

    /**
     * Takes no token argument and delivers a Msg to showMemberToken on success.
     */
    override fun getToken() {
        addCouponModel.getToken(object : INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.showMemberToken(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showMemberTokenFail(code, msg)
            }

        })
    }

    override fun getUserInfo(token: String) {
        addCouponModel.getUserInfo(token, object : INetObserve<UserInfoK>(view) {
            override fun onNetSuccess(t: UserInfoK) {
                view.showMemberUserInfo(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showMemberUserInfoFail(code, msg)
            }

        })
    }

    /**
     * Sends the signed redeem request body through the redeem model. The raw success string goes
     * to showMatchPrds and failures go to showExchangeFail.
     */
    override fun bindCoupon(token: String, signToken: String, requestBody: RequestBody) {
        redeemModel.redeemCode(token, signToken, requestBody, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.showMatchPrds(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showExchangeFail(code, msg)
            }
        })

    }
}
