package com.renrofen.filter.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.CategoryNode
import tv.newtv.plugin.mainpage.R

/**
 * Rows of a category list: the node's title in the given item layout, the selected row marked
 * as selected. The list tells it where an item sits.
 */
class MenuItemPresenter(private val layoutResId: Int, private val listener: OnMenuPositionListener) : Presenter() {

    interface OnMenuPositionListener {
        fun indexOf(obj: Any?): Int
    }

    private var selectedPosition = -1

    /**
     * False when position is already the selected one.
     */
    fun selectPosition(position: Int): Boolean {
        if (position == selectedPosition) return false
        selectedPosition = position
        return true
    }

    fun reset() {
        selectedPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        view.isFocusable = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        viewHolder.view.findViewById<TextView>(R.id.item_listpage_tv_name)?.text = (item as? CategoryNode)?.title
        viewHolder.view.isSelected = selectedPosition >= 0 && listener.indexOf(item) == selectedPosition
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
