package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.recycleview.XViewHolder
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import java.math.BigDecimal

/** A price row of SpecialSpriceAdapter: price_item_layout, whose root is a PriceItemLayout. */
class SpecialSpriceHolder(itemView: View) : XViewHolder(itemView) {
    val priceItemLayout: PriceItemLayout? = itemView as? PriceItemLayout
}

/**
 * One price: its name and what it costs now (the discount price when there is one); the struck-out
 * original price shows only while the row has focus and a discount applies.
 */
class PriceItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val name = TextView(context)
    private val price = TextView(context)
    private val original = TextView(context)
    private var discounted = false

    init {
        orientation = VERTICAL
        isFocusable = true
        listOf(name, price, original).forEach { it.setTextColor(Color.WHITE); addView(it) }
        original.paintFlags = original.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        original.visibility = GONE
    }

    fun setData(data: PricesEntity) {
        name.text = data.name
        discounted = data.priceDiscount != null && data.priceDiscount != data.price
        price.text = yuan(if (discounted) data.priceDiscount else data.price)
        original.text = yuan(data.price)
    }

    fun originalPriceFocusChange(hasFocus: Boolean) {
        original.visibility = if (hasFocus && discounted) VISIBLE else GONE
    }

    /** Prices are in fen: 1990 gives "¥19.9". */
    private fun yuan(fen: Int?) = "¥" + BigDecimal.valueOf((fen ?: 0).toLong()).divide(BigDecimal(100)).stripTrailingZeros().toPlainString()
}
