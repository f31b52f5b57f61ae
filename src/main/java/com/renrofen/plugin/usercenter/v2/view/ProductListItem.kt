/*
 * Shows one cashier price as a row. setPrice fills the name and the price converted from cents to
 * yuan, and it collapses the confirm tip. That means a reused row never keeps the tip from its
 * previous price. showPayConfirmTip and closePayConfirmTip toggle the tip, and
 * getExpandBuyTipVisibility reports its state.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.Pay.PricePayConfirmConfig
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R
import java.math.BigDecimal

/**
 * A price row of the cashier: name and price in yuan, with an expandable confirm tip for renewal
 * prices.
 */
class ProductListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
        isFocusable = true
        LayoutInflater.from(context).inflate(R.layout.product_list_item, this, true)
    }

    fun setPrice(price: PricesEntity) {
        findViewById<TextView>(R.id.tv_price_name)?.text = price.name
        // The discount price takes priority over the list price. With neither present, the row
        // shows ¥0.
        val cents = price.priceDiscount ?: price.price ?: 0
        // Dividing by 100 always ends exactly: 1990 gives ¥19.9 and 1000 gives ¥10. toPlainString
        // keeps the amount out of exponent form.
        findViewById<TextView>(R.id.tv_price_value)?.text = "¥" + BigDecimal(cents).divide(BigDecimal(100)).toPlainString()
        // The presenter rebinds recycled rows, so every new price starts with the tip closed.
        closePayConfirmTip()
    }

    /** Expands the tip with the confirm picture of the price. */
    fun showPayConfirmTip(config: PricePayConfirmConfig?) {
        val tip = findViewById<ImageView>(R.id.expand_buy_tip) ?: return
        tip.visibility = View.VISIBLE
        // The tip opens even without a picture. A null config or an empty memoPic only skips the
        // image load.
        if (!config?.memoPic.isNullOrEmpty()) {
            ImageLoader.loadImage(IImageLoader.Builder(tip, context, config?.memoPic))
        }
    }

    fun closePayConfirmTip() {
        findViewById<View>(R.id.expand_buy_tip)?.visibility = View.GONE
    }

    /**
     * A layout without the tip view also reports GONE, so callers treat that case as closed.
     */
    fun getExpandBuyTipVisibility(): Int = findViewById<View>(R.id.expand_buy_tip)?.visibility ?: View.GONE
}
