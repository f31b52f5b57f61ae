package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails

/** What TicketModleK does, for the presenters that hold it. */
interface ITicketModleK {
    fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String, observe: INetObserve<TicketDetails>)
}
