package tv.newtv.cboxtv.v2.widget.block.entry.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

/**
 * A vertical scroll view that scrolls so the focused view sits in its middle, and tells its
 * listener and its IScrollChild descendants when it scrolls.
 */
class CenterAlignVerticalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScrollChange(x: Int, y: Int, oldX: Int, oldY: Int)
    }

    private var listener: OnScrollListener? = null

    /** Sets the one listener; null removes it. */
    fun addOnScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        focused ?: return
        val rect = android.graphics.Rect()
        focused.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(focused, rect)
        smoothScrollTo(0, rect.centerY() - height / 2)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChange(l, t, oldl, oldt)
        tell(this, l, t, oldl, oldt)
    }

    private fun tell(group: ViewGroup, l: Int, t: Int, oldl: Int, oldt: Int) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is IScrollChild) child.onInnerScrollChanged(l, t, oldl, oldt)
            if (child is ViewGroup) tell(child, l, t, oldl, oldt)
        }
    }
}
