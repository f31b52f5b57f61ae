package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers

/** What CouponModleK does, for the presenters that hold it. */
interface ICouponModleK {
    fun getUnusedVouchers(token: String, appKey: String, channelCode:String, observe: INetObserve<UnusedVouchers>)
    fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>)
}
