/*
 * Loads, caches and posts the block data for a theme detail screen, and starts playback tasks for
 * items picked from it. The parameters come from loadIntent or saveParams. requestData then either
 * posts the block cached in ScopedStore under storeCode and blockId, or fetches JSON, parses it
 * into a type chosen by blockType and isAi, caches it and posts it as a Result. changePlay posts
 * an item's image and starts an MTaskManager task. Only replies whose task id matches the latest
 * request reach data or error. All work runs in one MainScope that onCleared cancels.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.ScopedStore
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.SensorAutoTVData
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.toRequestBody
import com.renrofen.core.log.Logger
import com.renrofen.tasks.MTaskManager
import com.renrofen.usercenter.utils.NumberUtils
import com.renrofen.util.JsonUtils
import com.renrofen.util.ResponseBodyUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmartThemeDetailViewModel : ViewModel() {
    /**
     * This scope is separate from viewModelScope, so onCleared must cancel it to stop pending
     * requests and tasks.
     */
    private val scope = MainScope()
    private val mutableResult = MutableLiveData<Result>()
    val result: LiveData<Result> = mutableResult
    private val mutableImage = MutableLiveData<String>()
    val image: LiveData<String> = mutableImage
    private val mutableData = MutableLiveData<Any?>()
    val data: LiveData<Any?> = mutableData
    private val mutableError = MutableLiveData<ErrorBean>()
    val error: LiveData<ErrorBean> = mutableError

    /**
     * Replaced in loadIntent by the parsed select_position extra and copied unchanged into every
     * Result.
     */
    private var playIndex: Int = -1

    private var contentUuid: String? = null
    private var requestBody: RequestBody? = null

    /**
     * Holds the id of the most recent getPlayList call, so replies from tasks started earlier can
     * be told apart and dropped.
     */
    private var currentPlayId: String? = null
    private var blockId: String? = null
    private var blockType: String? = null
    private var aiStyle: String? = null
    private var storeCode: String? = null
    private var isAi: String? = null

    private fun getPlayList(id: String?, contentType: String?) {
        // Set before the task starts. For example, if changePlay starts A and then B, A's late
        // reply carries id A, which differs from B, so it is logged and thrown away.
        currentPlayId = id

        Logger.debug(TAG, "getPlayList(id=$id contentType=$contentType)")
        MTaskManager.get(scope, contentType, id) {
            onSuccess { `object`, taskInfo ->
                if (taskInfo?.id == currentPlayId) {
                    mutableData.postValue(`object`)
                } else {
                    Logger.error(
                        TAG,
                        "返回结果非最新结果（当前：$currentPlayId" + "  返回：${taskInfo?.id}），抛弃"
                    )
                }
            }
            onError { taskInfo, code, message, throwable ->
                if (taskInfo?.id == currentPlayId) {
                    mutableError.postValue(ErrorBean(code, message, throwable))
                } else {
                    Logger.error(
                        TAG,
                        "返回错误非最新结果（当前：$currentPlayId" + "  返回：${taskInfo?.id}），抛弃"
                    )
                }
            }
        }
    }

    /**
     * Adds the page size to the request parameters before the URL is built. aiStyle "1" or "2"
     * gives 50, otherwise 20. isAi "7" uses the key limit and other values use size. For example,
     * isAi "7" with aiStyle "2" gives limit=50, while isAi "1" with aiStyle null gives size=20. It
     * does nothing when requestBody is null.
     */
    private fun setPageSize() {
        val checkAi = aiStyle == "1" || aiStyle == "2"
        if (isAi == "7") {
            requestBody?.params?.put("limit", if (checkAi) "50" else "20")
        } else {
            requestBody?.params?.put("size", if (checkAi) "50" else "20")
        }
    }

    fun changePlay(data: Any?) {
        Logger.debug(TAG, "change play -> $data")
        // Data of any other type, null included, is ignored: no image is posted and no task is
        // started.
        when (data) {
            is Program -> {
                mutableImage.postValue(data.img)
                getPlayList(data.contentId, data.contentType)
            }
            is TVData -> {
                mutableImage.postValue(data.tcImage)
                getPlayList(data.contentId, data.contentType)
            }
            is SensorAutoData.DataBean -> {
                mutableImage.postValue(data.hImage)
                getPlayList(data.contentId, data.contentType)
            }
            is Row -> {
                mutableImage.postValue(data.hImage)
                getPlayList(data.contentId, data.contentType)
            }
            is AutoSuggest.DataBean -> {
                mutableImage.postValue(data.hImage)
                getPlayList(data.contentId, data.contentType)
            }
            is AutoThemeSuggest.DataBean -> {
                mutableImage.postValue(data.hImage)
                getPlayList(data.contentId, data.contentType)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

    fun loadIntent(intent: Intent) {
        contentUuid = intent.getStringExtra("content_uuid")
        playIndex = NumberUtils.parseInt(intent.getStringExtra("select_position"))
        // The request body is built from the intent here; requestData rebuilds it only when no
        // uuid is stored yet.
        requestBody = contentUuid.toRequestBody()
        val storeCode = intent.getStringExtra("store_code")
        val isAi = intent.getStringExtra("isAi")
        val blockId = intent.getStringExtra("block_id")
        val blockType = intent.getStringExtra("block_type")
        val aiStyle = intent.getStringExtra("aiStyle")
        saveParams(storeCode, isAi, blockType, blockId, aiStyle)
    }

    /**
     * @param contentUuid Uuid
     * @param extend 不同接口的额外的参数
     */
    fun requestData(contentUuid: String?, extend: java.util.HashMap<String, String>?) {
        // A uuid passed as an argument is used only when none was loaded from the intent;
        // otherwise the argument is ignored.
        if (this.contentUuid.isNullOrEmpty()) {
            this.contentUuid = contentUuid
            requestBody = this.contentUuid.toRequestBody()
        }

        // When the store already holds this block, the cached object is posted and no network
        // request is made, so refresh then returns the same object.
        var data = ScopedStore.getStoreByKey(storeCode)?.get(blockId)
        if (data != null) {
            mutableResult.postValue(
                Result(
                    result = data,
                    playIndex = playIndex,
                    extend = extend
                )
            )
        } else {
            setPageSize()
            // contentUuid is overwritten with the URL that includes the page size. Later calls see
            // it as non-empty and keep the existing requestBody, which already holds the size
            // parameter.
            this.contentUuid = requestBody?.toUrl()

            // Without a URL the method returns quietly and posts neither a result nor an error.
            if (this.contentUuid.isNullOrEmpty()) {
                return
            }

            // Any exception from the request, the body read or the parsing is posted as an
            // ErrorBean with code "-1" and desc "exception", and nothing is cached.
            val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
                mutableError.postValue(
                    ErrorBean(
                        code = "-1",
                        desc = "exception",
                        throwable = throwable
                    )
                )
            }

            scope.launch(exceptionHandler) {
                // The request and reading of the body run on IO; parsing runs on the main scope.
                val json = withContext(Dispatchers.IO) {
                    ResponseBodyUtils.readString(CmsRequests.getJsonSync(this@SmartThemeDetailViewModel.contentUuid))
                }

                // blockType "6" parses as AutoBlock, "8" picks a type by isAi, and any other value
                // parses as AutoSuggest. For example, blockType "8" with isAi "3" gives
                // SensorAutoShortData, and with isAi "2" gives AutoSuggest.
                val data = when (blockType) {
                    "6" -> {
                        JsonUtils.fromJson(json, AutoBlock::class.java)
                    }
                    "8" -> {
                        when (isAi) {
                            "1" -> JsonUtils.fromJson(json, SensorAutoData::class.java)
                            "3" -> JsonUtils.fromJson(json, SensorAutoShortData::class.java)
                            "5" -> JsonUtils.fromJson(json, SensorAutoData::class.java)
                            "6" -> JsonUtils.fromJson(json, SensorAutoTVData::class.java)
                            "7" -> JsonUtils.fromJson(json, AutoThemeSuggest::class.java)
                            else -> JsonUtils.fromJson(json, AutoSuggest::class.java)
                        }
                    }
                    else -> {
                        JsonUtils.fromJson(json, AutoSuggest::class.java)
                    }
                }

                // Caching happens before posting, so the next requestData call with the same
                // storeCode and blockId skips the network.
                ScopedStore.getStoreByKey(storeCode)?.put(blockId, data)

                mutableResult.postValue(
                    Result(
                        result = data,
                        playIndex = playIndex,
                        extend = extend
                    )
                )
            }
        }
    }

    fun refresh(http: java.util.HashMap<String, String>?) {
        // Passes the stored contentUuid, which by then is usually the built URL; requestData
        // ignores it whenever a uuid is already set.
        requestData(contentUuid, http)
    }

    /**
     * Both loadIntent and outside callers set the block parameters through here; they take effect
     * on the next requestData call.
     */
    fun saveParams(storeCode: String?, isAi: String?, blockType: String?, blockId: String?, aiStyle: String?) {
        this.storeCode = storeCode
        this.isAi = isAi
        this.blockId = blockId
        this.blockType = blockType
        this.aiStyle = aiStyle
    }

    companion object {
        private const val TAG = "SmartThemeDetailViewModel"
    }

    /**
     * result holds whichever parsed type was chosen, or the cached object; extend is the caller's
     * map, passed through untouched.
     */
    data class Result(
        val result: Any?, val playIndex: Int,
        val extend: HashMap<String, String>?
    )

    /**
     * Filled from MTaskManager's onError values or from the fixed code and desc of the coroutine
     * exception handler.
     */
    data class ErrorBean(val code: String?, val desc: String?, val throwable: Throwable?)
}
