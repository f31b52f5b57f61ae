/*
 * Draws views in grayscale by giving them a hardware layer whose paint has a zero-saturation color
 * matrix filter. Gray applies only when the value stored under MENUSTYLE_ALL_GRAY in
 * DefaultBaseUrlProvider is exactly "1". Each GrayFrameLayout applies this to itself at
 * construction, and setUp does the same for any view. setUpGray skips the check, and reset drops
 * the filter but keeps a hardware layer.
 */
package com.renrofen.view

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renrofen.DefaultBaseUrlProvider

class GrayFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultDrawableStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultDrawableStyle) {


    init {
        initialize(context, attributeSet)
    }

    private fun initialize(context: Context?, attributeSet: AttributeSet?) {
        // The setting is read once here, so changing it later does not alter a layout that is
        // already built.
        if (isUseGray()) {
            setUp(this)
        }
    }

    companion object {

        fun isUseGray(): Boolean {
            return "1" == DefaultBaseUrlProvider.getInstance().getBaseUrl("MENUSTYLE_ALL_GRAY")
        }

        @JvmStatic fun reset(view: View?) {
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        @JvmStatic fun setUp(view: View?) {
            if (isUseGray()) {
                val paint = Paint()
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                paint.colorFilter = ColorMatrixColorFilter(cm)
                view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
            }
        }

        @JvmStatic fun setUpGray(view: View?) {
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(cm)
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }

}
