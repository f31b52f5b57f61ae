/*
 * Callback interface that receives the focused price entry, which may be null.
 */
package com.renrofen.plugin.usercenter

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface PriceFocusListener {
    fun onFocusChange(pricesBean: PricesEntity?)
}
