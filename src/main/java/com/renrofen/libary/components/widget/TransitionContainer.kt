/*
 * Shows or hides one tagged child with an animated transition as the container gains or loses
 * focus. Attributes are read once at construction. onFocusChanged then calls open or close, and
 * both go through animateToggle. animateToggle starts a delayed AutoTransition and sets the child
 * whose tag equals ctrId to VISIBLE or GONE.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.libary.components.R
import com.renrofen.libary.components.container.FocusStateProvider

/**
 * 焦点变化时切换子控件显隐的容器
 * <p>
 *     获得焦点时调用[open]显示以[ctrId]标记的子控件，失去焦点时调用[close]隐藏该子控件
 */
class TransitionContainer @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), FocusStateProvider {
    /**
     * Pixel sizes from the styleable attributes, 0 when an attribute is absent.
     */
    private var defWidth: Int = 0
    private var defHeight: Int = 0
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0

    /**
     * tag id，用于标记切换显隐的子控件，通常只需要一个标记就可以了
     */
    private var ctrId: String = ""

    init {
        applyAttributes(context, attrs)
    }

    /**
     * 隐藏标记的子控件
     */
    fun close() {
        animateToggle(false)
    }

    fun open() {
        animateToggle(true)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        val attributes = context?.obtainStyledAttributes(attrs, R.styleable.TransitionContainer)
        if (attributes != null) {
            defWidth = attributes.getDimensionPixelSize(R.styleable.TransitionContainer_transition_def_width, 0)
            maxWidth = attributes.getDimensionPixelSize(R.styleable.TransitionContainer_transition_max_width, 0)
            defHeight = attributes.getDimensionPixelSize(R.styleable.TransitionContainer_transition_def_height, 0)
            maxHeight = attributes.getDimensionPixelSize(R.styleable.TransitionContainer_transition_max_height, 0)

            // getString gives null when the attribute is missing, so the elvis keeps ctrId a
            // non-null String.
            ctrId = attributes.getString(R.styleable.TransitionContainer_transition_ctrId) ?: ""
        }
        attributes?.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * 获得或失去焦点的时候切换子控件的显隐
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            open()
        } else {
            close()
        }
    }

    /**
     * 切换显隐，低于KITKAT的版本不做处理
     */
    private fun animateToggle(open: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val transition = AutoTransition().apply {
                setDuration(200L)
                if (open) {
                    // Only opening waits 200 ms before its 200 ms animation, so hiding starts at
                    // once while showing lags behind.
                    setStartDelay(200L)
                }
            }
            // Must run before the visibility change so the next layout pass animates from the old
            // state to the new one.
            TransitionManager.beginDelayedTransition(this, transition)
            if (open) {
                // findViewWithTag searches this container and its descendants for a tag equal to
                // ctrId; when none matches, v is null and nothing changes.
                val v = findViewWithTag<View>(ctrId)
                v?.visibility = View.VISIBLE
            } else {
                val v = findViewWithTag<View>(ctrId)
                v?.visibility = View.GONE
            }
        }
    }

    fun setWidth(value: Int) {
        // Edits the existing params in place; with no layout params yet the call does nothing.
        layoutParams?.let {
            it.width = value
        }
    }

    fun setHeight(value: Int) {
        layoutParams?.let { it.height = value }
    }

    override fun isFocusLocked(): Boolean {
        return false
    }

    override fun isFocusTransient(): Boolean {
        return false
    }
}
