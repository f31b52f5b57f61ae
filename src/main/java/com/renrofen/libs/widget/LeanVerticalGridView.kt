package com.renrofen.libs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView

/**
 * A leanback column that subclasses can let handle a key first.
 */
open class LeanVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    /** True when the key was handled and must go no further. */
    open fun interruptKeyEvent(event: KeyEvent?): Boolean = false

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean =
        interruptKeyEvent(event) || super.dispatchKeyEvent(event)
}
