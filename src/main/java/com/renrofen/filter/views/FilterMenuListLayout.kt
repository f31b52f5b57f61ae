/*
 * Builds a vertical stack of filter grids from loaded filter data, remembers one current choice
 * per filter type, and sends those choices to the controller. updateFilters is the entry point: it
 * clears the list, then adds one FilterMenuGridView per filter or, for category navigation, a link
 * grid whose selection rebuilds every grid below it. gridList holds the grid tags in the order
 * they were added, which matches their on-screen order, and drives the up/down focus moves and the
 * edge checks. Choices collected in filterDescMap are sent only while the controller's filter
 * index is 0, either right after a build or when the index changes to 0.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.FilterValueV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.filter.FilterController
import com.renrofen.filter.callback.ControllerAware
import com.renrofen.filter.callback.FilterIndexListener
import com.renrofen.model.FilterModel
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

/**
 * Vertical list of filter grids; up/down keys move focus between the grids.
 */
class FilterMenuListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ControllerAware, FilterIndexListener,
    FilterMenuGridView.OnFilterSelectedListener {

    /**
     * Set through setController and also handed to every grid that is built afterwards.
     */
    private var controller: FilterController? = null
    /**
     * Tags of the child grids, top to bottom; the "link" entry marks the link grid, which survives
     * link switches.
     */
    private val gridList = ArrayList<String>()
    /**
     * Filter type to current choice; the key may be null because a filter's type may be null, and
     * each type holds at most one choice.
     */
    private val filterDescMap = HashMap<String?, FilterModel.FilterDesc>()

    /**
     * Bottom margin applied below every grid and the link grid.
     */
    private val itemMarginRes = R.dimen.height_20px

    /**
     * Removes every grid except the link grid from both the layout and gridList, and drops all
     * stored choices; clearAll also removes the link grid and all other children, giving an empty
     * list.
     */
    private fun clearGridViews(clearAll: Boolean) {
        val iterator = gridList.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            if ("link" != key) {
                val view = findViewWithTag<View>(key)
                removeView(view)
                iterator.remove()
            }
        }
        // Choices are dropped even when the link grid stays, so a rebuilt set of grids starts
        // again from its own defaults.
        filterDescMap.clear()
        if (clearAll) {
            gridList.clear()
            removeAllViews()
        }
    }

    /**
     * Picks the starting position by matching the controller's stored value for this key against
     * item keys: stored "b" with items a, b, c gives 1. No stored value gives 0, and a stored
     * value that matches no item also falls back to 0.
     */
    private fun createFilterGrid(
        key: String?,
        title: String?,
        filterValue: List<FilterValueV3?>?
    ): FilterMenuGridView {
        val grid = FilterMenuGridView(context)
        grid.tag = key
        grid.filterName = title
        grid.setController(controller)
        var position = -1
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = resources.getDimensionPixelSize(itemMarginRes)
        grid.layoutParams = lp
        grid.bindFilters(filterValue?.filterNotNull()?.toMutableList(), this)

        val selectedKey = controller?.getFilterValue(key)
        if (!selectedKey.isNullOrEmpty() && filterValue != null) {
            var index = 0
            outer@
            for (item in filterValue) {
                if (item?.key == selectedKey) {
                    position = index
                    break@outer
                }
                index++
            }
        } else {
            position = 0
        }
        if (position < 0) {
            position = 0
        }
        grid.setSelectedPosition(position)

        // The item at the starting position becomes the default choice only if its key is
        // non-empty and not "全部", so such an item adds no entry for this key.
        val selectedItem = filterValue?.getOrNull(position)
        if (selectedItem?.key?.isNotEmpty() == true && selectedItem.key != "全部") {
            val value =
                FilterModel.FilterDesc(
                    key,
                    selectedItem.key, selectedItem.title, title
                )
            filterDescMap[key] = value
        }
        // addView appends at the bottom, so the tag added next keeps gridList in layout order.
        addView(grid, lp)
        grid.tag?.let {
            gridList.add(it.toString())
        }
        return grid
    }

    /**
     * Handles one link choice: the link filter itself is stored as a choice (its type mapped to
     * conditionalKeyword), then one grid is built per child value, using the child's type and
     * children as the grid's items.
     */
    private fun addFilter(filter: FilterV3) {
        filter.type?.let {
            filterDescMap[it] = FilterModel.FilterDesc(filter.type, filter.conditionalKeyword, filter.filterName, filter.filterName)
        }
        filter.filterValue?.forEach {
            createFilterGrid(it.type, filter.filterName, it.children)
        }
        // Choices are sent at once only while the filter index is 0; otherwise they wait for
        // onFilterIndexChanged.
        if (controller?.getFilterIndex() == 0) {
            applySelections()
        }
    }

    /**
     * The link grid is added first and preselects position 0; picking a link asks the controller
     * for filters, removes the old grids below it while keeping itself, and builds the grids for
     * the chosen filter.
     */
    private fun createLinkGrid(data: List<FilterV3>?): FilterListMenuGridView {
        val grid = FilterListMenuGridView(context)
        grid.tag = "link"
        gridList.add("link")
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = resources.getDimensionPixelSize(itemMarginRes)
        grid.layoutParams = lp
        grid.setData(data, object : FilterListMenuGridView.OnLinkSelectedListener {
            override fun onLinkSelected(filter: FilterV3?) {
                controller?.requestFilters()

                clearGridViews(false)

                filter?.let {
                    addFilter(it)
                }
            }
        })
        grid.setSelectedPosition(0)
        addView(grid, lp)
        // Builds the grids for the first entry right away, matching the preselected position 0.
        data?.get(0)?. let {
            addFilter(it)
        }
        return grid
    }

    init {
        setupLayout(context, attrs)
    }

    private fun setupLayout(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
    }

    /**
     * Only a change to index 0 sends the stored choices; other indexes are ignored here.
     */
    override fun onFilterIndexChanged(index: Int) {
        if (index == 0) {
            Logger.debug("FilterListLayout", "invoke filter action()")
            applySelections()
        }
    }

    /**
     * Called by a grid when the user picks an item; it overwrites the entry for filterType, so a
     * pick replaces the default set at build time.
     */
    override fun onFilterSelected(
        filterType: String?,
        filter: String?,
        desc: String?,
        filterName: String?
    ) {
        filterDescMap[filterType] =
            FilterModel.FilterDesc(filterType, filter, desc, filterName)
    }

    /**
     * On key down, UP or DOWN moves focus straight to the neighbouring grid, found by the focused
     * child's index in gridList, and returns the requestFocus result. UP on the first grid (index
     * 0 goes to -1), DOWN on the last, other keys and children not in gridList fall through to
     * normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val childFocus = focusedChild
                var position = gridList.indexOf(childFocus?.tag)
                if (position >= 0) {
                    var move = true
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            position--
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            position++
                        }
                        else -> {
                            move = false
                        }
                    }
                    if (position in 0 until gridList.size && move) {
                        val grid = findViewWithTag<View>(gridList[position])
                        if (grid != null) {
                            return grid.requestFocus()
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns whether focus can move to another grid in this list: with nothing focused, true if
     * there is any child. Any direction other than FOCUS_UP is checked as down, and a focused
     * child whose tag is not in gridList gives -1, so it returns true either way.
     */
    fun canMoveFocus(direction: Int): Boolean {
        val target = focusedChild
        if (target == null) {
            return childCount > 0
        }
        val tag = target.tag
        if (direction == View.FOCUS_UP) {
            return gridList.indexOf(tag) != 0
        }
        return gridList.indexOf(tag) != gridList.size - 1
    }

    /**
     * When focus enters moving up, the bottom grid (last tag) takes it; moving down, the top grid
     * does; other directions, or an empty list, return false.
     */
    fun requestFocusAtEdge(direction: Int): Boolean {
        when(direction) {
            View.FOCUS_UP -> {
                if (gridList.isEmpty()) {
                    return false
                }
                return findViewWithTag<View>(gridList.last())?.requestFocus() ?: false
            }
            View.FOCUS_DOWN -> {
                if (gridList.isEmpty()) {
                    return false
                }
                return findViewWithTag<View>(gridList.first())?.requestFocus() ?: false
            }
        }
        return false
    }

    /**
     * Always rebuilds from scratch: ordinary data gives one grid per FilterV3 with its own
     * filterValue, category navigation gives the link grid, and a failed or empty result leaves
     * the list empty.
     */
    fun updateFilters(result: ModelResult<List<FilterV3>>?, isCategoryNav: Boolean) {
        clearGridViews(true)
        if (result?.isOk == true && result.data.isNullOrEmpty().not()) {
            if (!isCategoryNav) {
                result.data?.forEach {
                    createFilterGrid(it.type, it.filterName, it.filterValue)
                }
                if (controller?.getFilterIndex() == 0) {
                    applySelections()
                }
            } else {
                createLinkGrid(result.data)
            }
        }
        if (result == null) {
            clearGridViews(true)
        }
    }

    /**
     * Registers this view for index changes, so applySelections runs when the index becomes 0.
     */
    override fun setController(controller: FilterController?) {
        this.controller = controller
        controller?.addIndexListener(this)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    /**
     * Apply filter values and notify controller.
     */
    fun applySelections() {
        // HashMap iteration order is not fixed, so choices reach the controller in no set order;
        // every entry is sent, including the link filter's own entry.
        filterDescMap.keys.forEach {
            controller?.applyFilterParams(filterDescMap[it]?.key, filterDescMap[it]?.value, filterDescMap[it]?.desc, filterDescMap[it]?.filterName)
        }
    }
}
