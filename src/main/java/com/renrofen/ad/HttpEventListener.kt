/*
 * Logs, through ADLog, how long each ad HTTP call took or why it failed, so nothing is printed
 * unless ADLog.debug is on.
 */
package com.renrofen.ad

import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/** Logs how long each ad request took, or why it failed. */
class HttpEventListener private constructor() : EventListener() {
    private var start = 0L

    override fun callStart(call: Call) {
        start = System.currentTimeMillis()
    }

    override fun callEnd(call: Call) {
        ADLog.d("${call.request().url()} took ${System.currentTimeMillis() - start} ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        ADLog.d("${call.request().url()} failed: $ioe")
    }

    companion object {
        /**
         * OkHttp asks the factory for one listener per call, so each call keeps its own start
         * time.
         */
        @JvmField
        val FACTORY = EventListener.Factory { HttpEventListener() }
    }
}
