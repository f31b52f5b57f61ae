/*
 * A focusable frame that hands every focus change to FocusManager, which scales it up when it
 * gains focus and back to 1 when it loses it.
 */
package com.renrofen.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.util.FocusManager

/**
 * A focusable container that grows while focused.
 */
class FrameLayoutFocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        isFocusable = true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // While the frame is grown, FocusManager raises it over its siblings only if every visible
        // sibling can also take focus.
        if (gainFocus) FocusManager.getInstance().focusIn(this) else FocusManager.getInstance().focusOut(this)
    }
}
