package com.renrofen.plugin.special

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A scroll view that does not jump to the focused child; the page scrolls it itself. A nested one,
 * so the list inside it is measured at its whole length (a plain ScrollView bounds it to the screen).
 */
class ForbidAutoMoveScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int = 0
}
