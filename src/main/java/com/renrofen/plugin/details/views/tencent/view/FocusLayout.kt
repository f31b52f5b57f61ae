package com.renrofen.plugin.details.views.tencent.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of an episode still that carries its focus decoration. */
class FocusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
