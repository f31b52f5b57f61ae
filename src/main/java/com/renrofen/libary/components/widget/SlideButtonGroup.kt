/*
 * Expands every SlideButton child when focus enters the group, and collapses them later once focus
 * has left. requestChildFocus runs each time focus moves to a descendant. Collapsing is deferred:
 * a caller invokes postRunDelayed, which posts this group's own run 50 ms ahead, and run collapses
 * only if the group still lacks focus by then.
 */
package com.renrofen.libary.components.widget

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class SlideButtonGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), Runnable {
    init {
        initTransitions(context, attrs)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initTransitions(context: Context?, attrs: AttributeSet?) {
        // The safe call enables animated bound changes only when a LayoutTransition is already set
        // on the group.
        layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
    }

    fun postRunDelayed() {
        postDelayed(this, 50)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(this)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        for (i in 0..childCount) {
            val v = getChildAt(i)
            if (v is SlideButton) {
                v.expand()
            }
        }

    }

    // 没有焦点时收起所有SlideButton
    override fun run() {
        if (!hasFocus()) {
            for (i in 0..childCount) {
                val v = getChildAt(i)
                if (v is SlideButton) {
                    v.collapse()
                }
            }
        }
    }
}
