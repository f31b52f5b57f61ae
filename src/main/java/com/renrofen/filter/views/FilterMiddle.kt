/*
 * Second-level filter panel showing the current category title, a filter button and a second menu
 * list, all linked to one FilterController. setController registers the panel for category node
 * changes, loaded filter data and index changes, plus a handler keyed "secondCategoryId", and
 * passes the controller on to the list. Index 0 belongs to the filter button and index 1 to the
 * list: focusing an inactive button switches the controller to 0, and the index callback then
 * updates the button's activated state. Key handling moves focus from the top of the list to the
 * button and blocks left moves with a shake.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.filter.FilterController
import com.renrofen.filter.callback.CategoryNodeCallback
import com.renrofen.filter.callback.ControllerAware
import com.renrofen.filter.callback.FilterDataCallback
import com.renrofen.filter.callback.FilterIndexListener
import com.renrofen.filter.callback.KeyedFilterHandler
import com.renrofen.util.ShakeUtil
import tv.newtv.plugin.mainpage.R

/**
 * 筛选二级菜单显示区控件
 */
class FilterMiddle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ControllerAware, CategoryNodeCallback,
    FilterIndexListener,
    FilterDataCallback {

    private  var titleText: TextView? = null
    private  var filterButton: View? = null
    private var secondMenuList: FilterListView? = null

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.filter_middle_layout, this, true)
        titleText = rootView.findViewById(R.id.top_menu_text)
        filterButton = rootView.findViewById(R.id.filter_btn)
        secondMenuList = rootView.findViewById(R.id.second_menu_list)
        secondMenuList?.isFocusable = false
        filterButton?.run {
            // Acting only when the button is not activated keeps repeated focus while index 0 is
            // already active from switching the index again.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && !v.isActivated) {
                    controller?.applyFilterIndex(0)
                }
            }
        }
    }

    private var controller: FilterController? = null

    /**
     * Index 1 deactivates the button and restores the list's selection; any other index activates
     * it and asks the controller to request filters and apply the search condition.
     */
    override fun onFilterIndexChanged(index: Int) {
        if (index == 1) {
            filterButton?.isActivated = false
            secondMenuList?.selectCurrentPosition()
        } else {
            filterButton?.isActivated = true
            controller?.requestFilters()
            controller?.applySearchCondition()
        }
    }

    /**
     * The button is shown only when the loaded data is non-empty; a null result leaves its
     * visibility unchanged.
     */
    override fun onFilterDataLoaded(result: ModelResult<List<FilterV3>>?, isCategoryNav: Boolean) {
        result?.run {
            filterButton?.visibility = if (data.isNullOrEmpty().not()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCategoryNodeChanged(node: CategoryNode?) {
        titleText?.text = node?.title
    }

    /**
     * Reports whether focus could be placed on the menu, using the same rule as
     * requestFocusOnMenu.
     */
    override fun hasData(): Boolean {
        return requestFocusOnMenu()
    }

    /**
     * UP on list position 0 moves focus to the button and consumes the key. LEFT is always
     * consumed while the button or the list has focus, shaking the focused view instead of letting
     * focus leave.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (secondMenuList?.selectedPosition == 0) {
                filterButton?.requestFocus()
                return true
            }
        } else if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (filterButton?.hasFocus() ?: false) {
                filterButton?.run { ShakeUtil.getInstance().shakeHorizontal(this) }
                return true
            } else if (secondMenuList?.hasFocus() ?: false) {
                ShakeUtil.getInstance().shakeHorizontal(secondMenuList?.findFocus())
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * With the button hidden, list position 0 counts as the top of the panel and returns true;
     * otherwise the button's own focus decides, and a null button gives true.
     */
    fun isFocusOnFilterButton(): Boolean {
        if (filterButton?.visibility != View.VISIBLE &&
            secondMenuList?.hasFocus() ?: false && secondMenuList?.selectedPosition == 0) {
            return true
        }
        return filterButton?.hasFocus() ?: true
    }

    /**
     * Registered with the controller for the "secondCategoryId" key; value changes are received
     * but nothing is done with them.
     */
    class SecondCategoryIdListener: KeyedFilterHandler("secondCategoryId") {
        override fun onValueChanged(value: String?) {

        }
    }

    /**
     * The button takes focus only while index 0 is active and the button is visible; in every
     * other case the list is asked.
     */
    fun requestFocusOnMenu(): Boolean {
        if (controller?.getFilterIndex() == 0 && filterButton?.visibility == View.VISIBLE) {
            return filterButton?.requestFocus() ?: false
        }
        return secondMenuList?.requestFocus() ?: false
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    override fun setController(controller: FilterController?) {
        this.controller = controller
        controller?.run {
            setCategoryNodeCallback(this@FilterMiddle)
            addFilterDataCallback(this@FilterMiddle)
            addIndexListener(this@FilterMiddle)
            addKeyedHandler(SecondCategoryIdListener())
        }
        // The list is looked up by id again here, so it gets the same controller as this panel.
        findViewById<FilterListView>(R.id.second_menu_list)?.setController(controller)
    }
}
