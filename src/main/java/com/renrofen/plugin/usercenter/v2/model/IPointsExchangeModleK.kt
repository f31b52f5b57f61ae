package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList

/** What PointsExchangeModleK does, for the presenters that hold it. */
interface IPointsExchangeModleK {
    fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<PointsExchangeList>)
}
