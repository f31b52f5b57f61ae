/*
 * Callback contract for product and price choices, payment and exchange outcomes, background and
 * title updates, and close or retry requests; only onProductSelected has a default body, and it
 * does nothing.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface PayActionListener {
    fun onProductSelected(entity: ProductsEntity) {
        // no-op by default
    }
    fun updateBackground(url: String?)
    fun onExchangeStatus(isSuccess: Boolean, message: String)
    fun getRightsTitle(): String
    fun onPaymentStatus(isSuccess: Boolean, message: String)
    fun setUpgradeProName(ifUpgraded: Boolean?, proName: String)
    fun onCloseRequested()
    fun onPriceChosen(selected: Boolean, select: Boolean, price: PricesEntity?)
    fun onRetry()
}
