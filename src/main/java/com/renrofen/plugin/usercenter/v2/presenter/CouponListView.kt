package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

/** The coupon page: unused vouchers, products a voucher fits, and the add-coupon QR code. */
interface CouponListView : IUserOfflineView {
    fun onVouchersLoaded(unusedVouchers: UnusedVouchers)
    fun onStatusUpdate(status: String, token: String)
    fun getMatchPrdsSuccess(productIds: String)
    fun getMatchPrdsFails(code: String, msg: String)
    fun onMemberQrCodeReady(t: MZUrl)
    fun onMessage(name: String, message: String)
}
