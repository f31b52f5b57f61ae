package com.renrofen.libs.widget

import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * The leanback presenter of a [GridAdapter]: holders come from the adapter and are bound with the
 * item's index.
 */
class GridPresenter(private val adapter: GridAdapter<GridViewHolder, Any>) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder =
        adapter.onCreateViewHolder(parent).also { adapter.onViewHolderCreated(it) }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val holder = viewHolder as? GridViewHolder ?: return
        holder.position = if (item == null) 0 else adapter.getIndexByData(item)
        adapter.onBindViewHolder(holder, holder.position)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        adapter.onUnBindViewHolder(viewHolder as? GridViewHolder)
    }
}
