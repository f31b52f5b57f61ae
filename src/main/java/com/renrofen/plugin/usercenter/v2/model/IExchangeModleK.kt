package com.renrofen.plugin.usercenter.v2.model

/** What ExchangeModleK does, for the presenters that hold it. */
interface IExchangeModleK {
    fun exchange(exchangeId: Int?, observe: INetObserve<String>)
}
