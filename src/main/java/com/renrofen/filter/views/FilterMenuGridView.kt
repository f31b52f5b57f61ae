/*
 * Shows one horizontal row of FilterValueV3 options for a single filter dimension. bindFilters
 * installs a new MenuAdapter and the selection callback, and the adapter reports clicks back to
 * this view through GridActionHandle. A click records the choice on the controller under the
 * view's tag, forwards the same values to the listener and sends the controller's filter
 * description list to tracking.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cms.bean.FilterValueV3
import com.renrofen.filter.FilterController
import com.renrofen.filter.callback.ControllerAware
import com.renrofen.filter.tracking.SensorTracker
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanHorizontalGridView
import tv.newtv.plugin.mainpage.R

class FilterMenuGridView : LeanHorizontalGridView, ControllerAware, GridActionHandle<FilterMenuGridView.MenuViewHolder, FilterValueV3> {
    private var controller: FilterController? = null
    /**
     * Passed unchanged with every choice to both the controller and the listener.
     */
    var filterName : String? = null
    private var listener: OnFilterSelectedListener? = null

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // One row as high as its items: a leanback row left at its default fills all the height it is offered.
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each call replaces both the adapter and the listener; a null list yields an empty row.
     */
    fun bindFilters(datas: MutableList<FilterValueV3>?, listener: OnFilterSelectedListener) {
        this.listener = listener
        val adapter = MenuAdapter(datas)

        adapter.setGridActionHandle(this)
        gridAdapter = adapter
        notifyDataSetChanged()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    override fun setController(c: FilterController?) {
        controller = c
    }

    /**
     * The view's tag must be a String because it is cast to one; a null item does nothing, and the
     * clicked holder's selected state follows the adapter's selection.
     */
    override fun onItemClick(holder: MenuViewHolder, item: FilterValueV3?) {
        if (item != null) {
            holder.view.isSelected = gridAdapter?.isSelectedHolder(holder) ?: false
            controller?.applyFilterFields(tag as String, item.key, item.title, filterName)
            listener?.onFilterSelected(tag as String, item.key, item.title, filterName)
            SensorTracker.trackFilterChoice(context,controller?.getFilterDescList())
        }
    }

    override fun onItemFocusChange(holder: MenuViewHolder, isHasFocus: Boolean, item: FilterValueV3?) {

    }

    interface OnFilterSelectedListener {
        fun onFilterSelected(tag: String?, key: String?, value: String?,filterName:String? )
    }


    inner class MenuViewHolder(view: View) : GridViewHolder(view) {
        private val titleView: TextView? = view.findViewById(R.id.item_listpage_tv_name)

        /**
         * A null value shows empty text but still applies the selected state.
         */
        fun bindTitle(value: FilterValueV3?, selected: Boolean) {
            titleView?.text = value?.title ?: ""
            this.view.isSelected = selected
        }
    }

    inner class MenuAdapter(val datas: MutableList<FilterValueV3>?) : GridAdapter<MenuViewHolder, FilterValueV3>(true) {

        override fun getData(): MutableList<FilterValueV3>? = datas

        private var hasAllOption = false

        /**
         * Scanned once at construction, so later changes to datas do not update hasAllOption.
         */
        init {
            datas?.forEach {
                if (it.title == "全部") {
                    hasAllOption = true
                }
            }
        }

        override fun onBindViewHolder(viewHolder: MenuViewHolder, position: Int) {
            viewHolder.bindTitle(getDataByPosition(position), isSelectedHolder(viewHolder))
        }

        override fun onCreateViewHolder(group: ViewGroup?): MenuViewHolder {
            return MenuViewHolder(LayoutInflater.from(group?.context).inflate(R.layout.filter_item_layout, group, false))
        }

        override fun getFocusId() = R.id.focus_layout

        override fun getItemCount(): Int = datas?.size ?: 0

        /**
         * Returns true only when no option is titled "全部".
         */
        override fun useFocusInsteadOfClick() = !hasAllOption
    }
}
