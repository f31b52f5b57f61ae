package com.renrofen.plugin.usercenter.v2.model

/** What ExchangeTicketModleK does, for the presenters that hold it. */
interface IExchangeTicketModleK {
    fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>)
}
