/*
 * Holds one inflated layout at a time and swaps it for another while keeping focus inside the
 * group. inflateLayout skips a repeated id and pulls focus onto the group itself. It then clears
 * and inflates the new children and tells the FocusDelegate. If the group held focus, it asks the
 * delegate to focus a child again. The default layout is inflated during construction, before any
 * delegate can be set.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.renrofen.libary.components.R

/**
 * 用于切换内容的ViewGroup
 */
class ViewSwitch @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 当前填充的布局
     */
    var layout: Int = 0
        private set;

    /**
     * 获得焦点切换代理
     */
    private var focusDelegate: FocusDelegate? = null

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        val attributes = context?.obtainStyledAttributes(attrs, R.styleable.ViewSwitch)
        if (attributes != null) {
            val l = attributes.getResourceId(R.styleable.ViewSwitch_default_layout, 0)
            if (l > 0) {
                inflateLayout(l)
            }
        }
        attributes?.recycle()
    }

    /**
     * 释放控制权，如果自身拿着焦点的话
     */
    fun releaseFocus(): Boolean {
        // Making the group focusable and focusing it moves focus off the children about to be
        // removed; the result tells whether the group held focus.
        return if (hasFocus()) {
            isFocusable = true
            requestFocus()
            return true
        } else {
            false
        }
    }

    fun focusDefault(): Boolean {
        if (focusDelegate != null) {
            if (focusDelegate!!.requestDefaultFocus()) {
                // Once a child holds focus, the group is made unfocusable again so it does not
                // take focus itself.
                isFocusable = false
                return true
            }
        }

        return false
    }

    /**
     * 填充布局
     */
    fun inflateLayout(layoutRes: Int) {
        if (layoutRes == layout) {
            return
        }

        val hasFocus = releaseFocus()

        removeAllViews()

        layout = layoutRes
        val inflater = LayoutInflater.from(context)
        inflater.inflate(layoutRes, this, true)

        focusDelegate?.onLayoutChanged(layoutRes, this)

        if (hasFocus) {
            focusDefault()
        }
    }

    fun setFocusDelegate(focusDelegate: ViewSwitch.FocusDelegate) {
        this.focusDelegate = focusDelegate

        // Reports the current layout at once, 0 when none is inflated, since inflation in the
        // constructor ran with no delegate.
        focusDelegate.onLayoutChanged(layout, this)
    }

    interface FocusDelegate {
        fun onLayoutChanged(layout: Int, viewSwitch: ViewSwitch)

        fun requestDefaultFocus(): Boolean
    }
}
