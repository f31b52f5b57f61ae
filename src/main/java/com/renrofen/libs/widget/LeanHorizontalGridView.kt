package com.renrofen.libs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView

/**
 * A leanback row that subclasses can let handle a key first, with a settable alignment offset.
 */
open class LeanHorizontalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    /** The adapter this row shows: setting it binds it to the row. */
    var gridAdapter: GridAdapter<*, *>? = null
        set(value) {
            field = value
            value?.initialize(this, object : GridAdapter.OnItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    selectedPosition = position
                }
            })
        }

    /** Shows gridAdapter's data as it is now. */
    fun notifyDataSetChanged() {
        gridAdapter?.notifyDataSetChanged()
    }

    /** True when the key was handled and must go no further. */
    open fun interruptKeyEvent(event: KeyEvent?): Boolean = false

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean =
        interruptKeyEvent(event) || super.dispatchKeyEvent(event)

    /** Keeps the focused item this many pixels from the start (or, when negative, from the end). */
    fun setAlignmentOffSet(offset: Int) {
        windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
        windowAlignmentOffsetPercent = if (offset >= 0) 0f else 100f
        windowAlignmentOffset = offset
    }
}
