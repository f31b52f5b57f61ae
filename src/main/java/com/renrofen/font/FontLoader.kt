package com.renrofen.font

import android.content.Context
import android.graphics.Typeface

/** Fonts shipped in the app's assets, loaded once per name. */
object FontLoader {
    class Result(private val typeface: Typeface) {
        fun getTypeface(): Typeface = typeface
    }

    private val loaded = HashMap<String, Result>()

    /** The font at assets/[name], or null when the app has no such font. */
    @JvmStatic
    @Synchronized
    fun loadFont(context: Context, name: String): Result? = loaded[name] ?: try {
        Result(Typeface.createFromAsset(context.assets, name)).also { loaded[name] = it }
    } catch (e: RuntimeException) {
        null
    }
}
