/*
 * Shows one row of filters and reports which one the user picks. setData stores the listener,
 * builds a LinkAdapter over the list and registers this view as the adapter's action handle, so
 * clicks come back to onItemClick. onItemClick copies the adapter's selected state onto the view
 * and then hands the filter to the listener. Each call to setData replaces the adapter and the
 * listener.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cms.bean.FilterV3
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanHorizontalGridView
import tv.newtv.plugin.mainpage.R

/**
 * The row of linked filters of a category-navigation category: one item per filter, picking
 * one hands it to the listener.
 */
class FilterListMenuGridView : LeanHorizontalGridView, GridActionHandle<FilterListMenuGridView.LinkViewHolder, FilterV3> {

    interface OnLinkSelectedListener {
        fun onLinkSelected(filter: FilterV3?)
    }

    /**
     * Null until setData; clicks before that only update selection.
     */
    private var listener: OnLinkSelectedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Rows take the height of their items.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A null list gives an empty row.
     */
    fun setData(datas: List<FilterV3>?, listener: OnLinkSelectedListener) {
        this.listener = listener
        val adapter = LinkAdapter(datas)
        adapter.setGridActionHandle(this)
        gridAdapter = adapter
        notifyDataSetChanged()
    }

    override fun onItemClick(holder: LinkViewHolder, item: FilterV3?) {
        // Selected state comes from the adapter; with no adapter the view is deselected.
        holder.view.isSelected = gridAdapter?.isSelectedHolder(holder) ?: false
        listener?.onLinkSelected(item)
    }

    /**
     * Focus changes do nothing in this row.
     */
    override fun onItemFocusChange(holder: LinkViewHolder, isHasFocus: Boolean, item: FilterV3?) {
    }

    inner class LinkViewHolder(view: View) : GridViewHolder(view) {
        val titleView: TextView? = view.findViewById(R.id.item_listpage_tv_name)
    }

    inner class LinkAdapter(private val datas: List<FilterV3>?) : GridAdapter<LinkViewHolder, FilterV3>(true) {

        override fun getData(): List<FilterV3>? = datas

        override fun getItemCount(): Int = datas?.size ?: 0

        override fun getFocusId() = R.id.focus_layout

        override fun onCreateViewHolder(group: ViewGroup?): LinkViewHolder {
            return LinkViewHolder(LayoutInflater.from(group?.context).inflate(R.layout.filter_item_layout, group, false))
        }

        override fun onBindViewHolder(viewHolder: LinkViewHolder, position: Int) {
            // A null filter or name shows empty text.
            viewHolder.titleView?.text = getDataByPosition(position)?.filterName ?: ""
            // Set on every bind because holders are reused across positions.
            viewHolder.view.isSelected = isSelectedHolder(viewHolder)
        }
    }
}
