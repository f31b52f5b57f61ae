package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/** Told which product the cashier now shows. */
interface ProductChangeListener {
    fun dataChange(prices: ProductsEntity)
}
