package com.renrofen.plugin.usercenter.v2.model

/** What SendTicketModleK does, for the presenters that hold it. */
interface ISendTicketModleK {
    fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>)
}
