/*
 * Debug and error logging to Logcat that stays silent until enable is set true.
 */
package com.renrofen.lib.sensor

import android.util.Log

internal object SensorLog {
    @JvmField
    var enable = false

    fun d(tag: String, msg: String) {
        if (enable) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (enable) Log.e(tag, msg)
    }
}
