/*
 * Works out where the smart keyboard suggestion data comes from, and records in the "openClever"
 * config value whether the feature stays on. download first asks the server whether a refresh is
 * allowed. Low-memory devices turn the feature off, a refresh flag of 0 loads the saved copy, and
 * otherwise getCleverKeyData fetches fresh data on a background thread. Successful responses are
 * written to keyboard.json by saveData before KeyBoardSugUtils parses them, and network or parse
 * failures read that file back through getDataFromLocal and getKeyboard. onOpenCleverboard either
 * switches the flag off or switches it on and starts another fetch.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import com.renrofen.cms.CmsRequests
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject

object KeyBoardSugDownload {
    private const val TAG = "KeyBoardSugDownload"

    @JvmStatic
    fun download(context: Context) {
        // The flag is set to "1" before anything runs, so it stays on unless a later step writes
        // "0".
        CacheManager.getConfig().put("openClever", "1")
        // Anything thrown inside the coroutine and not caught below still ends in a network fetch.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Logger.e(TAG, "download refresh is error:$throwable")
            getCleverKeyData(context)
        }
        val mainScope = MainScope()
        mainScope.launch(exceptionHandler) {
            try {
                val config = CacheManager.getConfig()

                val refreshTime = config.getLong("refreshTime", 0)
                // A Long's string form is never empty, so oldTime always equals the stored
                // refreshTime, which is 0 when nothing has been stored.
                val oldTime = if (!refreshTime.toString().isEmpty()) {
                    refreshTime
                } else {
                    0L
                }
                val result = CmsRequests.getSearKeyboardBefore(oldTime)
                Logger.d(TAG, "result: $result")
                // Elvis binds tighter than ==, so this reads (result?.errorCode ?: -1) == 0. A
                // null result counts as -1 and skips the block.
                if (result?.errorCode ?: -1 == 0) {
                    val aiKeyboardRefreshFlag = result?.data?.aiKeyboardRefreshFlag
                    val uuidFlag = result?.data?.uuidFlag
                    // If uuidFlag is null, !! throws, and the catch below falls through to
                    // getCleverKeyData.
                    config.put("uuidFlag", uuidFlag!!)
                    if (DeviceUtil.isLowMemoryDevice()) {
                        Logger.d(TAG, "isLowMemDevice: skip aikeyboard")
                        config.put("openClever", "0")
                        // return@launch ends only this coroutine, leaving openClever at "0" with
                        // no data loaded.
                        return@launch
                    }
                    // With isForbidden true, a failure while loading the saved copy switches the
                    // feature off instead of fetching again.
                    if (aiKeyboardRefreshFlag == 0) {
                        getDataFromLocal(context, isForbidden = true)
                        return@launch
                    }
                }
                // Reached on a non-zero or missing error code, or when the refresh flag is
                // non-zero or null.
                getCleverKeyData(context)
            } catch (e1: Exception) {
                getCleverKeyData(context)
                Logger.e(TAG, "getCleverRefresh: error == ${e1.message}")
            }
        }
    }

    /**
     *  有网络情况下从接口获取数据
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun getCleverKeyData(context: Context) {
        try {
            val now = SystemClock.uptimeMillis()
            // The request and its subscription are made off the caller's thread, and now is taken
            // first so the timing logs cover the whole round trip.
            thread {
                try {
                val result = CmsRequests.getCleverKeyBoard("")
                // The second lambda handles request errors by falling back to the saved copy with
                // isNetError true, so the feature turns off if that copy fails too.
                result.subscribe({
                    val resultString = it.string()
                    println("$TAG from http use ${SystemClock.uptimeMillis() - now}")
                    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                        Logger.e(TAG, "initKeyBoard by http error:$throwable")
                        getDataFromLocal(context = context, isNetError = true)
                    }
                    val mainScope = MainScope()
                    mainScope.launch(exceptionHandler) {
                        // flowOn moves the parsing and the file write to the IO dispatcher, and
                        // the empty collect is what makes the flow body run at all.
                        flow<Unit> {
                            try {
                                Logger.i(TAG, "initKeyBoard by http")
                                val jsonObject = JSONObject(resultString)
                                val errorCode = jsonObject.optInt("errorCode", -1)
                                // Only a response with errorCode 0 overwrites keyboard.json, but
                                // initData below still runs for any response.
                                if (errorCode == 0) {
                                    saveData(context, resultString)
                                }
                                val result = KeyBoardSugUtils.instant.initData(resultString, context)
                                // A parse that returns false passes isForbidden true, which writes
                                // openClever "0" without retrying.
                                if (!result) {
                                    onOpenCleverboard(false, context, true)
                                }
                                println("$TAG from http parse use ${SystemClock.uptimeMillis() - now}")
                            } catch (e: Exception) {
                                Logger.e(TAG, "getCleverKeyData: e = ${e.message}")
                                getDataFromLocal(context, isNetError = true)
                            }
                        }.flowOn(Dispatchers.IO).collect {

                        }
                    }
                }, { throwable ->
                    Logger.e(TAG, "get data by http error:${throwable.message}")
                    getDataFromLocal(context, isNetError = true)
                })
                } catch (e: Exception) {
                    Logger.e(TAG, "get data by http error:${e.message}")
                    getDataFromLocal(context, isNetError = true)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "get data by http error:${e.message}")
            getDataFromLocal(context, isNetError = true)
            e.printStackTrace()
        }
    }

    /**
     *  从本地获取数据
     *  @param now 开始时间
     *  @param isNetError 是否是网络问题
     *  @param isForbidden 是否禁用ai键盘   true.强制禁用  false，不强制禁用
     */
    private fun getDataFromLocal(
        context: Context,
        now: Long = SystemClock.uptimeMillis(),
        isNetError: Boolean = false, isForbidden: Boolean = false
    ) {
        try {
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                Logger.e(TAG, "initKeyBoard from cache error:$throwable")
                onOpenCleverboard(isNetError, context, isForbidden)
            }
            val mainScope = MainScope()
            // A MainScope coroutine whose flow body runs on IO, like the network path.
            mainScope.launch(exceptionHandler) {
                flow<Unit> {
                    Logger.i(TAG, "initKeyBoard by cache")
                    val result = getKeyboard(context)
                    // onOpenCleverboard does not stop this block. With both flags false, it turns
                    // the feature on and starts a fetch, and initData then still runs on the empty
                    // string.
                    if (result.isEmpty()) {
                        onOpenCleverboard(isNetError, context, isForbidden)
                    }
                    val initData = KeyBoardSugUtils.instant.initData(result, context)
                    // A failed parse of the cache always switches the feature off, whatever
                    // isForbidden was passed.
                    if (!initData) onOpenCleverboard(isNetError, context, true)
                    println("$TAG from cache use:${SystemClock.uptimeMillis() - now}")
                }.flowOn(Dispatchers.IO).collect {}
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getDataFromLocal error...")
            onOpenCleverboard(isNetError,context, isForbidden)
        }
    }


    /**
     * Any error or forbid flag writes "0" and stops. Otherwise the flag becomes "1" and a new
     * fetch starts, so this method and getDataFromLocal can lead into each other again.
     */
    private fun onOpenCleverboard(
        isNetError: Boolean,
        context: Context,
        isForbidden: Boolean = false
    ) {
        if (isNetError || isForbidden) {
            Logger.d(TAG, "onOpenCleverboard: close clever board...")
            CacheManager.getConfig().put("openClever", "0")
            return
        }
        CacheManager.getConfig().put("openClever", "1")
        getCleverKeyData(context)
    }

    private fun saveData(context: Context, resultString: String) {
        Logger.i(TAG, "saveKeyBoard")
        try {
            // The same path that getKeyboard reads from.
            val cacheFile = File("${context.filesDir.absolutePath}/keyboard.json")
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
            val fileOutputStream = FileOutputStream(cacheFile)
            // FileOutputStream replaces any earlier contents, and use closes the stream even when
            // the write throws.
            fileOutputStream.use { it.write(resultString.toByteArray()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getKeyboard(context: Context): String {
        Logger.i(TAG, "getKeyboardFromCache")
        return try {
            val cacheFile = File("${context.filesDir.absolutePath}/keyboard.json")
            if (!cacheFile.exists()) return ""
            val fileInputStream = FileInputStream(cacheFile)
            val bufferedReader = BufferedReader(InputStreamReader(fileInputStream, Charsets.UTF_8))

            val stringBuilder = StringBuilder()
            // forEachLine drops line terminators, so a multi-line file comes back joined into one
            // line.
            bufferedReader.forEachLine {
                stringBuilder.append(it)
            }
            bufferedReader.close()
            // A missing file or a read error gives "", which getDataFromLocal treats as no saved
            // copy.
            stringBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

}
