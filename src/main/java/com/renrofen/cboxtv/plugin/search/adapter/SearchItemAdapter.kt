/*
 * Binds a list of SearchBean items into grid rows, showing each name in a title view and keeping
 * at most one row marked as selected. Focus changes, not clicks, move the selection: each focus
 * gain reports the row position to the SearchFocusChange listener and moves the selected state
 * from the previous row to the new one. The isFirst flag preselects row 0 once, on the first bind.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.bean.SearchBean
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder

import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.plugin.mainpage.R

class SearchItemAdapter(
        private var data : ArrayList<SearchBean>,
        private val searchFocusChange: SearchFocusChange,
        private var isFirst: Boolean) : GridAdapter<SearchItemAdapter.ItemViewHolder, SearchBean>(true),GridActionHandle<SearchItemAdapter.ItemViewHolder, SearchBean> {

    init {
        // Registering itself means the grid's item actions reach this adapter's onItemFocusChange
        // and onItemClick.
        setGridActionHandle(this)
    }

    /**
     * The row currently marked selected; it is set either by the first bind or by a later focus
     * gain.
     */
    private var currentItem: ItemViewHolder?=null

    override fun getData(): MutableList<SearchBean>? {
        return data
    }

    override fun getFocusId(): Int {
        return R.id.id_search_theme_title
    }

    /**
     * The row view that most recently gained focus; it stays null until the first focus.
     */
    private var lastFocusView: View? = null

    override fun getItemCount(): Int {
        return data.size
    }

    fun getLastFocusView(): View? {
        return lastFocusView
    }

    fun isFirst():Boolean{
        return isFirst
    }

    /**
     * Passing true re-enables the one-time preselection of row 0 for the next bind.
     */
    fun setFirst(first:Boolean){
        isFirst = first
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // On the first bind, the first item starts out selected
        if(isFirst&&position==0){
            holder.itemView?.isSelected = true
            currentItem = holder
            // Clearing the flag here means later rebinds of row 0 do not reselect it.
            isFirst=false
        }
        holder.title.text = data[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ItemViewHolder {
        val view = LayoutInflater.from(MainPageHelper.getContext()).inflate(R.layout.item_search_recycler, parent,false)
        return ItemViewHolder(view)
    }

    override fun useFocusInsteadOfClick(): Boolean {
        return true
    }

    override fun onItemClick(holder: ItemViewHolder, data: SearchBean?) {
    }

    override fun onItemFocusChange(holder: ItemViewHolder, gainFocus: Boolean, data: SearchBean?) {
        holder.let {
            if(gainFocus){
                lastFocusView = it.itemView
                searchFocusChange.onSearchFocusChange(it.position)
                // The identity check skips reselecting a row that regains focus. For example, when
                // focus moves from row 0 to row 2, row 0 is deselected and row 2 becomes
                // currentItem.
                if(it!==currentItem){
                    currentItem?.itemView?.isSelected = false
                    it.itemView.isSelected = true
                    currentItem = it
                }
            }
        }
    }



    class ItemViewHolder(itemView: View) : GridViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.id_search_theme_title)!!
    }
}
