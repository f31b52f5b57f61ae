/*
 * Reports price item changes by position and focus changes; isFaith marks a focused item at either
 * end of the list.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

interface PriceItemListener {
    fun onItemChange(data: PricesEntity?, position: Int)
    fun onFocusChange(data: PricesEntity?, holder: SpecialSpriceHolder?, hasFocus: Boolean, isFaith: Boolean /*是否是首尾*/)
}
