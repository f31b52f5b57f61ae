package com.renrofen.libary.dml

import android.app.ActivityManager
import android.content.Context
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The device model library: the settings kept for this device model (keyed by name), loaded from
 * the device model server ([DmlRetro]) and stored in the "dml" preferences so they apply from the
 * next start, with the ids of the device's model collection.
 */
object DML {
    private const val PREFS = "dml"
    private const val KEY_COLLECTION_ID = "COLLECTION_ID"
    private const val KEY_TERMINAL_ID = "TERMINAL_ID"

    /**
     * A failed load: the code names the missing property (288593 manufacturer ... 288598 final key),
     * else the server's HTTP status (0 when it was not reached).
     */
    data class ErrorBean(val code: Int, val message: String)

    /** One setting of the device model. */
    data class DmlItem(val key: String, val value: String?)

    private var config: DmlConfig? = null
    private val items = HashMap<String, String>()

    @JvmStatic
    fun getDmlConfig(): DmlConfig? = config

    /**
     * Checks the device identity, applies the stored settings, then loads this model's settings
     * from the device model server (through the delegate's request interface) and stores them; the
     * delegate hears the result.
     */
    @JvmStatic
    fun init(dmlConfig: DmlConfig, delegate: DmlDelegate) {
        config = dmlConfig
        val missing = listOf(
            DmlConfig.MANUFACTURER to 288593, DmlConfig.BOARD to 288594, DmlConfig.DEVICE to 288595,
            DmlConfig.MODEL to 288596, DmlConfig.FINAL_KEY to 288598
        ).firstOrNull { dmlConfig.getProperty(it.first).isEmpty() }
        if (missing != null) {
            delegate.onLoadDmlFailed(ErrorBean(missing.second, "property ${missing.first} empty"))
            return
        }
        if (getDeviceMemory(dmlConfig.context) <= 0) {
            delegate.onLoadDmlFailed(ErrorBean(288597, "memory empty"))
            return
        }
        synchronized(items) {
            items.clear()
            systemConfig(dmlConfig.context).forEach { (k, v) -> if (v != null) items[k] = v.toString() }
        }
        delegate.create(DmlRetro::class.java).getSettings(
            dmlConfig.getProperty(DmlConfig.APP_KEY), dmlConfig.getProperty(DmlConfig.CHANNEL_CODE),
            dmlConfig.getProperty(DmlConfig.MANUFACTURER), dmlConfig.getProperty(DmlConfig.BOARD),
            dmlConfig.getProperty(DmlConfig.DEVICE), dmlConfig.getProperty(DmlConfig.MODEL)
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val settings = try {
                    JSONObject(response.body()!!.string())
                } catch (e: Exception) {
                    delegate.onLoadDmlFailed(ErrorBean(response.code(), "settings unreadable: $e"))
                    return
                }
                val editor = dmlConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear()
                synchronized(items) {
                    items.clear()
                    settings.keys().forEach { k ->
                        items[k] = settings.getString(k)
                        editor.putString(k, items[k])
                    }
                }
                editor.apply()
                delegate.onLoadDmlSuccess()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                delegate.onLoadDmlFailed(ErrorBean(0, "settings not loaded: $t"))
            }
        })
    }

    @JvmStatic
    fun systemConfig(context: Context): Map<String, *> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all

    /** Total memory in MB. */
    @JvmStatic
    fun getDeviceMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info.totalMem / (1024 * 1024)
    }

    @JvmStatic
    fun getDmlItemFunction(key: String): DmlItem? = synchronized(items) { items[key]?.let { DmlItem(key, it) } }

    @JvmStatic
    fun getCollectionId(): String = getDmlItemFunction(KEY_COLLECTION_ID)?.value ?: ""

    @JvmStatic
    fun getTerminalId(): String = getDmlItemFunction(KEY_TERMINAL_ID)?.value ?: ""
}
