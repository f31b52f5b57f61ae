package com.renrofen.libary.dml

import android.app.ActivityManager
import android.content.Context

/**
 * The device model library: the settings kept for this device model (keyed by name), stored in
 * the "dml" preferences so they apply from the next start, with the ids of the device's model
 * collection.
 */
object DML {
    private const val PREFS = "dml"
    private const val KEY_COLLECTION_ID = "COLLECTION_ID"
    private const val KEY_TERMINAL_ID = "TERMINAL_ID"

    /** A failed load: the code names the missing property (288593 manufacturer ... 288598 final key). */
    data class ErrorBean(val code: Int, val message: String)

    /** One setting of the device model. */
    data class DmlItem(val key: String, val value: String?)

    private var config: DmlConfig? = null
    private val items = HashMap<String, String>()

    @JvmStatic
    fun getDmlConfig(): DmlConfig? = config

    /**
     * Checks the device identity and loads the stored settings; the delegate hears the result.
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
        delegate.onLoadDmlSuccess()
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
