/*
 * One choice row of a popup, built from the same layout as the cashier's price rows. setData
 * stores the price and product and fills the name and yuan price. setItemChange installs handlers
 * that read those fields when they fire, so they always report what setData stored last.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import tv.newtv.plugin.mainpage.R
import java.math.BigDecimal

/**
 * One choice of the VIP-or-single-title popup: the product's name and the price; focus and OK go
 * to the item-change listener.
 */
class VipPointProductListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private var price: PricesEntity? = null
    private var product: ProductsEntity? = null

    init {
        orientation = VERTICAL
        isFocusable = true
        LayoutInflater.from(context).inflate(R.layout.product_list_item, this, true)
    }

    fun setData(price: PricesEntity?, product: Any?, contentType: String? = null) {
        this.price = price
        // Anything that is not a ProductsEntity is stored as null and later reported as null.
        this.product = product as? ProductsEntity
        // The name is chosen in this order: the price's prdName if it is non-empty, else the
        // product's name, else the price's name.
        findViewById<TextView>(R.id.tv_price_name)?.text = price?.prdName?.takeIf { it.isNotEmpty() } ?: this.product?.name ?: price?.name
        // Discount first, then list price, else 0. For example, 2500 shows ¥25.
        val cents = price?.priceDiscount ?: price?.price ?: 0
        findViewById<TextView>(R.id.tv_price_value)?.text = "¥" + BigDecimal(cents).divide(BigDecimal(100)).toPlainString()
    }

    fun setItemChange(listener: ItemChangeListener) {
        // Only gaining focus is reported; losing focus is ignored.
        setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener.focusChange(price, product) }
        setOnClickListener { listener.onClick(price, product) }
    }
}
