/*
 * Loads a CMS page by id and hands the caller the page, its scene values and at most two items to
 * show. getPage fetches the page on the IO dispatcher. For a hot-list block (blockType "8" with
 * isAI "1") it builds a request URL with buildPageUrl, fetches and parses the JSON, and keeps the
 * first two beans. Otherwise it keeps the page's first two programs. buildPageParams writes
 * sceneType and sectionId as a side effect, and getPage later reads them for the callback, so the
 * URL must be built before the callback runs. Failures are routed through GetPageExceptionHandler,
 * and release cancels the running coroutine.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.util.UrlParamParser
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import com.renrofen.util.VersionUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TopBarPageViewModel : ViewModel() {
    /**
     * Holds only the most recent getPage coroutine so release can cancel it; a new getPage call
     * replaces the reference.
     */
    private var job: Job? = null
    /**
     * Set by buildPageParams and read by getPage's callback; the value persists across calls, so a
     * page whose URL is never built reports the previous value, or "" at first.
     */
    private var sceneType = ""
    /**
     * Chooses both the page_type label and the sectionId prefix; this class never reassigns it, so
     * it stays VICEPANEL_PREFIX.
     */
    private var scenePrefix = VICEPANEL_PREFIX
    private var sectionId = ""

    companion object {
        private const val TAG = "TopBarPageViewModel"
        const val SEARCH_PREFIX = "search_"
        const val MINE_PREFIX = "mine_"
        const val VICEPANEL_PREFIX = "vicepanel_"
        const val SCENE_TYPE = "sceneType"
        const val SECTION_ID = "section_id"
        const val PAGE_TYPE = "page_type"
    }

    /**
     * Joins only non-empty values with "|", so ("A", null, "", "B") gives "A|B" and all-empty
     * input gives "".
     */
    private fun joinNonEmpty(vararg values: String?): String {
        val res = StringBuilder()
        for (v in values) {
            if (!TextUtils.isEmpty(v)) {
                if (res.isNotEmpty()) {
                    res.append("|")
                }
                res.append(v)
            }
        }
        return res.toString()
    }

    /**
     * Null becomes "" instead of throwing; a malformed percent escape makes URLDecoder throw, and
     * inside getPage that ends in the exception handler's all-null callback.
     */
    private fun decodeUrl(url: String?): String {
        return if (url != null) URLDecoder.decode(url, "UTF-8") else ""
    }

    private fun encodeUrl(url: String?): String {
        return if (url != null) URLEncoder.encode(url, "UTF-8") else ""
    }

    /**
     * Only a SensorAutoData with non-empty data yields beans; null or any other type gives an
     * empty list, which getPage treats as an empty hot list.
     */
    private fun extractSensorBeans(obj: Any?): List<Any> {
        val firstList = ArrayList<Any>()
        when (obj) {
            is SensorAutoData -> {
                obj.data?.let { list ->
                    if (list.isNotEmpty()) {
                        for (bean in list) {
                            firstList.add(bean)
                        }
                    }
                }
            }
        }
        return firstList
    }

    /**
     * Only a sceneType parameter fills the map, e.g. sceneType=movie with prefix vicepanel_ gives
     * section_id "vicepanel_movie" and scene type "movie"; without it the map is empty and the
     * fields keep their old values.
     */
    private fun buildPageParams(url: String?): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (url != null) {
            val map = UrlParamParser.parse(url)
            for (key in map.keys) {
                if (TextUtils.equals(SCENE_TYPE, key)) {
                    sectionId = "${scenePrefix}${map[key]}"
                    sceneType = map[key].toString()
                    params[PAGE_TYPE] = when (scenePrefix) {
                        VICEPANEL_PREFIX -> "推荐位"
                        SEARCH_PREFIX -> "搜索"
                        MINE_PREFIX -> "我的"
                        else -> ""
                    }
                    params[SECTION_ID] = sectionId
                    params[SCENE_TYPE] = sceneType
                }
            }
        }
        return params
    }

    /**
     * Requires programs to be non-null and non-empty, which getPage checks first; returns null
     * when there is no data URL, isAI is empty or no URL can be built, otherwise performs a
     * blocking GET.
     */
    private suspend fun fetchSensorHotList(originPage: Page): ResponseBody? {
        Logger.debug(TAG, "requestSensorHotList: ")
        if (originPage.programs!![0].dataUrl.isNullOrEmpty()) {
            return null
        }
        if (originPage.isAI().isNullOrEmpty()) {
            return null
        }
        val url = buildPageUrl(originPage, originPage.programs!![0].dataUrl!!, null)
        return if (!url.isNullOrEmpty()) {
            CmsRequests.getJsonSync(url)
        } else {
            null
        }
    }

    /**
     * Returns the mapped value only when it is a String; a missing key or a value of another type
     * yields the default.
     */
    private fun getStringOrDefault(map: HashMap<*, *>, key: String, default: String): String {
        return if (map.containsKey(key)) {
            val value = map[key]
            if (value is String) {
                return value
            }
            default
        } else {
            default
        }
    }

    /**
     * Only blockType "8" produces a URL; parameters are appended with a leading "&", so content is
     * expected to already carry a query part.
     */
    private fun buildPageUrl(m: Page, content: String, extraInfo: Intent?): String? {
        return if ("8" == m.blockType) {
            // Runs first for its side effect of setting sceneType and sectionId, and also supplies
            // the sceneType read in the isAI "1" branch.
            val params: HashMap<String, String> = buildPageParams(decodeUrl(content))
            val url = StringBuilder(content)
            if (params != null) {
                url.append("&appKey=")
                        .append(Libs.get().getAppKey())
                        .append("&channelCode=")
                        .append(Libs.get().getChannelId())
                        .append("&version=")
                        .append(VersionUtil.getVersionName(Libs.get().getContext()))
                        .append("&uuid=")
                        .append(CacheManager.getConfig().getString(Constant.UUID_KEY, ""))

                // The isAI value picks one extra parameter set; e.g. isAI "1" with sceneType=movie
                // appends "&field=movie&userid=" plus the stored user id, and an unlisted value
                // adds nothing beyond the common parameters.
                if (m.isAI() == "0") {
                    // isSearch=1时，传actorsOrDirector和size=20
                    if ("1" == m.isSearch()) {
                        // Actors "A" and directors "B" become "A|B", sent URL-encoded as "A%7CB";
                        // a null intent gives an empty value.
                        url.append(
                            "&actorsOrDirector=" +
                                    encodeUrl(
                                        joinNonEmpty(
                                            extraInfo?.getStringExtra("actors"), extraInfo?.getStringExtra("directors")
                                        )
                                    )
                        )
                            .append("&size=20")
                    }

                    // isSearch=2时，传page=1&size=6
                    if ("2" == m.isSearch()) {
                        url.append("&page=1")
                                .append("&size=6")
                    }
                } else if (m.isAI() == "1") {
                    // AI=1时，field取链接参数中的sceneType值，并追加userid
                    url.append("&field=")
                            .append(getStringOrDefault(params, "sceneType", ""))
                            .append("&userid=")
                            .append(CacheManager.getUserStore().getUserId())
                } else if (m.isAI() == "3") {
                    // AI=3时，传size=20
                    url.append("&size=20")
                } else if ("4" == m.isAI()) {
                    // AI=4时，customContentType=TC，isRecommend=true
                    url.append("&customContentType=TC&isRecommend=true")
                } else if ("5" == m.isAI()) {
                    // AI=5时，field=related_recommend&size=20，contentId、contentType、videoType取自传入的intent
                    url.append("&field=related_recommend")
                            .append("&size=20")
                            .append("&contentId=").append(extraInfo?.getStringExtra("contentId").toString())
                            .append("&contentType=").append(extraInfo?.getStringExtra("contentType").toString())
                            .append("&videoType=").append(extraInfo?.getStringExtra("videoType").toString())
                } else if ("6" == m.isAI()) {
                    // AI=6时，size=20，contentId、tcCode、contentType、videoType取自传入的intent，videoType为空时传all_category
                    url.append("&size=20")
                            .append("&contentId=").append(extraInfo?.getStringExtra("contentId").toString())
                            .append("&tcCode=").append(extraInfo?.getStringExtra("tcCode").toString())
                            .append("&contentType=").append(extraInfo?.getStringExtra("contentType").toString())
                            .append("&videoType=").append(extraInfo?.getStringExtra("videoType").let { if (it.isNullOrEmpty()) "all_category" else it })
                } else if ("7" == m.isAI()) {
                    // AI=7时，传入用户id
                    url.append("&userid=").append(CacheManager.getUserStore().getUserId())
                }
                return url.toString()
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * The callback runs once with the result, or with all nulls on an empty id, an empty hot list
     * or an exception; after release cancels the job, it is not called.
     */
    fun getPage(pageId: String?, callback: (Page?, String?, String?, List<Any>?) -> Unit) {
        Logger.debug(TAG, "getPage: pageId=$pageId")
        if (pageId.isNullOrEmpty()) {
            callback(null, null, null, null)
            return
        }

        val getPageExceptionHandler = GetPageExceptionHandler(callback)
        // MainScope runs on the main dispatcher, so the callback is invoked on the main thread,
        // while the handler catches exceptions from the whole block, including the IO part.
        job = MainScope().launch(getPageExceptionHandler) {
            var page: Page? = null
            var list: List<Any>? = null
            var emptyHotList = false
            // Early exits here only stop filling the results, so the callback can still get a page
            // with a null list, or null page and list alongside the current sceneType and
            // sectionId.
            withContext(Dispatchers.IO) {
                val result = CmsRequests.getPageSync(pageId)
                if (result == null) {
                    return@withContext
                }
                if (!result.isOk || result.data == null || result.data!!.isEmpty()) {
                    return@withContext
                }
                val currentPage = result.data!![0]
                page = currentPage

                // The programs!! and [0] accesses below rely on this non-empty check.
                if (currentPage?.programs.isNullOrEmpty()) {
                    return@withContext
                }

                // Only this combination triggers the network fetch; every other page uses its own
                // programs directly.
                val isHotList = TextUtils.equals(currentPage.blockType, "8") &&
                        TextUtils.equals(currentPage.isAI(), "1")
                list = if (!TextUtils.isEmpty(currentPage.programs!![0].dataUrl) && isHotList) {
                    // A null body leaves list null while page stays set, unlike the empty-result
                    // case below.
                    val responseBody = fetchSensorHotList(currentPage) ?: return@withContext
                    val result = responseBody.string()
                    val obj = if (currentPage.blockType == "6") {
                        JsonUtils.fromJson(result, AutoBlock::class.java)
                    } else if (currentPage.blockType == "8") {
                        val isAi = currentPage.isAI()
                        if (isAi == "1" || isAi == "5") {
                            JsonUtils.fromJson(result, SensorAutoData::class.java)
                        } else {
                            JsonUtils.fromJson(result, AutoSuggest::class.java)
                        }
                    } else {
                        null
                    }
                    // The parsed object is reduced to a flat bean list; only SensorAutoData
                    // content survives.
                    val hotProgramList = extractSensorBeans(obj)
                    // An empty hot list is reported as all nulls, so the caller cannot tell it
                    // apart from a missing page id.
                    if (hotProgramList.isNullOrEmpty()) {
                        emptyHotList = true
                        return@withContext
                    }
                    // Keeps at most two entries; subList returns a view backed by the original
                    // list, not a copy.
                    if (hotProgramList.size >= 2) hotProgramList.subList(0, 2) else hotProgramList
                } else {
                    // Same two-item cap for a page without a hot list, e.g. five programs give the
                    // first two.
                    if (currentPage.programs!!.size >= 2) currentPage.programs!!.subList(0, 2) else currentPage.programs
                }
            }
            // Checked back on the main dispatcher because the flag was set inside the IO block.
            if (emptyHotList) {
                callback(null, null, null, null)
                return@launch
            }
            Logger.debug(TAG, "getPage: list.size=${list?.size}")
            // sceneType and sectionId come from the fields, so they reflect the last URL built by
            // this view model.
            callback(page, sceneType, sectionId, list)
        }
    }

    /**
     * Cancelling stops any pending callback; clearing the reference lets a later getPage start
     * fresh.
     */
    fun release() {
        Logger.debug(TAG, "release: ")
        job?.cancel()
        job = null
    }

    /**
     * Turns any failure in getPage's coroutine into the same all-null callback used for the other
     * empty results, after logging it.
     */
    private class GetPageExceptionHandler(private val callback: (Page?, String?, String?, List<Any>?) -> Unit):
        CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error(TAG, "getPage exception= $exception")
            callback(null, null, null, null)
        }
    }
}
