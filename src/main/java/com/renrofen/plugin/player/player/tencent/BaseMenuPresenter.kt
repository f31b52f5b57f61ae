/*
 * Presents a list as two linked horizontal grids: a content grid of items and a nav grid of pages,
 * where each page covers spanCount items. setup() runs setupLists(), which calls the subclass's
 * createAdapter() to set the adapter, spanCount and focus listener, then attaches both adapters
 * and selects the start item and page. Choosing a page scrolls the content grid, and focus moving
 * in the content grid selects the matching page through the subclass listener. setup() must run
 * before selectItem, getIndexByNav, updateData or updateLiveState, because adapter and
 * selectAdapter are lateinit until then.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import com.renrofen.MainHandler
import com.renrofen.OnItemClickListener
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.details.views.LiveState
import com.renrofen.core.log.Logger
import com.renrofen.sport.R
import com.renrofen.util.ScrollUtil

internal abstract class BaseMenuPresenter<T>(val context: Context, val rootView: View,
                                             val recyclerView: LeanHorizontalGridView,
                                             @get:JvmName("getNavRecyclerView") val recyclerViewNav: LeanHorizontalGridView,
                                             private val selectIndex: Int,
                                             val data: List<T>,
                                             val content: Any?) {

    /**
     * Set by each subclass in createAdapter. It turns a focused item index into its nav page.
     */
    protected lateinit var onFocusChangeListener: FocusChangeListener
    lateinit var adapter: TencentBaseGridAdapter<*, T>
    /**
     * One decoration instance is added to both the content grid and the nav grid.
     */
    private var itemDecoration: CommonItemDecoration? = null
    lateinit var selectAdapter: TencentEpisodePageAdapter
    /**
     * Read only inside createAdapter, so it must be assigned before setup() or updateData() for
     * the adapter to get it.
     */
    var listener: OnItemClickListener? = null
    private var smoothScroller: LinearSmoothScroller? = null
    /**
     * Items per nav page. Subclasses overwrite it in createAdapter before any page math runs.
     */
    protected var spanCount: Int = 5

    /**
     * The margin sizes depend on useCompactStyle. Each change is applied only when the view has
     * margin-type layout params, and layoutParams is reassigned so the new margin is laid out.
     */
    protected fun adjustMargins(data: List<T>) {
        var params = rootView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            if (useCompactStyle(data)) {
                params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_185px)
            } else {
                params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_178px)
            }
            rootView.layoutParams = params
        }
        params = recyclerView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            if (useCompactStyle(data)) {
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_20px)
            } else {
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_18px)
            }
            recyclerView.layoutParams = params
        }
    }

    /**
     * Marks the item as current and focused, then selects its page, e.g. position 12 with
     * spanCount 5 gives page 2.
     */
    fun selectItem(position: Int, scroll: Boolean) {
        adapter.setCurrentSelect(position)
        adapter.updateFocusIndex(position)
        selectAdapter.selectPosition(position / spanCount)
        if (!scroll) return
        if (!ScrollUtil.isPositionVisible(recyclerView, position)) {
            recyclerView.scrollToPosition(position)
        }
        // The 50 ms delay gives a scroll time to lay the child out. If the view still isn't
        // attached, no focus is requested.
        MainHandler.getInstance().postDelayed({
            val childView: View? = recyclerView.getLayoutManager()?.findViewByPosition(position)
            if (null != childView) {
                recyclerView.getLayoutManager()?.findViewByPosition(position)!!.requestFocus()
            }
        }, 50)
    }

    /**
     * Picks the content index to focus when leaving the nav grid. With spanCount 5 on page 2,
     * start is 10: focusIndex 12 returns 12, otherwise a currentSelect in 10..14, otherwise 12,
     * clamped to itemCount - 1 (10 when there are 11 items).
     */
    fun getIndexByNav(): Int {
        val focusIndex = adapter.focusIndex
        // On the first page, a focus index outside 0..spanCount-1 goes straight to 0.
        if (selectAdapter.getSafeSelectedPosition() == 0 && (focusIndex < 0 || focusIndex >= spanCount)) return 0
        val currentSelect = adapter.getCurrentSelect()
        val start = selectAdapter.getSafeSelectedPosition() * spanCount
        Logger.e("TencentBottomMenuPopupW", "getIndexByNav: $currentSelect,${selectAdapter.getSafeSelectedPosition()},${spanCount},${adapter.getItemCount()}")
        // Both range checks exclude the top, so they cover only the selected page.
        if (focusIndex in start until (start + spanCount)) {
            return focusIndex
        }
        if (currentSelect in start until (start + spanCount)) {
            return currentSelect
        }
        val index = (start + spanCount / 2)
        return if (index >= adapter.getItemCount()) adapter.getItemCount() - 1 else index
    }

    protected abstract fun createAdapter(data: List<T>)

    fun setup() {
        setupLists(true)
    }

    fun setupLists(hasPadding: Boolean) {
        val notScrollWid = if (hasPadding) context.resources.getDimensionPixelOffset(R.dimen.width_10px) else 0
        val blockPaddingStart = if (hasPadding) context.resources.getDimensionPixelOffset(R.dimen.width_120px) else 0
        itemDecoration = CommonItemDecoration(0, 0, notScrollWid, 0, blockPaddingStart, blockPaddingStart)
        recyclerView.isNestedScrollingEnabled = false
        // createAdapter must come before buildEpisodes and the page selection, because it sets the
        // spanCount they divide by.
        createAdapter(data)
        recyclerView.gridAdapter = adapter
        recyclerView.addItemDecoration(itemDecoration!!)
        recyclerView.setSelectedPosition(selectIndex)
        selectAdapter = TencentEpisodePageAdapter()
        selectAdapter.buildEpisodes(data, data.size, spanCount)
        selectAdapter.selectPosition(selectIndex / spanCount)
        selectAdapter.setSelectListener { position: Int, view: View? ->
            // 选中分页时滚动到该页中间的条目
            val scrollPosition = if (position == 0) 0 else position * spanCount + spanCount / 2
            recyclerView.smoothScrollToPosition(scrollPosition)
        }
        recyclerViewNav.addItemDecoration(itemDecoration!!)
        recyclerViewNav.gridAdapter = selectAdapter
        recyclerViewNav.setSelectedPosition(selectIndex / spanCount)
    }

    open fun useCompactStyle(data: List<T>): Boolean {
        return false
    }

    /**
     * A list that is the same instance as the current data is ignored. Otherwise the adapter is
     * rebuilt, which may change spanCount, and the pages are rebuilt to match.
     */
    fun updateData(data: List<T>) {
        if (adapter.getData() === data) return
        createAdapter(data)
        recyclerView.gridAdapter = adapter
        adapter.setData(data)
        selectAdapter.buildEpisodes(data, data.size, spanCount)
    }

    fun updateLiveState(liveState: LiveState) {
        adapter.setLiveState(liveState)
    }
}
