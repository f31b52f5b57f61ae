package com.renrofen.plugin.details.view.locktop

import androidx.core.graphics.ColorUtils

/** Mixes two colours: ratio 0 gives the first, 1 the second. */
object ColorBlendUtil {
    @JvmStatic
    fun blend(from: Int, to: Int, ratio: Float): Int = ColorUtils.blendARGB(from, to, ratio.coerceIn(0f, 1f))
}
