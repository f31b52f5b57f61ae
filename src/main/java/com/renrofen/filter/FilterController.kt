/*
 * Connects a FilterModel to the screen parts that show filters: it implements the model's view
 * callbacks and passes each one on to registered listeners or to single callbacks. bindIntent must
 * run first because it builds the model. Until then, and again after reset, every call that goes
 * through the model does nothing, and the getters return null, 0 or an empty string. The
 * controller also keeps the last category data, the selected node and a loading flag, so that
 * listeners added later can still be served and callers can ask whether a filter request is
 * pending. Listeners are called in the order they were added.
 */
package com.renrofen.filter

import android.content.Intent
import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.filter.callback.CategoryNodeCallback
import com.renrofen.filter.callback.CategoryTagListener
import com.renrofen.filter.callback.FilterDataCallback
import com.renrofen.filter.callback.FilterIndexListener
import com.renrofen.filter.callback.FilterResultCallback
import com.renrofen.filter.callback.FilterStateListener
import com.renrofen.filter.callback.KeyedFilterHandler
import com.renrofen.filter.callback.SelectionListener
import com.renrofen.filter.callback.SubContentCallback
import com.renrofen.model.FilterModel
import com.renrofen.model.FilterView
import com.renrofen.model.ResultView
import org.json.JSONObject
import java.util.LinkedList

class FilterController : ResultView, FilterView {
    private var filterModel: FilterModel? = null
    /**
     * Set by startLoading, and cleared only by a non-null onFilters result or by onError.
     */
    private var loading: Boolean = false
    private var filterResultCallback: FilterResultCallback? = null
    private var subContentCallback: SubContentCallback? = null
    private var categoryNodeCallback: CategoryNodeCallback? = null
    private var filterDataCallback: FilterDataCallback? = null
    /**
     * Each listener gets nodes only for its own categoryTag. "firstCategoryId" listeners get them
     * from showCategory and at registration; "secondCategoryId" listeners get them from
     * dispatchSecondCategories.
     */
    private val categoryTagListeners = LinkedList<CategoryTagListener>()
    private val keyedFilterHandlers = LinkedList<KeyedFilterHandler>()
    private val indexListeners = ArrayList<FilterIndexListener>()
    private var stateListener: FilterStateListener? = null
    /**
     * Last category passed to showCategory, replayed to first-category tag listeners that are
     * added later.
     */
    private var category: Category? = null
    /**
     * Node last passed to selectCategoryNode; applySearchCondition applies it again.
     */
    private var categoryNode: CategoryNode? = null
    private val selectionListeners = LinkedList<SelectionListener>()

    fun bindIntent(intent: Intent?) {
        // Replaces any earlier model; every forwarding method below reads this field.
        filterModel = FilterModel(intent, this)
        filterModel?.attachView(this)
        // Feeds the model's current loadState back into it through applyFilterIndex; 0 is used
        // only if the model is missing.
        applyFilterIndex(filterModel?.loadState ?: 0)
    }

    override fun setFilterIndex(index: Int) {
        // Every listener gets the same index, in registration order. Nothing checks whether the
        // value changed, so repeated values are delivered again.
        indexListeners.forEach { it.onFilterIndexChanged(index) }
    }

    fun requestFilters() {
        filterModel?.run {
            clearFirstCategory()
        }
    }

    override fun showCategory(datas: Category?) {
        // The category is cached before listeners are notified, so addTagListener can replay it. A
        // null category clears the cache and sends null nodes to first-category listeners.
        category = datas
        categoryTagListeners.forEach {
            if ("firstCategoryId" == it.categoryTag) {
                it.onCategoryNodesLoaded(datas?.data)
            }
        }
    }

    override fun onContents(datas: ModelResult<List<SubContent>>?) {
        subContentCallback?.onSubContentLoaded(datas)
    }

    override fun showLoading() {
        // showLoading maps to onRefresh and onComplete maps to onRetry on the single state
        // listener; nothing happens if no listener is set.
        stateListener?.onRefresh()
    }

    override fun onFilters(datas: ModelResult<List<FilterV3>>?, isRequest: Boolean) {
        // A null result leaves the loading flag set, yet the callback below is still called with
        // null.
        if (datas != null) {
            loading = false
        }
        filterResultCallback?.onFilterResult(datas, isRequest)
    }

    fun isSelectable(position: Int): Boolean {
        filterModel?.run {
            // The result comes straight from the model's removeKeyAt for that position; with no
            // model it is false.
            return removeKeyAt(position)
        }
        return false
    }

    override fun onComplete() {
        stateListener?.onRetry()
    }

    /**
     * A failed request brings no onFilters, so the loading flag is cleared here.
     */
    override fun onError(code: String?, message: String?) {
        loading = false
    }

    override fun onClearData() {
        subContentCallback?.onClearData()
    }

    fun addSelectionListener(listener: SelectionListener) {
        this.selectionListeners.add(listener)
    }

    fun applySearchCondition() {
        categoryNode?.let {
            // Re-selects the stored node first. That updates the model's first category and
            // notifies categoryNodeCallback before any search params are added.
            selectCategoryNode(it)
            // Nodes whose cateType is "0" add no params from their searchCondition.
            if (it.cateType != "0") {
                it.searchCondition?.let { searchCondition ->
                    try {
                        // searchCondition must be a JSON object string. For example,
                        // {"area":"1","year":"2"} leads to updateParam("area","1") and
                        // updateParam("year","2").
                        val jsonObject = JSONObject(searchCondition)
                        val keys = jsonObject.keys()
                        if (keys != null) {
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = jsonObject.getString(key)
                                addSearchParam(key, value)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure or a failing getString stops the loop, so params added
                        // before it stay applied.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun notifySelectionChanged(position: Int) {
        selectionListeners.forEach {
            it.onSelectionChanged(position)
        }
    }

    fun selectCategoryNode(node: CategoryNode?) {
        categoryNode = node
        // A null node sends null id, type and condition to the model; the callback runs after the
        // model update.
        filterModel?.selectFirstCategory(node?.id, node?.cateType, node?.searchCondition)
        categoryNodeCallback?.onCategoryNodeChanged(node)
    }

    fun applyCategoryNode(node: CategoryNode?) {
        // Unlike selectCategoryNode, this stores nothing and notifies no callback.
        filterModel?.selectSecondCategory(node?.id, node?.cateType)
    }

    fun addSearchParam(key: String?, value: String?) {
        filterModel?.updateParam(key, value)
    }

    fun addKeyedHandler(keyedFilterHandler: KeyedFilterHandler?) {
        keyedFilterHandler?.let {
            keyedFilterHandlers.add(it)
        }
    }

    override fun onParamChanged(key: String?, value: String?) {
        // Only handlers whose key equals the changed key are told; a null or empty key matches
        // none.
        for (keyedFilterHandler in keyedFilterHandlers.iterator()) {
            if (keyedFilterHandler.matchesKey(key)) {
                keyedFilterHandler.onValueChanged(value)
            }
        }
    }

    fun addTagListener(tagListener: CategoryTagListener?) {
        tagListener?.let {
            categoryTagListeners.add(it)
            if ("firstCategoryId" == it.categoryTag) {
                // A first-category listener added after data arrived gets the cached nodes at
                // once. Second-category listeners wait for dispatchSecondCategories.
                category?.let { loaded -> it.onCategoryNodesLoaded(loaded.data) }
            }
        }
    }

    fun setCategoryNodeCallback(categoryNodeCallback: CategoryNodeCallback?) {
        this.categoryNodeCallback = categoryNodeCallback
    }

    fun addIndexListener(listener: FilterIndexListener) {
        indexListeners.add(listener)
        // The new listener is told the current index straight away, which is 0 when no model is
        // bound.
        listener.onFilterIndexChanged(getFilterIndex())
    }

    override fun onFilterParam(key: String?, value: String?) {
    }

    fun getFilterIndex(): Int = filterModel?.loadState ?: 0

    fun startLoading() {
        loading = true
    }

    fun applyFilterIndex(index: Int) {
        filterModel?.setLoadState(index)
    }

    fun setStateListener(listener: FilterStateListener) {
        this.stateListener = listener
    }

    fun setSubContentCallback(subContentCallback: SubContentCallback?) {
        this.subContentCallback = subContentCallback
    }

    fun getFilterDescs(): Map<String, FilterModel.FilterDesc>? = filterModel?.filterDescMap

    fun getFilterDescList(): List<FilterModel.FilterDesc>? = filterModel?.filterDescList

    fun getFilterDataCallback(): FilterDataCallback? = filterDataCallback

    fun getFilterValue(key: String?): String {
        // Returns an empty string when no model is bound or the model returns null.
        return filterModel?.getParam(key) ?: ""
    }

    fun applyFilterParams(groupId: String?, category: String?, dbField: String?, searchField: String?) {
        filterModel?.putFilter(groupId, category, dbField, searchField)
    }

    fun applyFilterFields(groupId: String?, category: String?, dbField: String?, searchField: String?) {
        filterModel?.addFilter(groupId, category, dbField, searchField)
    }

    fun addFilterResultCallback(filterResultCallback: FilterResultCallback?) {
        // Replaces the earlier callback instead of adding one, so only one result callback is
        // kept.
        this.filterResultCallback = filterResultCallback
    }

    fun addFilterDataCallback(callback: FilterDataCallback?) {
        filterDataCallback = callback
    }

    fun reset() {
        // After this, every model-backed call does nothing until bindIntent runs again. The
        // loading flag and categoryNode keep their values.
        filterModel = null
        filterResultCallback = null
        subContentCallback = null
        categoryNodeCallback = null
        filterDataCallback = null
        categoryTagListeners.clear()
        keyedFilterHandlers.clear()
        indexListeners.clear()
        stateListener = null
        category = null
        selectionListeners.clear()
    }

    fun isLoading(): Boolean = loading

    fun dispatchSecondCategories(nodes: List<CategoryNode>?) {
        // Second-level nodes are passed on without caching, so listeners added later do not get
        // them.
        categoryTagListeners.forEach {
            if ("secondCategoryId" == it.categoryTag) {
                it.onCategoryNodesLoaded(nodes)
            }
        }
    }
}
