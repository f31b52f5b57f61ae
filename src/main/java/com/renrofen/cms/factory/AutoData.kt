/*
 * The constructor does all the work: it takes the first programme's data URL, appends params, and
 * starts the request at once. On success decode picks a bean by block type and isAI kind, fills
 * dataList and passes the bean to the listener. Errors and a missing URL both report null and
 * leave dataList as it was. setLifeCycle ties the running request to a lifecycle so it is
 * cancelled on destroy.
 */
package com.renrofen.cms.factory

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.util.JsonUtils

/**
 * Loads the items of an automatic block (block type 6, or 8 with its isAI kind) from the data URL
 * of the block's first programme, adding params to its query. The decoded answer goes to the
 * listener; its items stay in dataList.
 */
class AutoData(val context: Context, val page: Page, val sectionPrefix: String?, private val listener: AutoResultListener?,
               params: Map<String, String>?) {
    interface AutoResultListener {
        fun onResult(autoData: AutoData, data: Any?)
    }

    /**
     * Null until a decode succeeds; only decode writes it. Java reads it as dataList() or
     * getDataList().
     */
    var dataList: MutableList<Any?>? = null
        @JvmName("dataList") get
        private set

    fun getDataList(): MutableList<Any?>? = dataList

    private var executor: Executor? = null

    init {
        val url = page.programs?.firstOrNull()?.dataUrl
        if (url.isNullOrEmpty()) {
            // This runs inside the constructor, so the listener is called before the caller holds
            // the new object.
            listener?.onResult(this, null)
        } else {
            // Example: params {a=1, b=2} give "&a=1&b=2"; null params give "".
            val query = params?.entries?.joinToString("") { "&${it.key}=${it.value}" } ?: ""
            // A URL without '?' gets the first '&' turned into '?': "/x" becomes "/x?a=1&b=2".
            // "/x?c=3" becomes "/x?c=3&a=1&b=2".
            executor = CmsRequests.getJson(if (url.contains('?')) url + query else url + query.replaceFirst('&', '?'), object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    listener?.onResult(this@AutoData, decode(result))
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    listener?.onResult(this@AutoData, null)
                }
            })
        }
    }

    private fun decode(json: String?): Any? {
        return when {
            // Block type "6" wins whatever isAI says; isAI "1" and "7" pick their beans and any
            // other value falls to AutoSuggest. When the bean is null, dataList keeps its earlier
            // value and null is returned.
            page.blockType == "6" -> JsonUtils.fromJson(json, AutoBlock::class.java)?.also { dataList = it.rows?.toMutableList<Any?>() }
            page.isAI() == "1" -> JsonUtils.fromJson(json, SensorAutoData::class.java)?.also { dataList = it.data?.toMutableList<Any?>() }
            page.isAI() == "7" -> JsonUtils.fromJson(json, AutoThemeSuggest::class.java)?.also { dataList = it.data?.toMutableList<Any?>() }
            else -> JsonUtils.fromJson(json, AutoSuggest::class.java)?.also { dataList = it.data?.toMutableList<Any?>() }
        }
    }

    /**
     * The request is dropped when lifecycle is destroyed.
     */
    fun setLifeCycle(lifecycle: Lifecycle) {
        // Each call adds another observer.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                executor?.cancel()
            }
        })
    }
}
