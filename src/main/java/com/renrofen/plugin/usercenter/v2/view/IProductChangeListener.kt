package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/** Told which product tab is focused, with its prices and the price to focus. */
interface IProductChangeListener {
    fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>)
}
