package com.renrofen.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renrofen.typeface.TypefaceLoader

/**
 * A text view in one of the app's fonts: 0 is the system font, other numbers the downloaded
 * font (bold until it has been downloaded).
 */
open class TypeFaceTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, typeface: Int) : super(context) {
        createTypeFace(context, typeface)
    }

    fun createTypeFace(context: Context, typeface: Int) {
        if (typeface > 0) setTypeface(TypefaceLoader.getTypeface())
    }
}
