/*
 * Holds the seven device-identity strings by index. The Builder fills its own array, and build
 * hands over a copy, so later setter calls on the same Builder leave configs already built
 * unchanged.
 */
package com.renrofen.libary.dml

import android.content.Context

/**
 * The device identity the device model library (DML) looks its settings up by. Properties are
 * indexed: 0 app key, 1 channel code, 2 manufacturer, 3 board, 4 device, 5 model, 6 final key.
 */
class DmlConfig private constructor(val context: Context, private val properties: Array<String>) {

    /**
     * An out-of-range index gives an empty string rather than throwing; for example,
     * getProperty(7) returns empty.
     */
    fun getProperty(index: Int): String = properties.getOrElse(index) { "" }

    fun updateProperty(index: Int, value: String?) {
        // An out-of-range index is ignored, and null is stored as empty, so getProperty never
        // returns null.
        if (index in properties.indices) properties[index] = value ?: ""
    }

    class Builder(private val context: Context) {
        private val properties = Array(7) { "" }

        fun setAppKey(v: String?) = apply { properties[APP_KEY] = v ?: "" }
        fun setChannelCode(v: String?) = apply { properties[CHANNEL_CODE] = v ?: "" }
        fun setManufacturer(v: String?) = apply { properties[MANUFACTURER] = v ?: "" }
        fun setBoard(v: String?) = apply { properties[BOARD] = v ?: "" }
        fun setDevice(v: String?) = apply { properties[DEVICE] = v ?: "" }
        fun setModel(v: String?) = apply { properties[MODEL] = v ?: "" }
        fun setFinalKey(v: String?) = apply { properties[FINAL_KEY] = v ?: "" }
        /**
         * Keeps the application context when there is one, so the config does not hold an activity
         * alive.
         */
        fun build() = DmlConfig(context.applicationContext ?: context, properties.copyOf())
    }

    companion object {
        const val APP_KEY = 0
        const val CHANNEL_CODE = 1
        const val MANUFACTURER = 2
        const val BOARD = 3
        const val DEVICE = 4
        const val MODEL = 5
        const val FINAL_KEY = 6
    }
}
