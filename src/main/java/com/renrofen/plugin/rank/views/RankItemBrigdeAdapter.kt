/*
 * Binds ranking list rows through a leanback ItemBridgeAdapter and styles each row by position,
 * selection and focus. On every bind, the number text of the first three positions gets its own
 * color and all others get white. The row whose adapter position equals the grid's selected
 * position shows a running ripple indicator. Focus changes swap the title, subtitle and number
 * colors, the focus button, the right-side background and the FocusManager state. On losing focus,
 * a row either calls the listener's onLoadStart or hides its ripple, depending on the tab view's
 * focus. Clicks only forward to the listener's onDataReady.
 */
package com.renrofen.plugin.rank.views

import com.renrofen.util.FocusManager
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import com.renrofen.plugin.rank.RankLoadCallback
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * gridView supplies the selected position that decides which row shows the ripple, and tabView
 * decides what a row does when it loses focus; both may be null.
 */
class RankItemBrigdeAdapter(adapter: ObjectAdapter?, data: MutableList<RankContentBean>, private var gridView: RankListVerticalGridView?, private var tabView: TabRecyclerView?, listener:RankLoadCallback) : ItemBridgeAdapter(adapter) {

    private var items: MutableList<RankContentBean> = mutableListOf()

    private var listener: RankLoadCallback? = null

    init {
        // Keeps a reference to the caller's list, so later changes the caller makes to that list
        // are visible through items.
        items = data
        this.listener = listener
    }

    /**
     * Runs after the superclass bind and reads adapterPosition at that moment; for example, a row
     * bound at position 1 gets color_FF8B59 numbers, while one at position 5 gets white.
     */
    override fun onBind(viewHolder: ViewHolder?) {
        super.onBind(viewHolder)
        when {
            viewHolder?.adapterPosition == 0 -> {
                viewHolder.itemView.context?.let {
                    val c = ContextCompat.getColor(it, R.color.color_FF596A)
                    viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                }
            }
            viewHolder?.adapterPosition == 1 -> {
                viewHolder.itemView.context?.let {
                    val c = ContextCompat.getColor(it, R.color.color_FF8B59)
                    viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                }
            }
            viewHolder?.adapterPosition == 2 -> {
                viewHolder.itemView.context?.let {
                    val c = ContextCompat.getColor(it, R.color.color_FFBD59)
                    viewHolder.itemView.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                }
            }
            else -> {
                viewHolder?.itemView?.context?.let {
                    val c = ContextCompat.getColor(it, R.color.colorWhite)
                    viewHolder?.itemView?.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                }
            }
        }

        // With a null gridView, selectedPosition is null and never equals a real position, so
        // every row stops and hides its ripple. Doing this on every bind also clears a ripple left
        // on a recycled view.
        if (viewHolder?.adapterPosition == gridView?.selectedPosition) {
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.start(
                FocusResource.getRippleColor(0)
            )
        } else {
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
            viewHolder?.itemView?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
        }

        // Listeners are reattached on each bind so a recycled view always reports with its current
        // holder.
        viewHolder?.itemView?.setOnFocusChangeListener { v, hasFocus ->
            onFocusChanged(viewHolder, this, v, hasFocus)
        }

        viewHolder?.itemView?.setOnClickListener {
            onItemClick(this, it)
        }
    }

    companion object {
        /**
         * Expects a non-null view containing rank_item_title and rank_item_focus_btn, since both
         * lookups use !! and throw otherwise.
         */
        private fun onFocusChanged(
            holder: ViewHolder,
            adapter: RankItemBrigdeAdapter,
            view: View?,
            hasFocus: 
            Boolean
        ) {
            if (hasFocus) {
                // Selecting the title is what lets it scroll if its layout uses marquee
                // ellipsizing.
                view?.findViewById<TextView>(R.id.rank_item_title)!!.isSelected = true
                if (view.context != null) {
                    val c = ContextCompat.getColor(view.context, R.color.color_362300)
                    view.findViewById<TextView>(R.id.rank_item_title)?.setTextColor(c)
                }
                if (view.context != null) {
                    val c = ContextCompat.getColor(view.context, R.color.color_60_1A1A1A)
                    view.findViewById<TextView>(R.id.rank_item_subtitle)?.setTextColor(c)
                }
                // The top three keep their onBind rank colors in both focus states; other numbers
                // turn dark while focused and return to white on focus loss.
                if (holder.adapterPosition != 0 && holder.adapterPosition != 1 && holder.adapterPosition != 2) {
                    if (view.context != null) {
                        val c = ContextCompat.getColor(view.context, R.color.color_1A1A1A)
                        view.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                    }
                }
                view.findViewById<FrameLayout>(R.id.rank_item_focus_btn)!!.visibility = View.VISIBLE
                FocusManager.getInstance().focusIn(view)
                view.findViewById<RelativeLayout>(R.id.rank_item_right)
                    ?.setBackgroundResource(R.drawable.rank_item_right_bg_focus)
                // Starts the ripple only when the indicator is not already visible, so the playing
                // row's ripple is not restarted by a focus change.
                if (view.findViewById<FrameLayout>(R.id.rank_item_is_playing)?.visibility == View.VISIBLE) {
                } else {
                    view.findViewById<FrameLayout>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    view.findViewById<RippleView>(R.id.rank_item_is_playing)
                        ?.start(FocusResource.getRippleColor(0))
                }
            } else {
                view?.findViewById<TextView>(R.id.rank_item_title)!!.isSelected = false
                if (view.context != null) {
                    val c = ContextCompat.getColor(view.context, R.color.color_90_E5E5E5)
                    view.findViewById<TextView>(R.id.rank_item_title)?.setTextColor(c)
                }
                if (view.context != null) {
                    val c = ContextCompat.getColor(view.context, R.color.color_60_E5E5E5)
                    view.findViewById<TextView>(R.id.rank_item_subtitle)?.setTextColor(c)
                }
                if (holder.adapterPosition != 0 && holder.adapterPosition != 1 && holder.adapterPosition != 2) {
                    if (view.context != null) {
                        val c = ContextCompat.getColor(view.context, R.color.colorWhite)
                        view.findViewById<TextView>(R.id.rank_item_number)?.setTextColor(c)
                    }
                }
                view.findViewById<FrameLayout>(R.id.rank_item_focus_btn)!!.visibility = View.GONE
                FocusManager.getInstance().focusOut(view)
                view.findViewById<RelativeLayout>(R.id.rank_item_right)
                    ?.setBackgroundResource(R.drawable.rank_item_right_bg_normal)
                // Keep the playing indicator unless the tab view exists and has lost focus
                if (adapter.tabView?.hasFocus() != false) {
                    // A null tabView gives null != false, which is true, so it also takes this
                    // branch and keeps the indicator.
                    adapter.listener?.onLoadStart()
                } else {
                    view.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
                    view.findViewById<FrameLayout>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }
            }
        }

        private fun onItemClick(adapter: RankItemBrigdeAdapter, it: View?) {
            // The clicked view is ignored; a click on any row makes the same single callback.
            adapter.listener?.onDataReady()
        }
    }
}
