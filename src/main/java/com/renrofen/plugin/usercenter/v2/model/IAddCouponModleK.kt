/*
 * Declares four coupon-related calls: a token fetch, binding a coupon code with a request body,
 * loading user info, and requesting a member QR code. Each reports its result through INetObserve.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface IAddCouponModleK {
    fun getToken(observe: INetObserve<Msg>)
    fun bind(token: String, couponCode: String, body: RequestBody, observe: INetObserve<AddCoupon>)
    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)

}
