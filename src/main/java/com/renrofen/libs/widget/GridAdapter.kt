/*
 * Links a list supplied by a subclass to a leanback BaseGridView. initialize builds an
 * ArrayObjectAdapter, either from the subclass's presenter selector or from a GridPresenter
 * wrapping this adapter, wraps it in an ItemBridgeAdapter and attaches it. notifyDataSetChanged
 * fills the list on the first load and diffs it after that. Holders report clicks and focus back
 * through InnerActionHandle; the adapter keeps the focus and selection positions and passes events
 * on to the GridActionHandle. initialize must come before any notification, and clear releases the
 * adapter, the listener and the grid reference.
 */
package com.renrofen.libs.widget

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.PresenterSelector

/**
 * useSelected turns on tracking of a highlighted selection when an item is clicked.
 */
abstract class GridAdapter<VH : GridViewHolder, D>(
    private val useSelected: Boolean
) : IGridAdapter<VH, D>, GridViewHolder.InnerActionHandle {
    private val TAG = "GridAdapter"
    private var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private var mItemBridgeAdapter: ItemBridgeAdapter? = null
    /**
     * -1 means no item is selected.
     */
    protected var mSelectedPosition: Int = -1
    private var mOnItemSelectedListener: OnItemSelectedListener? = null
    private var mFocusPosition: Int = 0
    private var mActionHandle: GridActionHandle<VH, D>? = null
    private var mGridView: BaseGridView? = null

    protected open fun createPresenter(): PresenterSelector? {
        return null
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    /**
     * The default false makes the diff treat every matched item as changed, so each one is
     * rebound.
     */
    open fun isContentsTheSame(old: D, new: D): Boolean {
        return false
    }

    /**
     * The default true counts any old/new pair as the same item, so the diff lines the lists up by
     * position.
     */
    open fun isItemsTheSame(oldData: D, newData: D): Boolean {
        return true
    }

    /**
     * 是否可以重复点击触发
     */
    open fun canRepeatClick(): Boolean {
        return false
    }

    /**
     * The default 0 makes attachFocusId return early, so holders report neither clicks nor focus.
     */
    open fun getFocusId(): Int {
        return 0
    }

    fun initialize(gridView: BaseGridView, listener: OnItemSelectedListener): GridAdapter<VH, D> {
        mOnItemSelectedListener = listener
        mGridView = gridView
        val selector = createPresenter()
        mArrayObjectAdapter = if (selector != null) {
            ArrayObjectAdapter(selector)
        }else{
            ArrayObjectAdapter(GridPresenter(this as GridAdapter<GridViewHolder, Any>))
        }
        mItemBridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        // Filling the adapter before handing it to the grid means the grid has content as soon as
        // it is attached.
        notifyDataSetChanged()
        gridView.adapter = mItemBridgeAdapter
        return this
    }

    abstract override fun getData(): List<D>?

    abstract override fun getItemCount(): Int

    abstract override fun onBindViewHolder(viewHolder: VH, position: Int)

    abstract override fun onCreateViewHolder(viewGroup: ViewGroup?): VH

    override fun onUnBindViewHolder(viewHolder: VH?) {
    }

    override fun notifyDataSetChanged() {
        var data = getData()
        // Null data counts as empty: it adds nothing to an empty adapter and diffs a non-empty one
        // down to nothing.
        if(data==null){
            data = mutableListOf<D>()
        }
        mArrayObjectAdapter?.run {
            // 已有内容不为空，更新就使用较小代价
            if (size() <= 0) {
                addAll(0, data)
            } else {
                setItems(
                    data,
                    object : DiffCallback<Any>() {
                        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                            return isItemsTheSame(oldItem as D, newItem as D)
                        }

                        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                            return isContentsTheSame(oldItem as D, newItem as D)
                        }
                    }
                )
            }
        }
    }

    override fun notifyDataSetChanged(diffCallback: DiffCallback<D>) {
        val data = getData()
        // Unlike the no-argument version, null or empty data clears the adapter at once.
        if (data == null || data.isEmpty()) {
            mArrayObjectAdapter?.clear()
            return
        }
        mArrayObjectAdapter?.setItems(data, diffCallback)
    }

    override fun notifyItemChanged(position: Int) {
        // Posted to the grid's queue so it runs later on the UI thread; it is dropped when no grid
        // is set, that is before initialize or after clear.
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemChanged(position)
        }
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemRangeChanged(positionStart, itemCount)
        }
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        mGridView?.post {
            mItemBridgeAdapter?.notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * After this call the notify methods do nothing until initialize runs again.
     */
    fun clear(gridView: BaseGridView) {
        mArrayObjectAdapter?.let { adapter ->
            adapter.clear()
            mArrayObjectAdapter = null
        }
        gridView.adapter = null
        mOnItemSelectedListener = null
        mGridView = null
    }

    open val arrayObjectAdapter: ArrayObjectAdapter?
        get() {
            return mArrayObjectAdapter
        }

    val focusIndex: Int
        get() {
            return mFocusPosition
        }

    fun getDataByPosition(position: Int): D? {
        // Checks only the upper bound against getItemCount, not against the adapter's own size.
        if (position < getItemCount()) {
            val data = mArrayObjectAdapter?.get(position)
            return data as D
        }
        return null
    }

    override fun getIndexByData(data: D): Int {
        // indexOf gives -1 for a missing item; with no adapter this returns 0.
        return mArrayObjectAdapter?.indexOf(data) ?: 0
    }

    override fun onViewHolderCreated(holder: VH) {
        holder.attachFocusId(getFocusId(), this)
    }

    override fun onClick(holder: GridViewHolder, v: View?) {
        // A repeat click on the selected item is ignored unless canRepeatClick allows it.
        if (mSelectedPosition == holder.position && !canRepeatClick()) {
            return
        }

        // Example: with item 2 selected, a click on item 5 redraws 2, selects 5 and redraws 5;
        // onItemSelected is not called on this path.
        if (useSelected) {
            notifyItemChanged(mSelectedPosition)
            mSelectedPosition = holder.position
            notifyItemChanged(mSelectedPosition)
        }
        mActionHandle?.onItemClick(holder as VH, getDataByPosition(holder.position))
    }

    /**
     * 是否第一行焦点
     */
    open fun isFirstFocus(position: Int): Boolean {
        return position == 0
    }

    /**
     * 是否最后一行焦点
     */
    open fun isLastFocus(position: Int): Boolean {
        return position == getItemCount() - 1
    }

    override fun onFocusChange(holder: GridViewHolder, focusView: View?, hasFocus: Boolean) {
        // When focus stands in for clicks, the click is handled before mFocusPosition is updated.
        if (useFocusInsteadOfClick() && hasFocus) {
            onClick(holder, focusView)
        }
        if (hasFocus) {
            mFocusPosition = holder.position
        }
        mActionHandle?.onItemFocusChange(holder as VH, hasFocus, getDataByPosition(holder.position))
    }

    fun updateFocusIndex(position: Int) {
        mFocusPosition = position
    }

    override fun getSelectedPosition(): Int {
        return mSelectedPosition
    }

    override fun setSelectedPosition(position: Int) {
        if (position == mSelectedPosition) {
            return
        }
        val count = getItemCount()
        if (count <= 0) {
            return
        }
        // Example: with mSelectedPosition -1 and 10 items, setSelectedPosition(3) resets it to 0,
        // redraws 0, then selects and redraws 3 and tells the listener.
        if (mSelectedPosition < 0 || mSelectedPosition >= count) {
            mSelectedPosition = 0
        }
        notifyItemChanged(mSelectedPosition)
        mSelectedPosition = position
        notifyItemChanged(position)
        mOnItemSelectedListener?.onItemSelected(position)
    }

    open fun useFocusInsteadOfClick(): Boolean {
        return false
    }

    fun isSelectedHolder(holder: GridViewHolder): Boolean {
        return holder.position == mSelectedPosition
    }

    override fun setGridActionHandle(handle: GridActionHandle<VH, D>?) {
        mActionHandle = handle
    }

}
