/*
 * Loads CMS page blocks and AI theme-flow pages on the IO dispatcher and reports them to a
 * callback on the main thread. Both public entry points launch into uiScope, whose parent is
 * viewModelJob, and onCleared cancels that job. Each load checks for cancellation after the IO
 * step, so a cleared model stops before reaching the result and error callbacks. Callbacks that
 * also implement ViewCallback get startLoading and loadingComplete around a request. Exceptions
 * thrown inside a launch go to a CoroutineExceptionHandler that reports the fixed code "2008". The
 * theme flow builds its URL from channel, version, user and device values, parses the JSON answer
 * into SmartThemePage items and turns each item into a Page.
 */
package tv.newtv.cboxtv.cms.mainPage.model

import com.renrofen.util.VersionUtil
import androidx.lifecycle.ViewModel
import com.renrofen.cache.CacheManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SmartThemePage
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PageViewModel : ViewModel() {
    /**
     * Parent job of every coroutine in uiScope. Being a SupervisorJob, one failed load does not
     * cancel loads still running; onCleared cancels them all.
     */
    internal val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**拼装ai主题流推荐内容请求地址，并组装相关参数
     * @param themePageUrl       ai主题流推荐内容请求地址
     * @param pageId             页面ID
     * @param offset             页码
     * */
    internal fun translateAiThemeFlowPageUrl(
            themePageUrl: String?,
            pageId: String,
            offset: Int
    ): String {
        // A null or empty base URL yields "", which loadSmartThemePageContent treats as "send no
        // request".
        if(themePageUrl.isNullOrEmpty()){
            return ""
        }
        return StringBuilder(themePageUrl)
                .append("&channelCode=")
                .append(Libs.get().channelId)
                .append("&version=")
                .append(VersionUtil.getVersionName(Libs.get().context))
                .append("&userid=")
                .append(CacheManager.getUserStore().getUserId())
                .append("&uuid=")
                .append(Constant.UUID)
                .append("&pageId=")
                .append(pageId)
                .append("&offset=")
                .append(offset)
                .append("&themeSize=")
                .append(Constant.themeSize)
                .toString().also { Logger.d(TAG, "AiThemeFlowPageUrl is: $it") }
    }

    fun getPageContent(
            contentId: String?,
            callback: ViewModelCallback<ModelResult<MutableList<Page>>>? = null
    ) {
        // A null contentId does nothing at all; no callback is called.
        if (contentId != null) {
            // Runs when the launched block throws, for example from the CMS request or from a
            // callback. Only a ViewCallback hears about it; a plain ViewModelCallback gets no
            // error.
            val handler = CoroutineExceptionHandler { _, exception ->
                println("Caught $exception")
                if (callback is ViewCallback) {
                    callback.onError("2008", exception.message)
                    callback.loadingComplete(true)
                }
            }
            uiScope.launch(handler) {
                if (callback is ViewCallback) {
                    callback.startLoading()
                }
                // The blocking CMS call runs on IO, and the coroutine then resumes on Main before
                // any callback runs.
                val result =
                    withContext(Dispatchers.IO) { loadPageResult(contentId) }
                // If the model was cleared while the request ran, no callback fires.
                if (viewModelJob.isCancelled) {
                    return@launch
                }
                var isError = false
                // A null result counts as an error and is reported with a null code and message.
                if (result != null && result.isOk) {
                    callback?.onPageResult(result)
                } else {
                    callback?.onError(
                        result?.errorCode,
                        result?.errorMessage
                    )
                    isError = true
                }
                // Paired with startLoading, so a ViewCallback always sees both unless the handler
                // takes over.
                if (callback is ViewCallback) {
                    callback.loadingComplete(isError)
                }
            }
        }
    }

    /**智能主题流接口调用方法
     * @param contentId          页面ID
     * @param themePageUrl       ai主题流推荐内容请求地址
     * @param offset             页码
     * @param gereralPageSize    每页数据个数
     * @param callback           data callback
     * */
    fun getSmartThemePageContent(
            contentId: String?,
            themePageUrl: String?,
            callback: ViewModelCallback<ModelResult<MutableList<Page>>>? = null,
            offset: Int = 0,
            gereralPageSize: Int
    ) {
        if (contentId != null) {
            // Only the first page, where gereralPageSize is 0, reports failures to the view.
            // Failures on later pages are only logged.
            val handler = CoroutineExceptionHandler { _, exception ->
                println("Caught $exception")
                exception.printStackTrace()
                Logger.e(TAG, "getSmartThemePageContent: exception=$exception")
                if (callback is ViewCallback && gereralPageSize == 0) {
                    callback.onError("2008", exception.message)
                    callback.loadingComplete(true)
                }
            }
            uiScope.launch(handler){
                loadSmartThemePageContent(callback, gereralPageSize, offset, themePageUrl, contentId)
            }
        }
    }

    /** The blocks of page contentId from the CMS. */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun loadPageResult(contentId: String): ModelResult<MutableList<Page>>? =
        CmsRequests.getPageSync(contentId) as ModelResult<MutableList<Page>>?

    /**
     * One page of the AI theme flow: each theme of the answer becomes a block. The first page
     * (gereralPageSize 0) shows loading and errors; later pages only add blocks.
     */
    internal suspend fun loadSmartThemePageContent(
            callback: ViewModelCallback<ModelResult<MutableList<Page>>>?,
            gereralPageSize: Int,
            offset: Int,
            themePageUrl: String?,
            contentId: String
    ) {
        // gereralPageSize 0 marks the first page. Any other value, such as 20, makes the call
        // silent except for a successful result.
        val first = gereralPageSize == 0
        if (first && callback is ViewCallback) callback.startLoading()
        val url = translateAiThemeFlowPageUrl(themePageUrl, contentId, offset)
        val result: ModelResult<MutableList<Page>>? = withContext(Dispatchers.IO) {
            // An empty URL gives a null body, which becomes a null result and is then handled as
            // an error.
            val body = if (url.isEmpty()) null else CmsRequests.getJsonSync(url)?.string()
            val themes: ModelResult<List<SmartThemePage>>? = body?.let {
                Gson().fromJson(it, object : TypeToken<ModelResult<List<SmartThemePage>>>() {}.type)
            }
            // Keeps the parsed ModelResult object and replaces only its data with the converted
            // pages, so isOk and the error fields carry over. Generics are erased at runtime, so
            // the cast succeeds on that object.
            @Suppress("UNCHECKED_CAST")
            (themes as ModelResult<MutableList<Page>>?)?.apply {
                data = themes?.data?.map { it.switchToPage() }?.toMutableList()
            }
        }
        if (viewModelJob.isCancelled) return
        val ok = result != null && result.isOk
        // On a later page, a failed or null result calls no callback at all.
        if (ok) callback?.onSmartThemePageResult(result!!) else if (first) callback?.onError(result?.errorCode, result?.errorMessage)
        if (first && callback is ViewCallback) callback.loadingComplete(!ok)
    }

    companion object {
        private const val TAG = "PageViewModel"
    }

    /**
     * Cancelling the job stops pending loads, so a cleared model delivers no further results.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }
}
