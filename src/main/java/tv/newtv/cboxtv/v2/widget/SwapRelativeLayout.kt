package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

/** Draws the child that holds focus last, so a grown focused cell lies over its neighbours. */
open class SwapRelativeLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        isChildrenDrawingOrderEnabled = true
        clipChildren = false
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        swapOrder(this, childCount, drawingPosition)

    companion object {
        /** The focused child swaps places with the last one in the drawing order. */
        @JvmStatic
        fun swapOrder(group: ViewGroup, childCount: Int, i: Int): Int {
            val focused = group.indexOfChild(group.focusedChild)
            if (focused < 0) return i
            return when (i) {
                childCount - 1 -> focused
                focused -> childCount - 1
                else -> i
            }
        }
    }
}
