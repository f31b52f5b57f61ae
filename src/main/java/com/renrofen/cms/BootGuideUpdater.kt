/*
 * Builds one key-value map of server addresses and terminal settings, and tells a listener when it
 * is ready and when it changes. The map is filled in layers: the bundled asset bootguide.xml
 * first, then (on init only) the XML and JSON cached in config, then a fresh XML reply from
 * getBootGuide, and last the terminal JSON that getTerminalConfig fetches only after that reply. A
 * key parsed later replaces the same key from an earlier layer. The first usable cached or server
 * data triggers the prepared callback once; each server terminal parse triggers the update
 * callback.
 */
package com.renrofen.cms

import android.content.Context
import android.text.TextUtils
import com.renrofen.MainHandler
import com.renrofen.cms.bean.CityCode
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.InputSource

class BootGuideUpdater(private val mListener: OnBootGuideUpdateListener?) {
    /**
     * Server index passed to CmsRequests.getBootGuide; it moves on after five failed attempts, and
     * retrying stops once it passes 1.
     */
    private var mBootGuideServerIndex: Int = 0
    /**
     * Set by the first notifyBootGuidePrepared call and never cleared, so the prepared callback
     * fires at most once per instance.
     */
    private var mIsPrepared: Boolean = false
    /**
     * Created lazily on the first non-null value; listeners receive this same map object, not a
     * copy.
     */
    private var mServerAddressMap:HashMap<String,Any>? = null

    interface OnBootGuideUpdateListener {
        fun onBootGuidePrepareComplete(data: HashMap<String, Any>?)
        fun onLocalDataPrepareComplete(data: HashMap<String, Any>?)
        fun onBootGuideUpdateComplete(data: HashMap<String, Any>?)
        fun onKeyValueChange(key: String, value: Any)
    }

    /**
     * Dropping the map makes the refresh rebuild it from the asset and the server only, since the
     * refresh path skips the cached layer.
     */
    fun doUpdate(context: Context) {
        mServerAddressMap = null
        parseAssetServerAddress(context, true)
    }

    fun init(context: Context) {
        parseAssetServerAddress(context, false)
    }

    /**
     * 开机引导完成
     */
    val isPrepared: Boolean
        get() = mIsPrepared

    /**
     * A non-null value is stored, logged and reported to the listener one key at a time, so
     * onKeyValueChange also fires while the asset and cached data are parsed; a null value
     * silently removes the key.
     */
    private fun appendKeyValue(key: String, value: Any?) {
        if (value != null) {
            if (mServerAddressMap == null) {
                mServerAddressMap = HashMap()
            }
            mServerAddressMap?.put(key, value)
            Logger.debug(TAG, "updateBootGuideValue(key=$key value=$value)")
            mListener?.onKeyValueChange(key, value)
        } else {
            if (mServerAddressMap != null && mServerAddressMap!!.containsKey(key)) {
                mServerAddressMap!!.remove(key)
            }
        }
    }

    /**
     * Each failure waits 5 seconds and retries. Trace: with index 0, the fifth failure (count 4,
     * nextCount 5) moves to index 1 and resets the count; the fifth failure there makes the index
     * 2 and stops, so ten requests at most.
     */
    private fun getBootGuide(context: Context, count: Int, isRefresh: Boolean = false) {
        CmsRequests.getBootGuide(CmsLibary.getAppKey() + CmsLibary.getChannelId(), mBootGuideServerIndex, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                // The raw XML is cached before parsing, so the next init reads it back as the
                // FROM_SP layer; a null reply is stored as an empty string.
                CacheManager.getConfig().put("server_address", result ?: "")
                parse(result, FROM_SERVER)
                // Terminal config is requested only after a successful address reply, so its keys
                // land on top of the server addresses.
                getTerminalConfig(0,isRefresh)
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                MainHandler.getInstance().postDelayed({
                    var nextCount = count + 1
                    if (nextCount >= BOOT_GUIDE_MAX_REQUEST_TIME) {
                        mBootGuideServerIndex++
                        nextCount = 0
                        if (mBootGuideServerIndex > 1) {
                            onBootGuideRequestError()
                            return@postDelayed
                        }
                    }
                    getBootGuide(context, nextCount,isRefresh)
                }, 5000)
            }

        })
    }

    private fun onBootGuideRequestError() {

    }

    private fun getTerminalConfig(count: Int , refresh: Boolean) {
        CmsRequests.getTerminalConfig(object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                // The cache is written only when the reply differs from the stored text.
                if(!TextUtils.equals(CacheManager.getConfig().getString("terminal_config", ""),result)){
                    CacheManager.getConfig().put("terminal_config",result ?: "")
                }
                parseTerminal(result, FROM_SERVER,refresh)
            }

            // Retries right away with no delay: counts 0, 1 and 2 each lead to a new request, so
            // four requests at most.
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                var nextCount = count
                if(nextCount < 3){
                    nextCount ++
                    getTerminalConfig(nextCount,refresh)
                }
            }

        })
    }

    /**
     * The empty check returns before the try block, so an empty input skips the finally step too
     * and notifies nobody.
     */
    private fun parse(serverInfo: String?, from: String) {
        Logger.debug(TAG, "parseBootGuide from=" + from + " parse: " + (serverInfo == null || serverInfo.isEmpty()))
        if (TextUtils.isEmpty(serverInfo)) {
            return
        }
        try {
            val factory = DocumentBuilderFactory.newInstance()
            // 禁止DOCTYPE声明，防止外部实体注入
            try {
                // If the parser does not support this feature, the exception is swallowed and
                // parsing goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (ignored: ParserConfigurationException) {
            }
            val builder = factory.newDocumentBuilder()
            val inputStream = ByteArrayInputStream(serverInfo!!.toByteArray())
            val document = builder.parse(InputSource(inputStream))
            val nodes = document?.getElementsByTagName("address")
            // Debug builds always take the debug attribute where one exists; other builds do so
            // only when the flavor name contains "stage".
            val enableDebugConfig = if (CmsLibary.isDebug()) {
                ENABLE_DEBUG_URL
            } else {
                (CmsLibary.getFlavor().toLowerCase(Locale.getDefault()).contains("stage"))
            }
            nodes?.let {
                for (i in 0 until nodes.length) {
                    //获取第i个address节点的所有属性集合
                    val attributes = nodes.item(i).attributes
                    //获取url这个属性的值
                    val urlAttr = attributes.getNamedItem("url")
                    val nameAttr = attributes.getNamedItem("name")
                    val debugAttr = attributes.getNamedItem("debug")
                    // Without a debug attribute, or outside that mode, the url attribute is used.
                    val value = if (enableDebugConfig && debugAttr != null) debugAttr.nodeValue else urlAttr.nodeValue
                    val key = URLDecoder.decode(nameAttr.nodeValue, "utf-8")
                    Logger.debug(TAG, "node: $key; value: $value")
                    // The TINKER entry is also stored in config on its own, besides going into the
                    // map.
                    if ("TINKER" == key) {
                        CacheManager.getConfig().put("TINKER", value)
                    }
                    if (enableDebugConfig && from != FROM_LOCAL) {
                        if (useAssetConfigKey(key)) {
                            continue
                        }
                    }
                    appendKeyValue(key, value)
                }
            }

        } catch (e: Exception) {
            Logger.error("parse server address ParserConfigurationException$e")
        } finally {
            // This runs after a successful parse and after a caught failure alike, so a malformed
            // server reply still records the timestamp and reports prepared.
            when (from) {
                FROM_SERVER -> {
                    CacheManager.getConfig().put("bootguide_complete", System.currentTimeMillis().toString())
                    notifyBootGuidePrepared()
                }
                // A refresh keeps the current data in use until the server reply replaces it.
                FROM_LOCAL -> if (!mIsPrepared) mListener?.onLocalDataPrepareComplete(mServerAddressMap)
            }
        }
    }

    private fun useAssetConfigKey(key: String): Boolean {
        Libs.get().isRealDebug
        return false
    }


    /**
     * A failure to read the asset is only printed, and then the cached and server steps do not run
     * at all.
     */
    private fun parseAssetServerAddress(context: Context, refresh: Boolean) {
        try {
            val inputStream = context.assets.open("bootguide.xml")
            val builder = StringBuilder()
            var line: String?
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            bufferedReader.use {
                while (true) {
                    // Lines are joined with no separator, which is enough for XML markup.
                    line = bufferedReader.readLine()
                    if (line == null) {
                        break
                    }
                    builder.append(line)
                }
            }
            val value = builder.toString()
            parse(value, FROM_LOCAL)
            parseSharedPreferenceAddress(context, refresh)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 解析SP中缓存的serverAddress
     *
     * @param context
     */
    private fun parseSharedPreferenceAddress(context: Context, refresh: Boolean) {
        // Read before any server request, so this holds the reply from an earlier run.
        val serverInfo = CacheManager.getConfig().getString("server_address", "")
        if (!refresh) {
            parse(serverInfo, FROM_SP)
            parseTerminal(CacheManager.getConfig().getString("terminal_config", ""), FROM_SP)
        }
        // Any cached reply counts as ready at once, without waiting for the network.
        if (!TextUtils.isEmpty(serverInfo)) {
            notifyBootGuidePrepared()
        }
        getBootGuide(context, 0, refresh)
    }

    /**
     * Readiness may be reported right away when a city code already exists; otherwise it waits for
     * authorization and then a city code request. The local isNotifyReady flag stops the second
     * path from calling the listener again when the first one already did.
     */
    private fun notifyBootGuidePrepared() {
        if (mIsPrepared) {
            return
        }
        mIsPrepared = true
        var isNotifyReady = false
        if (CityCodeManager.hasCityCode()) {
            isNotifyReady = true
            mListener?.onBootGuidePrepareComplete(mServerAddressMap)
        }
        if (AccreditObservable.get().isAccess()) {
            getCityCode {
                if (!isNotifyReady) {
                    isNotifyReady = true
                    mListener?.onBootGuidePrepareComplete(mServerAddressMap)
                }
            }
        } else {
            // Until access is granted, nothing further happens; the granted callback then starts
            // the city code request.
            AccreditObservable.get().attach {
                granted {
                    getCityCode {
                        if (!isNotifyReady) {
                            isNotifyReady = true
                            mListener?.onBootGuidePrepareComplete(mServerAddressMap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the map after each terminal reply from the server; unlike the prepared callback it
     * has no once-only guard.
     */
    private fun notifyBootGuideUpdated() {
        mListener?.onBootGuideUpdateComplete(mServerAddressMap)
    }

    /**
     * The block runs on success and on error alike, so a failed city code request still lets
     * readiness be reported.
     */
    private fun getCityCode(block: () -> Unit) {
        CityCodeManager.requestCityCode({ CityCodeManager.loadCityCode() }) {
            onSuccess { cityCode: CityCode? ->
                Logger.debug(TAG, "cityCode success: $cityCode")
                SensorData.updateDynamicSuperProperties()
                block()
            }
            onError { code: String?, desc: String?, e: Throwable? ->
                Logger.warn(TAG, "cityCode error:(code:$code desc:$desc) ", e)
                block()
            }
        }
    }

    /**
     * Expects a JSON object whose "data" field is itself an object of objects; each entry goes
     * into the map as a JSONObject. An entry that is not an object throws, which ends the loop and
     * keeps the entries added before it.
     */
    private fun parseTerminal(serverInfo: String?, from: String, refresh: Boolean = false) {
        Logger.debug(TAG, "parseTerminal from=" + from + " parse: " + (serverInfo == null || serverInfo.isEmpty()))
        if (TextUtils.isEmpty(serverInfo)) {
            return
        }
        try {
            val json = JSONObject(serverInfo!!)
            val data = json.optString("data")
            val dataJson = JSONObject(data)
            val iterator = dataJson.keys()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val value: JSONObject? = JSONObject(dataJson.get(next).toString())
                appendKeyValue(next, value)
            }
        } catch (e: JSONException) {
            Logger.error("parse server address JSONException$e")
        } finally {
            // Only a server reply records the timestamp and reports an update; cached data is
            // applied quietly.
            when (from) {
                FROM_SERVER -> {
                    Logger.info(TAG, "parse Terminal server data complete , ready=true")
                    CacheManager.getConfig().put("terminal_complete", System.currentTimeMillis().toString())
                    notifyBootGuideUpdated()
                }
            }
        }
    }

    companion object {
        const val TAG = "BootGuideUpdater"
        const val FROM_LOCAL = "from_local"
        const val FROM_SP = "from_sp"
        const val FROM_SERVER = "from_server"

        /**
         * Attempts per server index before getBootGuide moves to the next one.
         */
        private const val BOOT_GUIDE_MAX_REQUEST_TIME = 5

        private const val ENABLE_DEV_CMS_URL: Boolean = false
        // debug包是否使用address节点的debug地址
        private const val ENABLE_DEBUG_URL: Boolean = true
    }
}
