package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.plugin.usercenter.v2.listener.ActionListener

/**
 * An entry of the points page head (tasks, exchange); OK asks the page to refresh its points.
 */
class PointsTaskLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    init {
        isFocusable = true
    }

    fun setUpdate(listener: ActionListener?) {
        setOnClickListener { listener?.onAction() }
    }
}
