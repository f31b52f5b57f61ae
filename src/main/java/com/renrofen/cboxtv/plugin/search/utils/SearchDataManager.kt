package com.renrofen.cboxtv.plugin.search.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SubContent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Search history (newest first, at most MAX_HISTORY, one entry per content) kept through
 * SearchSpUtil, and the field readers for the item types the search page lists: Program,
 * SubContent and AutoSuggest.DataBean.
 */
class SearchDataManager private constructor() {

    private val gson = Gson()

    /**
     * Each entry is stored with its class name so it comes back as the same type and opens the
     * same way.
     */
    val showSearchHistoryList: List<Any>
        get() {
            val list = ArrayList<Any>()
            try {
                val array = JSONArray(SearchSpUtil.getSearchHistory().orEmpty().ifEmpty { "[]" })
                for (i in 0 until array.length()) {
                    val entry = array.getJSONObject(i)
                    val item = gson.fromJson(entry.getString("data"), Class.forName(entry.getString("type")))
                    if (item != null) list.add(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list
        }

    /**
     * Puts data first; an earlier entry for the same content is dropped and the oldest entries
     * beyond MAX_HISTORY fall off.
     */
    fun addSearchHistory(data: Any?) {
        if (data == null || TextUtils.isEmpty(getTitle(data))) return
        val list = showSearchHistoryList.filterNot { isSameItem(it, data) }.toMutableList()
        list.add(0, data)
        val array = JSONArray()
        list.take(MAX_HISTORY).forEach {
            array.put(JSONObject().put("type", it.javaClass.name).put("data", gson.toJson(it)))
        }
        SearchSpUtil.saveSearchHistory(array.toString())
    }

    fun clearSearchHistory() {
        SearchSpUtil.saveSearchHistory("")
    }

    fun isSameContent(first: List<Any>?, second: List<Any>?): Boolean {
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) {
            return first.isNullOrEmpty() && second.isNullOrEmpty()
        }
        if (first.size != second.size) return false
        return first.indices.all { isSameItem(first[it], second[it]) }
    }

    private fun isSameItem(a: Any, b: Any): Boolean {
        return a.javaClass == b.javaClass && getContentId(a) == getContentId(b) && getTitle(a) == getTitle(b)
    }

    /**
     * The list an AutoData result holds: an AutoSuggest's entries, or a list as it is.
     */
    fun getRecommendList(data: Any): List<Any>? {
        return when (data) {
            is AutoSuggest -> data.data?.filterNotNull()
            is List<*> -> data.filterNotNull()
            else -> null
        }
    }

    fun getContentId(data: Any?): String? = when (data) {
        is Program -> data.contentId
        is SubContent -> data.contentID
        is AutoSuggest.DataBean -> data.contentId
        else -> null
    }

    fun getTitle(data: Any?): String? = when (data) {
        is Program -> data.title
        is SubContent -> data.title
        is AutoSuggest.DataBean -> data.title
        else -> null
    }

    fun getContentType(data: Any?): String? = when (data) {
        is Program -> data.contentType
        is SubContent -> data.contentType
        is AutoSuggest.DataBean -> data.contentType
        else -> null
    }

    companion object {
        const val MAX_HISTORY = 10

        @get:JvmName("instance")
        val instance by lazy { SearchDataManager() }

        @JvmStatic
        fun getInstance(): SearchDataManager = instance
    }
}
