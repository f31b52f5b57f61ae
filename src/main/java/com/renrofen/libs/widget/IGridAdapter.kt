/*
 * The adapter contract a leanback grid drives: data access, creating view holders and binding them
 * by position, change notifications, and the selected position.
 */
package com.renrofen.libs.widget

import androidx.leanback.widget.DiffCallback

/** What a leanback grid needs of its adapter; [GridAdapter] implements it. */
interface IGridAdapter<VH : GridViewHolder, D> {
    fun getData(): List<D>?
    fun getItemCount(): Int
    fun onCreateViewHolder(viewGroup: android.view.ViewGroup?): VH
    /**
     * GridPresenter calls this right after onCreateViewHolder for each new holder.
     */
    fun onViewHolderCreated(holder: VH)
    fun onBindViewHolder(viewHolder: VH, position: Int)
    fun onUnBindViewHolder(viewHolder: VH?)
    fun notifyDataSetChanged()
    fun notifyDataSetChanged(diffCallback: DiffCallback<D>)
    fun notifyItemChanged(position: Int)
    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int)
    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int)
    fun getItemId(position: Int): Long
    /**
     * GridPresenter sets each holder's position from this result before binding the holder.
     */
    fun getIndexByData(data: D): Int
    fun getSelectedPosition(): Int
    fun setSelectedPosition(position: Int)
    fun setGridActionHandle(handle: GridActionHandle<VH, D>?)
}
