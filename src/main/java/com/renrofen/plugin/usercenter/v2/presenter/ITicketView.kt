package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

/** The ticket-use page: tickets, the programme's products, the sign token and the use result. */
interface ITicketView : IUserOfflineView {
    fun showUsableCoupons(details: TicketDetails)
    fun showTencentProducts(products: TencentProducts)
    fun showTencentError(code: String, msg: String)
    fun showUseTicket(msg: Msg)
    fun showToken(token: Msg)
    fun showTokenError(code: String, msg: String)
    fun showError(code: String, msg: String)
}
