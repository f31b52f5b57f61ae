/*
 * Shows a vertical leanback list of CategoryNode items and turns the highlighted entry into filter
 * state on a shared FilterController. Selection made while the list has focus goes through
 * dispatchPosition, which marks the item in MenuItemPresenter, redraws every row and reposts this
 * view as a Runnable after 300 ms, so only a position held that long reaches dispatchSelectedNode.
 * That method acts by categoryTag: "firstCategoryId" selects the node and sends its children to
 * the second level, "secondCategoryId" applies the node and records a filter event, and any other
 * tag adds a plain search parameter. The controller in turn pushes back node lists, filter index
 * changes and stored values, which repopulate or restore the selection.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.filter.FilterController
import com.renrofen.filter.callback.CategoryTagListener
import com.renrofen.filter.callback.ControllerAware
import com.renrofen.filter.callback.FilterIndexListener
import com.renrofen.filter.callback.KeyedFilterHandler
import com.renrofen.filter.presenter.MenuItemPresenter
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.core.log.Logger
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class FilterListView : LeanVerticalGridView, ControllerAware,
        FilterIndexListener, MenuItemPresenter.OnMenuPositionListener, CategoryTagListener, Runnable {

    /**
     * Holds the marked position that decides which row draws as chosen; it is separate from the
     * grid's own selectedPosition, so both are set together.
     */
    private var menuPresenter: MenuItemPresenter? = null
    private var controller: FilterController? = null
    /**
     * Read from the filter_tag attribute; it picks the branch in dispatchSelectedNode and the key
     * under which setController registers the keyed handler.
     */
    override var categoryTag: String? = null
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Id of the last dispatched or externally restored node, used by restoreSelection to find its
     * row again after the list contents change.
     */
    private var selectedCategoryId: String? = null

    /**
     * Moves both the grid selection and the presenter mark to the item whose id equals
     * selectedCategoryId, then redraws all rows on the next frame so the views show the new mark;
     * when no id matches nothing changes.
     */
    private fun restoreSelection() {
        adapter?.unmodifiableList<CategoryNode>()?.forEachIndexed { index, item ->
            if (item.id == selectedCategoryId) {
                setSelectedPosition(index)
                menuPresenter?.selectPosition(index)
                post {
                    adapter?.apply {
                        notifyArrayItemRangeChanged(0, size())
                    }
                }
            }
        }
    }

    /**
     * Reads the item layout and tag from the FilterListView styleable; without a layout no adapter
     * is created, so every later adapter?. call does nothing.
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        var layoutResId = 0
        val array = context?.obtainStyledAttributes(attrs, R.styleable.FilterListView)
        array?.let {
            layoutResId = array.getResourceId(R.styleable.FilterListView_filter_item_layout, 0)
            categoryTag = array.getString(R.styleable.FilterListView_filter_tag)
        }

        array?.recycle()

        if (layoutResId <= 0) {
            Logger.e(TAG, "filter_item_layout is not set...")
            return
        }

        // Only selection changes while this list holds focus are dispatched, so
        // setSelectedPosition calls made while unfocused do not start filtering; at the first
        // level loading starts at once, before the debounce delay.
        addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                if (hasFocus()) {
                    if (categoryTag == "firstCategoryId") {
                        controller?.startLoading()
                    }
                    // Deferred so the dispatch runs after the grid finishes the current selection
                    // pass.
                    post {
                        dispatchPosition(position)
                    }
                }
            }
        })

        menuPresenter = MenuItemPresenter(layoutResId, this)
        adapter = ArrayObjectAdapter(menuPresenter)
        setAdapter(ItemBridgeAdapter(adapter))
    }

    /**
     * Runs from run() after the debounce and reads the grid's current selectedPosition, not the
     * position handed to dispatchPosition; an out-of-range position or a non-CategoryNode item
     * ends it without effect.
     */
    private fun dispatchSelectedNode() {
        val selectedPosition = selectedPosition
        val sensorTarget = SensorDataSdk.getSensorTarget(context)

        adapter?.apply {
            if (selectedPosition < 0 || selectedPosition >= size()) {
                return
            }
            val selectedObj: Any? = get(selectedPosition)
            selectedObj?.apply {
                if (this is CategoryNode) {
                    val node: CategoryNode = this
                    selectedCategoryId = node.id

                    when (categoryTag) {
                        "firstCategoryId" -> {
                            controller?.selectCategoryNode(node)
                            sensorTarget?.putValue("firstLevelPanelID", node.id)
                            sensorTarget?.putValue("firstLevelPanelName", node.title)
                            // Picking a first-level node resets the second-level tracking values
                            // to the filter placeholder.
                            sensorTarget?.putValue("secondLevelPanelID", "")
                            sensorTarget?.putValue("secondLevelPanelName", "筛选")
                        }
                        "secondCategoryId" -> {
                            controller?.applyCategoryNode(node)
                            sensorTarget?.putValue("secondLevelPanelID", node.id)
                            sensorTarget?.putValue("secondLevelPanelName", node.title)
                            trackFilterEvent()
                        }
                        else -> {
                            controller?.addSearchParam(categoryTag, node.id)
                        }
                    }

                    // Every top-level key of searchCondition becomes a search parameter, e.g.
                    // {"year":"2020"} adds ("year","2020"); malformed JSON is caught and printed,
                    // and parameters already added stay in place.
                    if (node.cateType != "0" && node.searchCondition != null) {
                        try {
                            val jsobObject = JSONObject(node.searchCondition)
                            val keys = jsobObject.keys()
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    controller?.addSearchParam(key, jsobObject.getString(key))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Sent last, after this node's parameters are set, so the second-level list
                    // loads with them in place.
                    if (categoryTag == "firstCategoryId") {
                        controller?.dispatchSecondCategories(node.child)
                    }
                }
            }
        }
    }

    /**
     * Sets the playSource public value before tracking, so the "filter" event carries it.
     */
    private fun trackFilterEvent() {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.setPubValue(SensorDataSdk.PubData("playSource", "筛选"))
        sensorTarget?.trackEvent("filter")
    }

    /**
     * Called by the controller when the stored value for this list's key changes; the restore
     * waits for the next frame so it sees the current adapter contents.
     */
    inner class SelectedCategoryHandler(key: String) : KeyedFilterHandler(key) {
        override fun onValueChanged(value: String?) {
            selectedCategoryId = value
            post { restoreSelection() }
        }
    }

    /**
     * Registered only for the second-level list; index 0 cancels any pending debounced dispatch,
     * clears the remembered id and unmarks every row with -1, while other indices are ignored.
     */
    override fun onFilterIndexChanged(index: Int) {
        if (index == 0) {
            removeCallbacks(this)
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.putValue("secondLevelPanelID", "")
            sensorTarget?.putValue("secondLevelPanelName", "筛选")

            selectedCategoryId = null
            menuPresenter?.selectPosition(-1)
            post {
                adapter?.apply {
                    notifyArrayItemRangeChanged(0, size())
                }
            }
        }
    }

    /**
     * A null list is ignored; otherwise the old rows are redrawn after the presenter reset and
     * then replaced, and the row matching the controller's stored value for this tag is selected.
     */
    override fun onCategoryNodesLoaded(nodes: List<CategoryNode>?) {
        nodes?.let {
            post {
                menuPresenter?.reset()
                adapter?.apply { notifyArrayItemRangeChanged(0, size()) }
                adapter?.clear()
                adapter?.addAll(0, nodes)
                val categoryId = controller?.getFilterValue(categoryTag)

                // At filter index 0 the second level shows its nodes but selects and dispatches
                // none.
                if (categoryTag == "secondCategoryId") {
                    if (controller?.getFilterIndex() == 0) {
                        val sensorTarget = SensorDataSdk.getSensorTarget(context)
                        sensorTarget?.putValue("secondLevelPanelID", "")
                        sensorTarget?.putValue("secondLevelPanelName", "筛选")
                        trackFilterEvent()
                        Logger.d(TAG, "filter mode,not dispatch select")
                        return@post
                    }
                }
                // With no match firstOrNull gives null and indexOf returns -1, so selection falls
                // back to row 0; stored "b" in [a, b, c] selects row 1.
                val index = nodes.indexOf(nodes.firstOrNull { it.id == categoryId  })
                setSelectedPosition(if (index < 0) 0 else index)
                selectCurrentPosition()
            }
        }
    }

    /**
     * Returns -1 for a null object or when no adapter exists.
     */
    override fun indexOf(obj: Any?): Int {
        if (obj == null) {
            return -1
        }
        return adapter?.indexOf(obj) ?: -1
    }

    fun selectCurrentPosition() {
        dispatchPosition(selectedPosition)
    }

    /**
     * Ignores empty lists and out-of-range positions; only when the presenter's selectPosition
     * returns true are the rows redrawn and the delayed dispatch rescheduled.
     */
    fun dispatchPosition(position: Int) {
        adapter?.apply {
            if (size() == 0 || position < 0 || position >= size()) {
                return
            }

            menuPresenter?.apply {
                if (selectPosition(position)) {
                    post {
                        adapter?.apply {
                            notifyArrayItemRangeChanged(0, size())
                        }
                    }

                    // Debounce the dispatch of the selected node
                    removeCallbacks(this@FilterListView)
                    // Moves within 300 ms of each other each cancel the previous post, so only the
                    // last one dispatches.
                    postDelayed(this@FilterListView, 300)
                }
            }
        }
    }

    /**
     * When focus enters or moves inside the second-level list, the current selection is dispatched
     * again on the next frame.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (categoryTag == "secondCategoryId") {
            post {
                selectCurrentPosition()
            }
        }
    }

    override fun run() {
        dispatchSelectedNode()
    }

    /**
     * The index listener is added only for the second level, while the tag listener and the keyed
     * handler are added for every tag; categoryTag must already be set from attributes because it
     * is cast to String here.
     */
    override fun setController(c: FilterController?) {
        controller = c
        controller?.addTagListener(this)

        if (categoryTag == "secondCategoryId") {
            controller?.addIndexListener(this)
        }
        controller?.addKeyedHandler(SelectedCategoryHandler(categoryTag as String))
    }


    companion object {
        const val TAG = "FilterListView"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }
}
