package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The focus area of the login and about pages; a focused child keeps its place in front.
 */
class UserRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    init {
        isChildrenDrawingOrderEnabled = true
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        val focused = indexOfChild(focusedChild)
        return when {
            focused < 0 -> drawingPosition
            drawingPosition == childCount - 1 -> focused
            drawingPosition >= focused -> drawingPosition + 1
            else -> drawingPosition
        }
    }
}
