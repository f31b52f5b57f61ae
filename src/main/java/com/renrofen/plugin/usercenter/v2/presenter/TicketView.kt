/*
 * Receives the outcome of the usable-ticket load: the ticket details on success, or a failure code
 * and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

/** Shows the user's usable tickets. */
interface TicketView : IUserOfflineView {
    fun showUsableCoupons(details: TicketDetails)
    fun showUsableCouponsFail(code: String, msg: String)
}
