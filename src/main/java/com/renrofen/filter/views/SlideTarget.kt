/*
 * RelativeLayout that joins AutoSlideLayout as a SlideItem with no behavior of its own. It never
 * intercepts key events, and it ignores slide state updates and default focus requests, so it only
 * takes part in the layout.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.renrofen.libary.components.container.AutoSlideLayout

class SlideTarget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
), AutoSlideLayout.SlideItem {

    init {
        setupAttributes(context, attrs)
    }

    private fun setupAttributes(context: Context, attrs: AttributeSet?) {
    }

    override fun updateState(mode: AutoSlideLayout.Mode, position: Int, diff: Int) {

    }

    /**
     * Returning false leaves every key event to normal handling.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun requestDefaultFocus() {

    }
}
