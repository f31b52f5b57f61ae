package com.renrofen.typeface

import android.graphics.Typeface
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the app's font from the TYPE_FACE address; until it arrives text uses the bold
 * system font.
 */
object TypefaceLoader {
    /** Hears where the downloaded font file is, or that there is none. */
    interface Listener {
        fun onLoaded(bytes: ByteArray)

        fun onFailed(reason: String)
    }

    @Volatile
    private var typeface: Typeface? = null

    @JvmStatic
    fun getTypeface(): Typeface = typeface ?: Typeface.DEFAULT_BOLD

    @JvmStatic
    fun setTypeface(value: Typeface?) {
        typeface = value
    }

    /** Fetches the font on the calling thread. */
    @JvmStatic
    fun load(url: String?, listener: Listener) {
        if (url.isNullOrEmpty()) {
            listener.onFailed("no font address")
            return
        }
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                val body = it.body()?.bytes()
                if (it.isSuccessful && body != null && body.isNotEmpty()) listener.onLoaded(body)
                else listener.onFailed("HTTP ${it.code()}")
            }
        } catch (e: Exception) {
            listener.onFailed(e.toString())
        }
    }
}
