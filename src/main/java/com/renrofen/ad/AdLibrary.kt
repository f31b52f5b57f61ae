package com.renrofen.ad

import android.content.Context
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The ad module: set up once with the device's identity and the ad server's address, then asked
 * for ads, for reports and for preloaded hot materials.
 */
object AdLibrary {
    private var baseUrl = ""
    private var deviceId = ""
    private val gson = Gson()

    /** Registers the device with the ad server; true when the server answered. */
    @JvmStatic
    fun init(context: Context, appKey: String, channelCode: String, deviceId: String, mac: String, url: String): Boolean {
        this.baseUrl = url
        this.deviceId = deviceId
        val ts = System.currentTimeMillis() / 1000
        val sign = NewtvEncryption.getAdInitSignJ("$deviceId+$ts")
        return try {
            AdRequest.adRetro.init(url, deviceId, appKey, channelCode, mac, ts, sign).execute().body() != null
        } catch (e: Exception) {
            ADLog.e("init failed: $e")
            false
        }
    }

    @JvmStatic
    fun enablePreloadHotAd(context: Context, deviceId: String, appkey: String, channelcode: String, mac: String, url: String, path: String): Int =
        AdManager.enablePreloadHotAd(context, deviceId, appkey, channelcode, mac, url, path)

    @JvmStatic
    fun setDebugLevel(debug: Boolean) {
        ADLog.debug = debug
    }

    private fun body(params: Map<String, String>?): RequestBody =
        RequestBody.create(MediaType.parse("application/json"), gson.toJson(params ?: emptyMap<String, String>()))

    /** The ads for the given request parameters as the server's JSON, or null on failure. */
    @JvmStatic
    fun getAd(params: HashMap<String, String>?): StringBuffer? = try {
        AdRequest.adRetro.getAd(baseUrl, deviceId, body(params)).execute().body()?.let { StringBuffer(gson.toJson(it)) }
    } catch (e: Exception) {
        ADLog.e("getAd failed: $e")
        null
    }

    /** Like [getAd], for requests of the older interface (without "apiversion"). */
    @JvmStatic
    fun getAd2to1(params: HashMap<String, String>?): StringBuffer? = getAd(params)

    /** Reports an ad event; 0 when the server accepted it, -1 otherwise. */
    @JvmStatic
    fun report(params: HashMap<String, String>?): Int = try {
        val answer = AdRequest.adRetro.report(baseUrl, deviceId, body(params)).execute().body()
        if (answer?.status == "0") 0 else -1
    } catch (e: Exception) {
        ADLog.e("report failed: $e")
        -1
    }

    /** The local copy of a preloaded hot material, or null. */
    @JvmStatic
    fun getLocalAd(url: String): String? = AdManager.getLocalAd(url)
}
