/*
 * Defines a search contract: a view that receives search results tagged with a request id, a
 * variant that is also told when loading starts and ends, and a presenter that runs searches
 * through CmsRequests.search2. The presenter builds a parameter map, either taken as given or
 * built from a SearchCondition, and sends it off. The callback parses the reply as a ModelResult
 * holding a SubContent list, then passes the data, total and search sign to the view, or reports
 * onError. The condition-based search stores its executor in a concurrent map keyed by executor id
 * so cancel can stop it, and removes the entry when the callback finishes. searchPerson is a
 * separate suspending call that returns person results directly.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.Request
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SearchCondition
import com.renrofen.cms.bean.SearchPersonBean
import com.renrofen.cms.bean.SubContent
import com.google.gson.reflect.TypeToken
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import java.util.concurrent.ConcurrentHashMap

class NewSearchContent {
    interface View : ICmsView {
        /**
         * requestID is the id the callback reports, so a view can match a result to the search
         * that started it; result, total and searchSign come straight from the parsed response and
         * may be null.
         */
        fun searchResult(requestID: Long, result: java.util.ArrayList<SubContent>?, total: Int?, searchSign: String?)
    }

    /**
     * Views implementing this get onLoading before a search is sent and loadingFinish from the
     * callback.
     */
    interface LoadingView : View {
        fun onLoading()
        fun loadingFinish()
    }


    interface Presenter : IPresenter {
        /**
         * Returns the executor id of the request started by this call.
         */
        fun search(map: Map<String, String>): Long
        suspend fun searchPerson(map: Map<String, String>?): SearchPersonBean?
        fun search(condition: SearchCondition): Long
        fun cancel(id: Long)
    }


    class NewSearchPresenter(val context: Context, val view: View?) : Presenter {
        /**
         * Holds only executors started by search(condition), keyed by executor id; each entry is
         * removed when its callback finishes or when cancel is called.
         */
        private val requestMap: ConcurrentHashMap<Long, Executor> = ConcurrentHashMap()

        override fun destroy() {

        }

        /**
         * Unknown or already finished ids are ignored; a known id has its executor cancelled and
         * its entry dropped.
         */
        override fun cancel(id: Long) {
            if (requestMap.containsKey(id)) {
                requestMap[id]?.cancel()
                requestMap.remove(id)
            }
        }


        /**
         * The map goes to search2 unchanged, and the executor is not stored, so cancel cannot find
         * ids returned here.
         */
        override fun search(params: Map<String, String>): Long {

            if (view is LoadingView) {
                view.onLoading()
            }
            val executor = CmsRequests.search2(params, object : CmsResultCallback {
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.let {
                        it.onError(context, code, desc)
                        if (it is LoadingView) {
                            it.loadingFinish()
                        }
                    }
                }

                override fun onCmsResult(json: String?, id: Long) {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson can build
                    // ModelResult<ArrayList<SubContent>> rather than raw maps.
                    val result = JsonUtils.fromJsonType<ModelResult<java.util.ArrayList<SubContent>>?>(json, object : TypeToken<ModelResult<java.util.ArrayList<SubContent>>>() {


                    }.type)
                    // A failed parse and a non-ok reply both go to onError; when parsing failed,
                    // the code and message passed on are null.
                    if (result == null || !result.isOk) {
                        view?.let {
                            it.onError(context, result?.errorCode, result?.errorMessage)
                        }
                        return
                    }

                    view?.let {
                        if (it is LoadingView) {
                            it.loadingFinish()
                        }
                        Logger.e("AbstractBaseFragment", "search2 requestId = $id")
                        it.searchResult(id, result.data, result.total, result.searchSign)
                    }
                }
            })
            return executor.executorId
        }

        suspend override fun searchPerson(map: Map<String, String>?): SearchPersonBean? {
            // The stored UUID is sent only when the config value uuidFlag is 1; otherwise an empty
            // string goes in its place, and the map is passed on as given, even if null.
            return Request.getNewSearch().getSearchPerson(Libs.get().appKey, Libs.get().channelId, if (CacheManager.getConfig().getInt("uuidFlag", 0) == 1) {
                CacheManager.getConfig().getString(Constant.UUID_KEY, "")
            } else {
                ""
            }, map)
        }

        override fun search(condition: SearchCondition): Long {
            if (view is LoadingView) {
                view.onLoading()
            }
            // Copies only non-empty condition fields, some under other keys: categoryId becomes
            // secondCategoryId, rows becomes size and orderby becomes searchType. For example,
            // keyword "abc" and rows "20" give {keyword=abc, size=20}.
            var filter = HashMap<String, String>()
            if (!condition.contentType.isNullOrEmpty()) {
                filter["contentType"] = condition.contentType
            }

            if (!condition.firstCategoryId.isNullOrEmpty()) {
                filter["firstCategoryId"] = condition.firstCategoryId
            }

            if (!condition.categoryId.isNullOrEmpty()) {
                filter["secondCategoryId"] = condition.categoryId
            }

            if (!condition.videoClass.isNullOrEmpty()) {
                filter["videoClass"] = condition.videoClass
            }

            if (!condition.area.isNullOrEmpty()) {
                filter["area"] = condition.area
            }

            if (!condition.year.isNullOrEmpty()) {
                filter["year"] = condition.year
            }
            if (!condition.keyword.isNullOrEmpty()) {
                filter["keyword"] = condition.keyword
            }
            if (!condition.page.isNullOrEmpty()) {
                filter["page"] = condition.page
            }
            if (!condition.rows.isNullOrEmpty()) {
                filter["size"] = condition.rows

            }
            if (!condition.orderby.isNullOrEmpty()) {
                filter["searchType"] = condition.orderby
            }
            if (!condition.classTypes.isNullOrEmpty()) {
                filter["classTypes"] = condition.classTypes
            }
            if (!condition.vipFlag.isNullOrEmpty()) {
                filter["vipFlag"] = condition.vipFlag
            }
            if (!condition.sortType.isNullOrEmpty()) {
                filter["sortType"] = condition.sortType
            }
            if (!condition.sortName.isNullOrEmpty()) {
                filter["sortName"] = condition.sortName
            }
            if (!condition.isLight.isNullOrEmpty()) {
                filter["isLight"] = condition.isLight
            }

            if (!condition.wordId.isNullOrEmpty()) {
                filter.put("wordId", condition.wordId)
            }

            // statsField names the key and videoType supplies its value, and both must be set.
            // Because this put runs last, it overwrites any earlier entry with the same key.
            if (condition.statsField != null && !condition.videoType.isNullOrEmpty()) {
                filter[condition.statsField!!] = condition.videoType
            }
            // Set from the executor once search2 returns; the callbacks read this captured
            // variable to remove their own entry from requestMap.
            var requestId: Long = 0
            val executor = CmsRequests.search2(filter, object : CmsResultCallback {
                override fun onCmsError(id: Long, code: String?, desc: String?) {
                    view?.let {
                        it.onError(context, code, desc)
                        if (it is LoadingView) {
                            it.loadingFinish()
                        }
                    }
                    requestMap.remove(requestId)
                }

                override fun onCmsResult(json: String?, id: Long) {
                    val result = JsonUtils.fromJsonType<ModelResult<java.util.ArrayList<SubContent>>?>(json, object : TypeToken<ModelResult<java.util.ArrayList<SubContent>>>() {


                    }.type)
                    if (result == null || !result.isOk) {
                        view?.let {
                            it.onError(context, result?.errorCode, result?.errorMessage)
                        }
                        requestMap.remove(requestId)
                        return
                    }

                    view?.let {
                        if (it is LoadingView) {
                            it.loadingFinish()
                        }
                        Logger.e("AbstractBaseFragment", "CmsRequests.search2  requestId = $id")
                        it.searchResult(id, result.data, result.total, result.searchSign)
                    }
                    requestMap.remove(requestId)
                }
            })
            requestId = executor.executorId
            // Registered here so that cancel(requestId) can find and stop this executor.
            requestMap.put(requestId, executor)
            return requestId
        }

        /**
         * stop and destroy do nothing, so any searches still in requestMap stay running.
         */
        override fun stop() {

        }

    }

}
