package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/** Focus and click on a price of the VIP-or-points popup. */
interface ItemChangeListener {
    fun focusChange(price: PricesEntity?, product: ProductsEntity?)
    fun onClick(price: PricesEntity?, product: ProductsEntity?)
}
