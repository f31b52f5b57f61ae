package com.renrofen.plugin.special.doubleList.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A side list of the label page: entering it gives the focus back to the row that last had it.
 */
class FocusRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var lastFocused: View? = null

    init {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        lastFocused = child
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val last = lastFocused
        if (last != null && last.parent === this && last.requestFocus()) return true
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
