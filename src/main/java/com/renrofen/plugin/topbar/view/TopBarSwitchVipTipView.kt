package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The tip under the top bar that the signed-in account changed membership. It adds itself to the
 * given parent (tag SWITCH_VIP_TIP_VIEW) and hides again after a few seconds.
 */
class TopBarSwitchVipTipView(parent: ViewGroup, context: Context) : TextView(context) {

    private val hide = Runnable { visibility = GONE }

    init {
        tag = "SWITCH_VIP_TIP_VIEW"
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#CC362300"))
        parent.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setTipMessage(message: String?) {
        text = message
    }

    /** Places the tip's left edge dp density-independent pixels from the parent's left. */
    fun setVipSwitchTipLeft(dp: Int) {
        translationX = dp * resources.displayMetrics.density
    }

    fun show(seconds: Int) {
        visibility = VISIBLE
        removeCallbacks(hide)
        postDelayed(hide, seconds * 1000L)
    }
}
