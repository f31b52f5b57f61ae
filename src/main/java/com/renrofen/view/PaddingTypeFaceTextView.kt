package com.renrofen.view

import android.content.Context
import android.util.AttributeSet

/**
 * A [TypeFaceTextView] without the font's extra top and bottom padding, so it lines up with
 * the bar under it.
 */
class PaddingTypeFaceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TypeFaceTextView(context, attrs, defStyleAttr) {
    init {
        includeFontPadding = false
    }
}
