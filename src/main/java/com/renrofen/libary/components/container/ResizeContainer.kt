/*
 * A RelativeLayout that widens the direct child holding focus and narrows the one that held focus
 * before. Only ResizeChild children take part. Each reads its normal and maximum widths and a
 * duration from XML, and the container animates its width between them through setWidth.
 */
package com.renrofen.libary.components.container

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.libary.components.R

class ResizeContainer : RelativeLayout {
    /**
     * The child last widened; it stays set when focus moves to a child that is not a ResizeChild.
     */
    private var currentChild: ResizeChild? = null

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // child is the direct child that contains the focused view, so focus moving inside the
        // same ResizeChild also starts a shrink and a grow on that child.
        if (child is ResizeChild) {
            currentChild?.apply {
                animateResize(false, this)
            }
            animateResize(true, child)
            currentChild = child
        }
    }

    private fun animateResize(isOpen: Boolean, child: ResizeChild) {
        // ObjectAnimator finds setWidth(Int) on ResizeChild from the property name "width", and
        // with a single value it starts from getWidth(); for example, it goes from 200 to 400 px
        // over 300 ms.
        ObjectAnimator.ofPropertyValuesHolder(child,
                PropertyValuesHolder.ofInt("width",
                        if (isOpen) {
                            child.maxWidth
                        } else {
                            child.normalWidth
                        })).setDuration(child.resizeDuration).start()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(context,
            attr, defAttr) {
        initAttributes(context, attr)
    }


    private fun initAttributes(context: Context, attr: AttributeSet?) {

    }

    /**
     * Base for children that ResizeContainer can widen; subclasses supply setExpanded, which the
     * container does not call.
     */
    abstract class ResizeChild : RelativeLayout {
        var normalWidth: Int = 0
            private set
        var normalHeight: Int = 0
            private set
        var maxHeight: Int = 0
            private set
        var maxWidth: Int = 0
            private set
        var resizeDuration: Long = 300
            private set

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

        constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(context,
                attr, defAttr) {
            readAttributes(context, attr)
        }

        private fun readAttributes(context: Context?, attr: AttributeSet?) {
            // Sizes are read as pixel values, with 0 when absent; layout_width has to be a
            // dimension here for normalWidth to be read.
            val array = context?.obtainStyledAttributes(attr, R.styleable.ResizeChild)
            array?.let {
                normalWidth = it.getDimensionPixelSize(R.styleable.ResizeChild_android_layout_width, 0)
                normalHeight = it.getDimensionPixelSize(R.styleable.ResizeChild_android_layout_height, 0)
                maxWidth = it.getDimensionPixelSize(R.styleable.ResizeChild_max_width, 0)
                maxHeight = it.getDimensionPixelSize(R.styleable.ResizeChild_max_height, 0)
                // Read as milliseconds, with a default of 300.
                resizeDuration = it.getInt(R.styleable.ResizeChild_resize_duration, 300).toLong()
            }
            array?.recycle()
        }

        /**
         * Writes into the existing layoutParams, so params must already be set; requestLayout
         * applies the new width on the next layout pass.
         */
        fun setWidth(width: Int) {
            layoutParams.width = width
            requestLayout()
        }

        /**
         * 设置打开
         * @param isOpen 是否
         */
        abstract fun setExpanded(isOpen: Boolean)
    }
}
