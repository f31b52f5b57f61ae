/*
 * Drives a category-and-filter search screen on top of SearchModel's parameter map. Construction
 * loads the category tree, drops excluded category types, shows it, then applies any category
 * preselection carried as JSON in the intent extra "content_child_uuid". Choosing a first or
 * second category rewrites the search params and may request that category's filter keys. Results
 * reach the view through onFilters, and loadState changes reach it through setFilterIndex. Chosen
 * filter descriptions are kept in filterDescMap and filterDescList until onReset clears them.
 */
package com.renrofen.model

import android.content.Intent

import androidx.annotation.Keep

import com.renrofen.cms.BootGuide
import com.renrofen.cms.FilterRepository
import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

import java.util.Locale

import kotlinx.coroutines.Job

import org.json.JSONObject

class FilterModel(intent: Intent?, listener: FilterView) : SearchModel<FilterView>(listener) {

    /**
     * Holds STATE_EMPTY or STATE_NORMAL and changes only through setLoadState, which also tells
     * the view.
     */
    var loadState: Int = STATE_NORMAL
        private set

    private var firstCategoryId: String? = null
    private var secondCategoryId: String? = null
    /**
     * Set from needRequest by both select methods; when true, selectSecondCategory skips copying
     * filterParams into the params.
     */
    private var suppressRequest: Boolean = false
    /**
     * Parsed searchCondition of the current first category, which selectSecondCategory later
     * copies into the params.
     */
    private var filterParams: JSONObject? = null

    // 记录过滤参数
    val filterDescMap: MutableMap<String, FilterDesc> = LinkedHashMap()
    /**
     * addFilter appends every call in order, duplicate names included, while the map keeps only
     * the latest entry per name; putFilter updates the map alone.
     */
    val filterDescList: MutableList<FilterDesc> = ArrayList()
    /**
     * The latest filter-key request, cancelled before each new one is started.
     */
    private var requestJob: Job? = null

    init {
        innerGetCategoryTree { category ->
            handleIntentCategory(intent, category)
        }
        selectIndex(40)
    }

    /**
     * Example: {"cateLv1":"5","cateLv2":"7","sort":"x"} with 5 in the tree and 7 among its
     * children selects 5, then 7, sets STATE_NORMAL, copies "sort" into the params and requests
     * keys for 5. If 5 is missing, the first tree entry is used instead, cateLv2 and extra keys
     * are ignored, and the state becomes STATE_EMPTY. A missing cateLv1 or bad JSON throws and is
     * only printed, so steps after the failure are skipped.
     */
    private fun applyIntentCategory(intent: Intent?, category: Category?) {
        try {
            if (intent == null || !intent.hasExtra("content_child_uuid")) return
            val json = JSONObject(intent.getStringExtra("content_child_uuid") ?: "")
            var id: String? = json.getString("cateLv1")
            // "null" in any letter case counts as no category.
            if (id.isNullOrEmpty() || id.uppercase(Locale.getDefault()) == "NULL") return

            var cat = category?.data?.find { it.id == id }
            val found = cat != null
            if (!found) {
                // 找不到指定的一级分类时退回到第一个分类
                val data = category?.data
                if (data != null && data.size > 0) {
                    id = data[0].id
                    cat = data[0]
                }
            }
            // Passing true keeps selectFirstCategory from requesting keys itself, so the single
            // request happens at the end of this method.
            cat?.let { selectFirstCategory(id, it.cateType ?: "0", it.searchCondition, true) }

            var requestId = false
            // The second level is applied only when the first-level id was really found, never
            // after the fallback.
            if (json.has("cateLv2") && found) {
                var secondary = json.getString("cateLv2")
                if (!secondary.isNullOrEmpty() && secondary.uppercase(Locale.getDefault()) != "NULL" && secondary != id) {
                    val secondCat = cat?.child?.find { it.id == secondary }
                    if (secondCat != null) {
                        // The child's cateType is passed as cateCondition, which
                        // selectSecondCategory tests with isTopLevelType.
                        selectSecondCategory(secondary, secondCat.cateType ?: "0", true)
                        requestId = true
                    }
                }
            }

            if (requestId) setLoadState(STATE_NORMAL)
            else setLoadState(STATE_EMPTY)

            if (found) {
                putRemainingParams(json, "cateLv1", "cateLv2")
            }
            requestFilterKey(id, cat?.cateType ?: "0", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun putRemainingParams(json: JSONObject, vararg replacedKeys: String) {
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key !in replacedKeys) {
                updateParam(key, json.getString(key))
            }
        }
    }

    /**
     * A null result leaves loadState as it is, and a failed or empty one sets STATE_NORMAL. A
     * non-empty result sets STATE_EMPTY unless needRequest is true. The view is first cleared with
     * onFilters(null, false), and its flag is true only for cateType "14".
     */
    private fun requestFilterKey(id: String?, cateType: String?, needRequest: Boolean? = false) {
        getView()?.onFilters(null, false)
        requestJob?.cancel()
        requestJob = execute({ FilterRepository.getFilterKeys(id) }, object : ResultListener<ModelResult<List<FilterV3>>?> {
            override fun onResult(result: ModelResult<List<FilterV3>>?) {
                result?.apply {
                    if (isOk && !this.data.isNullOrEmpty()) {
                        if (needRequest != true) {
                            setLoadState(STATE_EMPTY)
                        }
                    } else {
                        setLoadState(STATE_NORMAL)
                    }
                }

                getView()?.onFilters(result, cateType == "14")
            }
        })
    }

    private fun handleIntentCategory(intent: Intent?, category: Category?) {
        applyIntentCategory(intent, category)
    }

    /**
     * The callback runs after the view has the filtered tree, so the intent preselection is
     * matched against what is shown.
     */
    private fun innerGetCategoryTree(callback: (cat: Category?) -> Unit) {
        execute({ FilterRepository.getCategoryTree() }, object : ResultListener<Category?> {
            override fun onResult(data: Category?) {
                val category = filterCategories(data)
                getView()?.showCategory(category)
                callback(category)
            }
        })
    }

    /**
     * Drops level-one and level-two entries of type "1", and also type "12" when BootGuide's
     * SHOW_RACE is "1". Children of dropped level-one entries go with them. The same object is
     * changed and returned.
     */
    private fun filterCategories(category: Category?): Category? {
        if (category == null) return null
        val excludeType = ArrayList<String?>().also {
            it.add("1")
            if ("1" == BootGuide.getBaseUrl("SHOW_RACE")) {
                it.add("12")
            }
        }
        category.data = category.data?.toMutableList()?.filter { lv1 ->
            val lv1Type = lv1.cateType !in excludeType
            if (lv1Type) {
                lv1.child = lv1.child.toMutableList().filter { lv2 ->
                    lv2.cateType !in excludeType
                }
            }
            lv1Type
        }
        return category
    }

    /**
     * Returns true and notifies the view only when the state really changes.
     */
    fun setLoadState(state: Int): Boolean {
        if (this.loadState == state) {
            return false
        }
        this.loadState = state
        getView()?.setFilterIndex(state)
        return true
    }

    /**
     * Errors on the category id params are hidden while the state is STATE_EMPTY.
     */
    override fun showError(key: String?, errorCode: String?) {
        if (!((key == FIRST_CATEGORY_ID || key == SECOND_CATEGORY_ID)
                        && loadState == STATE_EMPTY)) {
            super.showError(key, errorCode)
        }
    }

    override fun onReset() {
        super.onReset()
        filterDescMap.clear()
        filterDescList.clear()
    }

    /**
     * Category ids are read from the fields, so they stay readable even after removeParam dropped
     * them for non-top-level types; null gives "".
     */
    override fun getParam(key: String?): String {
        return when (key) {
            FIRST_CATEGORY_ID -> firstCategoryId.orEmpty()
            SECOND_CATEGORY_ID -> secondCategoryId.orEmpty()
            else -> super.getParam(key)
        }
    }

    /**
     * Only types "0" and "14" put a category id into the params.
     */
    private fun isTopLevelType(type: String?): Boolean = type == "0" || type == "14"

    fun clearFirstCategory() {
        search(FIRST_CATEGORY_ID)
        secondCategoryId = null
    }

    /**
     * Does nothing for an empty id or the current id. When needRequest is true, no filter keys are
     * requested here, so the caller must call requestFilterKey itself.
     */
    fun selectFirstCategory(categoryId: String?, type: String?, cateCondition: String?, needRequest: Boolean? = false) {
        if (firstCategoryId == categoryId || categoryId.isNullOrEmpty()) return
        this.suppressRequest = needRequest ?: false
        clear()
        firstCategoryId = categoryId
        // A null condition clears filterParams from the previous selection.
        filterParams = null
        // Bad JSON is printed and leaves filterParams null.
        if (cateCondition != null) {
            try {
                filterParams = JSONObject(cateCondition)
            } catch (e: Exception) {
                e.printStackTrace()
                filterParams = null
            }
        }

        if (isTopLevelType(type)) {
            updateParam(FIRST_CATEGORY_ID, firstCategoryId)
        } else {
            removeParam(FIRST_CATEGORY_ID)
            removeParam(SECOND_CATEGORY_ID)
        }

        if (needRequest != true) {
            requestFilterKey(categoryId, type, needRequest)
        }
    }

    /**
     * The cateCondition argument is the child's cateType, checked against the top-level types
     * rather than parsed as JSON.
     */
    fun selectSecondCategory(categoryId: String?, cateCondition: String?, needRequest: Boolean? = false) {
        if (secondCategoryId == categoryId || categoryId.isNullOrEmpty()) return
        this.suppressRequest = needRequest ?: false

        search(FIRST_CATEGORY_ID)
        secondCategoryId = categoryId
        setLoadState(STATE_NORMAL)

        if (isTopLevelType(cateCondition)) {
            updateParam(SECOND_CATEGORY_ID, secondCategoryId)
        } else {
            removeParam(FIRST_CATEGORY_ID)
            removeParam(SECOND_CATEGORY_ID)
        }

        // Applies every key of the first category's searchCondition, overwriting params with the
        // same names.
        if (!this.suppressRequest) {
            filterParams?.let { json ->
                json.keys()?.let { keys ->
                    while (keys.hasNext()) {
                        val key = keys.next()
                        updateParam(key, json.getString(key))
                    }
                }
            }
        }
    }

    override fun getParams(): Map<String, String> = super.getParams()

    /**
     * A null name is ignored; otherwise the description replaces any earlier one with that name
     * without adding to the list.
     */
    fun putFilter(name: String?, value: String?, desc: String?, filterName: String?) {
        if (name != null) {
            val filterDesc = FilterDesc(name, value, desc, filterName)
            filterDescMap[name] = filterDesc
            updateParam(name, value)
        }
    }

    fun addFilter(name: String?, value: String?, desc: String?, filterName: String?) {
        if (name != null) {
            val filterDesc = FilterDesc(name, value, desc, filterName)
            filterDescMap[name] = filterDesc
            filterDescList.add(filterDesc)
            updateParam(name, value)
        }
    }

    companion object {
        const val MODEL_TAG = "filterModel"
        const val FIRST_CATEGORY_ID = "firstCategoryId"
        const val SECOND_CATEGORY_ID = "secondCategoryId"

        /**
         * These values are what setLoadState sends to the view's setFilterIndex.
         */
        const val STATE_EMPTY = 0
        const val STATE_NORMAL = 1
    }

    @Keep
    data class FilterDesc(val key: String?, val value: String?, val desc: String?, var filterName: String? = "")
}
