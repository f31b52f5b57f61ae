package com.renrofen

import com.renrofen.libs.Libs

/**
 * Sizes from server style configs are given for the 1920-pixel-wide design; these turn them into
 * pixels of this screen.
 */
object Setting {

    @JvmField
    val scaler = Scaler()

    @JvmStatic
    fun getValueX(value: Int): Int = scaler.scale(value)

    class Scaler {
        private var ratio = 0f

        /** Reads the screen width again (it changes with the display, e.g. after rotation). */
        fun refresh() {
            ratio = Libs.get().context.resources.displayMetrics.widthPixels / 1920f
        }

        fun scale(value: Int): Int {
            if (ratio == 0f) refresh()
            return Math.round(value * ratio)
        }
    }
}
