package com.renrofen

import com.renrofen.libs.Libs
import com.renrofen.util.ActivityUtils
import com.renrofen.util.ScreenUtils

/** Sizes given in the 1920-wide design (for example by the boot-guide style configs), in screen pixels. */
object Setting {
    /** Scales design sizes by the screen width; refresh re-reads the screen after it changes. */
    class Scaler {
        fun scale(size: Int): Int = ActivityUtils.getScaledSize(size, 0)

        fun refresh() {
            Libs.get().context?.let { ScreenUtils.init(it) }
        }
    }

    @JvmStatic
    val scaler = Scaler()

    @JvmStatic
    fun getValueX(size: Int): Int = scaler.scale(size)
}
