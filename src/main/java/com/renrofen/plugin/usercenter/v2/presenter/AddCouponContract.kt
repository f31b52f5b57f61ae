package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/** Binds a coupon code to the user's account. */
interface AddCouponContract {
    fun requestTencentMemberQrCode(token: String, forward: String)
    fun getToken()
    fun getUserInfo(token: String)
    fun bindCoupon(token: String, signToken: String, requestBody: RequestBody)
}
