/*
 * Callbacks that AddCouponPresenter invokes with request results: each show… method that carries
 * data pairs with a …Fail method taking the failure code and message, covering token, user info,
 * coupon binding and the member QR code.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * <pre>
 *     desc   : 添加优惠券的相关接口。
 * </pre>
 */
interface AddCouponView : IUserOfflineView {
    fun showTokenFail(code: String, msg: String)
    fun showToken(token: Msg)
    fun showUserInfo(userInfo: UserInfoK)
    fun showUserInfoFail(code: String, msg: String)
    fun showBindCouponSuccess(coupon: AddCoupon)
    fun showBindCouponFail(code: String, msg: String)
    fun showTencentMemberQrCodeFail(code: String, msg: String)
    fun showTencentMemberQrCode(url: MZUrl)
}
