package com.renrofen.plugin.special.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of the H5 page's floating player; the focus goes to the player inside it. */
class FocusFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }
}
