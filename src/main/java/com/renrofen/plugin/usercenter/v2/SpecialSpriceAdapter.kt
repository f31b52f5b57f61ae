/*
 * Adapter for the XAdapter base that binds each price entity to a price_item_layout row and passes
 * item and focus events on to the PriceItemListener given at construction. The price list and the
 * selected index can be replaced through chainable setters. These setters only assign fields and
 * do not themselves announce any change. Focus events are enriched with the focused item's data
 * and whether it sits at the start or end of the list.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.View
import com.renrofen.plugin.usercenter.recycleview.XAdapter
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

class SpecialSpriceAdapter(private var priceData: MutableList<PricesEntity>, private var selectedIndex: Int, private var listener: PriceItemListener) : XAdapter<PricesEntity, SpecialSpriceHolder>() {


    private val TAG = "SpecialSpriceAdapter"

    /**
     * Returns this so calls can be chained.
     */
    fun setSelectedIndex(selectedIndex: Int): SpecialSpriceAdapter? {
        this.selectedIndex = selectedIndex
        return this
    }


    fun setPriceData(priceData: MutableList<PricesEntity>): SpecialSpriceAdapter {
        this.priceData = priceData
        Logger.d(TAG, "setPriceData: ${priceData.size}")
        return this
    }

    override fun getData(): List<PricesEntity> {
        return priceData
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.price_item_layout
    }

    override fun bindData(holder: SpecialSpriceHolder?, data: PricesEntity?, position: Int, isSelect: Boolean) {
        // A holder marked non-recyclable is not reused by the RecyclerView for another position
        // while this flag stays false.
        holder?.setIsRecyclable(false)
        if (data != null) {
            holder?.priceItemLayout?.setData(data!!)
            Logger.d(TAG, "bindData: ${data.name}")
        } else {
            Logger.d(TAG, "bindData: null")
        }

        // The original-price display follows the row's current focus, so a rebound row matches its
        // focus state; a null holder counts as unfocused.
        val hasFocus = holder?.priceItemLayout?.hasFocus() ?: false
        holder?.priceItemLayout?.originalPriceFocusChange(hasFocus)
    }

    override fun createViewHolder(itemView: View): SpecialSpriceHolder {
        return SpecialSpriceHolder(itemView)
    }

    override fun onFocusChange(holder: SpecialSpriceHolder?, hasFocus: Boolean) {
        // The last flag is true for the first or last item, for example with 4 items, positions 0
        // and 3 report true and positions 1 and 2 report false.
        listener?.onFocusChange(getItemData(holder!!.adapterPosition), holder, hasFocus, holder.adapterPosition == 0 || holder.adapterPosition == itemCount - 1)
        Logger.d(TAG, "onFocusChange: ")
    }

    override fun onItemChange(data: PricesEntity?, position: Int) {
        listener!!.onItemChange(data, position)
        Logger.d(TAG, "onItemChange: ")
    }
}
