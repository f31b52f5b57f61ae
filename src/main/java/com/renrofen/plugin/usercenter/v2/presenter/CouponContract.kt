package com.renrofen.plugin.usercenter.v2.presenter

/** Loads what the coupon page shows. */
interface CouponContract {
    fun getUnusedVouchers(token: String, appKey: String, channelCode: String)
    fun getMatchPrds(productKey: String?)
    fun requestTencentMemberQrCode(token: String, forward: String)
}
