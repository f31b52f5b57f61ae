package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView

/**
 * A vertical list under a head view: UP from the first row moves focus to the head.
 */
class TabVerticalGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    VerticalGridView(context, attrs, defStyle) {

    private var tabView: View? = null

    fun setTabView(view: View?) {
        tabView = view
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedPosition <= 0) {
            if (tabView?.requestFocus() == true) return true
        }
        return super.dispatchKeyEvent(event)
    }
}
