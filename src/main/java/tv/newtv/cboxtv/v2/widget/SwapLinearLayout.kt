/*
 * Applies SwapRelativeLayout.swapOrder to a LinearLayout's drawing order.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout that draws its focused child last, like SwapRelativeLayout. */
open class SwapLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // Without this flag getChildDrawingOrder is not consulted, and with clipping on, a grown
        // child would be cut at its bounds.
        isChildrenDrawingOrderEnabled = true
        clipChildren = false
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        SwapRelativeLayout.swapOrder(this, childCount, drawingPosition)
}
