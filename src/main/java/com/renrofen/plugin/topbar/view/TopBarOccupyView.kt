package com.renrofen.plugin.topbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The gap between the top bar's items and its right side. It is as wide as the space they leave:
 * one width while the bar is closed, another while it is open.
 */
class TopBarOccupyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var defWidth = 0
    private var focusWidth = 0

    fun setDefWidth(width: Int) {
        defWidth = width
    }

    fun setFocusWidth(width: Int) {
        focusWidth = width
    }

    fun changeOpenVisible(open: Boolean) {
        val params = layoutParams ?: return
        params.width = if (open) focusWidth else defWidth
        layoutParams = params
    }
}
