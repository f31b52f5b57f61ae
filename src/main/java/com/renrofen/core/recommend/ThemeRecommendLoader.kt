package com.renrofen.core.recommend

import android.view.View
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.SensorAutoTVData

/**
 * The items of a recommended block, shown [maxCount] at a time: "换一批" (the refresh view)
 * moves to the next batch and wraps to the first after the last.
 */
class ThemeRecommendLoader {
    private var maxCount = 0
    private var page: Page? = null
    private var refreshView: View? = null
    private var all: List<Any> = emptyList()
    private var start = 0

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun setPage(page: Page?) {
        this.page = page
    }

    fun setRefreshView(view: View?) {
        refreshView = view
        showRefresh()
    }

    /** Keeps the whole list and gives its first batch. */
    fun filterData(list: List<*>?): List<Any> {
        all = list?.filterNotNull() ?: emptyList()
        start = 0
        showRefresh()
        return batch()
    }

    /** The next batch after the one shown. */
    fun getDataList(): List<Any> {
        if (maxCount > 0 && all.size > maxCount) {
            start += maxCount
            if (start >= all.size) start = 0
        }
        return batch()
    }

    /** The item list inside a recommended block's answer, whichever bean it came as. */
    fun convert(result: Any?): List<Any> = when (result) {
        is AutoBlock -> result.rows
        is SensorAutoData -> result.getData()
        is SensorAutoShortData -> result.data
        is SensorAutoTVData -> result.data
        is AutoThemeSuggest -> result.data
        is AutoSuggest -> result.data
        is List<*> -> result
        else -> null
    }?.filterNotNull() ?: emptyList()

    fun release() {
        refreshView = null
        page = null
        all = emptyList()
        start = 0
    }

    private fun batch(): List<Any> =
        if (maxCount <= 0) all else all.subList(start, minOf(start + maxCount, all.size))

    private fun showRefresh() {
        refreshView?.visibility = if (maxCount > 0 && all.size > maxCount) View.VISIBLE else View.GONE
    }
}
