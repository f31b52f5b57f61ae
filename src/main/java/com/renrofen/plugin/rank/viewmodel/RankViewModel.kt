/*
 * Loads ranking tabs, ranking content lists and play-list details from the CMS request layer, and
 * publishes each result through its own LiveData for the UI to observe. Each load launches on a
 * main-thread scope backed by a SupervisorJob, fetches on Dispatchers.IO, parses the response body
 * with JsonUtils, and posts either the parsed bean or null. Null is the one failure signal: a
 * non-"0" error code, missing or empty data, and any thrown exception (through the per-load
 * exception handlers) all end in a null post. Content-list and play-list loads keep their Job, so
 * a new call cancels the one in flight, and onCleared cancels everything.
 */
package com.renrofen.plugin.rank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.Request
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankContentListBean
import com.renrofen.plugin.rank.bean.RankTabListBean
import com.renrofen.plugin.rank.bean.RankTencentBean
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class RankViewModel : ViewModel() {
    companion object {
        const val TAG = "RankViewModel"
    }

    /**
     * Each of the two load methods cancels the job stored here before storing its new one, so at
     * most one content-list fetch and one play-list fetch are active at a time.
     */
    private var rankContentJob: Job? = null
    private var tencentPlayJob: Job? = null

    /**
     * The MutableLiveData stays private so only this ViewModel posts values, while the UI observes
     * the read-only LiveData view.
     */
    private val tabListData = MutableLiveData<RankTabListBean>()
    val tabList: LiveData<RankTabListBean> = tabListData

    private val contentListData = MutableLiveData<RankContentListBean>()
    var contentList: LiveData<RankContentListBean> = contentListData

    private val tencentContentData = MutableLiveData<TencentContent>()
    var tencentContent: LiveData<TencentContent> = tencentContentData

    private val maiduiContentData = MutableLiveData<MaiduiduiContent>()
    var maiduiContent: LiveData<MaiduiduiContent> = maiduiContentData

    private val contentData = MutableLiveData<Content>()
    var content: LiveData<Content> = contentData

    /**
     * SupervisorJob keeps one failed load from cancelling the others in the scope; the scope is
     * not tied to viewModelScope, so onCleared must cancel it.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private fun cancelRankContentJob() {
        rankContentJob?.cancel()
        rankContentJob = null
    }

    /**
     * Public so callers can stop a pending play-list fetch; a cancelled job posts nothing, so
     * observers keep their last value.
     */
    fun cancelTencentPlayJob() {
        tencentPlayJob?.cancel()
        tencentPlayJob = null
    }

    /**
     * 异常处理类
     */
    private class ContentListExceptionHandler(key: CoroutineContext.Key<*>,
                                              private val model: RankViewModel) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Runs only for exceptions that escape the launched coroutine, such as network or parse
         * errors, not for cancellation; posting null lets observers treat the failure like an
         * empty result.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.contentListData.postValue(null)
            Logger.d(exception.message)
        }
    }

    private class TabListExceptionHandler(key: CoroutineContext.Key<*>,
                                          private val model: RankViewModel) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.tabListData.postValue(null)
            Logger.d(exception.message)
        }
    }

    private class TencentContentExceptionHandler(key: CoroutineContext.Key<*>,
                                                 private val model: RankViewModel) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.tencentContentData.postValue(null)
            Logger.d(exception.message)
        }
    }

    fun loadRankContentList(contentId: String?) {
        cancelRankContentJob()
        // Registered under CoroutineExceptionHandler.Key so that launch uses it as the handler for
        // this coroutine.
        val handler = ContentListExceptionHandler(CoroutineExceptionHandler.Key, this)
        rankContentJob = scope.launch(handler) {
            //转切换线程
            val rankContent = withContext(Dispatchers.IO) {
                Request.getRank().getRankContentList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId)
            }
            // string() reads the whole response body; fromJson may return null, which the next
            // check handles.
            val bean: RankContentListBean? = JsonUtils.fromJson(rankContent.string(), RankContentListBean::class.java)
            // Example: errorCode "0" with a three-item list passes and the items are numbered "1",
            // "2", "3"; an empty list, or errorCode "1", posts null instead.
            val defaultRes = (bean != null && bean.data != null && "0" == bean.errorCode)
            if (defaultRes) {
                val dataList = bean?.data
                val size = dataList?.size
                if (size!! > 0) {
                    // Sets a 1-based rank position as a string on each item, in list order.
                    bean?.data?.forEachIndexed { index, content -> content.index = (index + 1).toString() }
                    contentListData.postValue(bean)
                } else {
                    contentListData.postValue(null)
                }
                return@launch
            }
            contentListData.postValue(null)
        }
    }

    fun loadRankTabList() {
        val handler = TabListExceptionHandler(CoroutineExceptionHandler.Key, this)
        // No Job is stored, so repeated calls run side by side and only onCleared stops them.
        scope.launch(handler) {
            //转切换线程
            val tabListResult = withContext(Dispatchers.IO) {
                Request.getRank().getRankTabList(CmsLibary.getAppKey(), CmsLibary.getChannelId())
            }
            val bean: RankTabListBean? = JsonUtils.fromJson(tabListResult.string(), RankTabListBean::class.java)
            // Unlike the content list, this check tests errorCode before data; the outcome is the
            // same, and an empty tab list also posts null.
            val defaultRes = (bean != null && "0" == bean.errorCode && bean.data != null)
            if (defaultRes) {
                val dataList = bean?.data
                val size = dataList!!.size
                if (size > 0) {
                    tabListData.postValue(bean)
                } else {
                    tabListData.postValue(null)
                }
                return@launch
            }
            tabListData.postValue(null)

        }
    }

    fun onPlayContent(contentType: String?, coverId: String?, playContent: RankContentBean) {

    }


    fun onPlayContentDetail(contentType: String?, coverId: String?, playContent: RankContentBean) {

    }

    /**
     * 获取腾讯云的选集信息
     */
    fun loadTencentPlayContent(contentType: String?, contentId: String?, playContent: RankContentBean) {
        cancelTencentPlayJob()
        val handler = TencentContentExceptionHandler(CoroutineExceptionHandler.Key, this)
        tencentPlayJob = scope.launch(handler) {
            //转切换线程
            val subContent = withContext(Dispatchers.IO) {
                // The one-second wait comes before the request, so if another call cancels this
                // job within that second, no request is sent; rapid repeated calls therefore end
                // in a single fetch.
                delay(1000)
                Request.getRank().getRankPlayList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentType, contentId)
            }
            val bean: RankTencentBean? = JsonUtils.fromJson(subContent.string(), RankTencentBean::class.java)
            // This check also requires a non-empty list, so an empty play list goes straight to
            // the null post.
            val defaultRes = (bean != null && bean.data != null && "0" == bean.errorCode && bean.data.size > 0)
            if (defaultRes) {
                // Builds the result by merging the fetched episode list with the selected item's
                // metadata; seriessubId takes playContent.contentId, not the contentId argument
                // used for the request.
                val tencentContent = TencentContent()
                tencentContent.subData = bean?.data
                tencentContent.leadingActor = playContent.leadingActor
                tencentContent.year = playContent.year
                tencentContent.resolution = playContent.resolution
                tencentContent.coverId = playContent.coverId
                tencentContent.areaName = playContent.areaName
                tencentContent.contentType = playContent.contentType
                tencentContent.director = playContent.director
                tencentContent.cInjectId = playContent.cInjectId
                tencentContent.subType = playContent.subType
                tencentContent.newPicHz = playContent.newPicHz
                tencentContent.typeName = playContent.typeName
                tencentContent.seriessubId = playContent.contentId
                tencentContent.title = playContent.title
                tencentContent.episodeUpdated = playContent.episodeUpdated

                tencentContent.payStatus = playContent.payStatus
                tencentContent.vipFlag = playContent.vipFlag
                tencentContent.vipProductId = playContent.vipProductId
                tencentContentData.postValue(tencentContent)
            } else {
                tencentContentData.postValue(null)
            }
        }
    }

    /**
     * Cancelling the two tracked jobs and then supervisorJob stops every coroutine in the scope,
     * including the untracked tab loads.
     */
    override fun onCleared() {
        super.onCleared()
        // Stops all requests in the scope when the ViewModel is cleared.
        cancelRankContentJob()
        cancelTencentPlayJob()
        supervisorJob.cancel()
    }

}
