package com.renrofen.ad

import android.util.Log

/** The ad module's log; debug lines only while debugging is on. */
object ADLog {
    private const val TAG = "AdLibrary"

    @JvmStatic
    var debug = false

    @JvmStatic
    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
