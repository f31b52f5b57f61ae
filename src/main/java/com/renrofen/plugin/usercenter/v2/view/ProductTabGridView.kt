package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.HorizontalGridView

/** The cashier's row of product tabs; itemSpacing is the gap between two tabs (px). */
class ProductTabGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalGridView(context, attrs, defStyle) {

    var itemSpacing: Int = 0
        @JvmName("itemSpacingValue") get
        @JvmName("applyItemSpacing") set(value) {
            field = value
            setItemSpacing(value)
        }
}
