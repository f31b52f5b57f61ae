package com.renrofen.libary.components.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A button of a [SlideButtonGroup]: its icon always shows, its label only while expanded.
 */
class SlideButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var label: CharSequence = text

    fun expand() {
        if (text.isEmpty()) text = label
    }

    fun collapse() {
        if (text.isNotEmpty()) label = text
        text = ""
    }
}
