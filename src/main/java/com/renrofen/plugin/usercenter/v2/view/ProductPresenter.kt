/*
 * Binds each cashier price into a ProductListItem. It wires the row's focus, click and key-down
 * events to the three listeners given at construction, passing the bound item and the row itself.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

/**
 * Shows the prices of the cashier as ProductListItem rows and reports focus, OK and other keys
 * with the row's price.
 */
class ProductPresenter(
    private val focusListener: OnFocusChangeListener,
    private val clickListener: OnItemClickListener,
    private val keyListener: OnKeyClickListener
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(ProductListItem(parent.context))

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // The cast holds because onCreateViewHolder only creates ProductListItem rows. An item
        // that is not a PricesEntity keeps the row's old text but still gets listeners.
        val row = viewHolder.view as ProductListItem
        (item as? PricesEntity)?.let { row.setPrice(it) }
        row.setOnFocusChangeListener { _, hasFocus -> focusListener.onFocusChange(hasFocus, item, row) }
        row.setOnClickListener { clickListener.onItemClick(item, row) }
        // Only key-down reaches the key listener. Returning false leaves the key to the row's own
        // handling, so OK still fires the click listener.
        row.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) keyListener.onKeyClick(keyCode, event, row)
            false
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
