/*
 * Callback reporting which price entry gained focus, possibly none (null).
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface PriceFocusListener {
    fun onFocusChange(pricesBean: PricesEntity?)
}
