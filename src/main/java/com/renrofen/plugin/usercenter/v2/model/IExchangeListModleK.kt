package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

/** What ExchangeListModleK does, for the presenters that hold it. */
interface IExchangeListModleK {
    fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<MyExchangeList>)
}
