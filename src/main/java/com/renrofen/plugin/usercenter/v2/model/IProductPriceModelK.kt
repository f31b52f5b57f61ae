package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

/** What ProductPriceModelK does, for the presenters that hold it. */
interface IProductPriceModelK {
    fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, observe: INetObserve<ProductPriceEntity>)
}
