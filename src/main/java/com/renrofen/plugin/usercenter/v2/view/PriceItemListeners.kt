package com.renrofen.plugin.usercenter.v2.view

import android.view.KeyEvent

/** Focus on a price row of the cashier; arg is the row's price. */
interface OnFocusChangeListener {
    fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: ProductListItem?)
}

/** OK on a price row. */
interface OnItemClickListener {
    fun onItemClick(arg: Any?, priceItem: ProductListItem?)
}

/** Another key on a price row. */
interface OnKeyClickListener {
    fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: ProductListItem?)
}
