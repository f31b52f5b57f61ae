/*
 * Sizes the four compound drawables from eight dimension attributes read once at construction.
 * Each drawable's bounds become the configured width and height, or its intrinsic size where the
 * value is 0 or unset. The drawables are then set again with setCompoundDrawables so those bounds
 * take effect. Only drawables present at construction are resized; nothing here applies the sizes
 * again later.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.renrofen.libary.components.R

class IconTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var leftDrawableWidth = 0
    private var leftDrawableHeight = 0

    private var topDrawableWidth = 0
    private var topDrawableHeight = 0


    private var rightDrawableWidth = 0
    private var rightDrawableHeight = 0

    private var bottomDrawableWidth = 0
    private var bottomDrawableHeight = 0


    init {
        readAttributes(context, attrs)
    }


    private fun readAttributes(context: Context?, attrs: AttributeSet?) {

        val attribute = context?.obtainStyledAttributes(attrs, R.styleable.IconTextView)

        attribute?.let { ta ->
            topDrawableWidth = ta.getDimensionPixelSize(R.styleable.IconTextView_topDrawableWidth, 0)
            leftDrawableWidth = ta.getDimensionPixelSize(R.styleable.IconTextView_leftDrawableWidth, 0)
            rightDrawableWidth = ta.getDimensionPixelSize(R.styleable.IconTextView_rightDrawableWidth, 0)
            bottomDrawableWidth = ta.getDimensionPixelSize(R.styleable.IconTextView_bottomDrawableWidth, 0)


            topDrawableHeight = ta.getDimensionPixelSize(R.styleable.IconTextView_topDrawableHeight, 0)
            leftDrawableHeight = ta.getDimensionPixelSize(R.styleable.IconTextView_leftDrawableHeight, 0)
            rightDrawableHeight = ta.getDimensionPixelSize(R.styleable.IconTextView_rightDrawableHeight, 0)
            bottomDrawableHeight = ta.getDimensionPixelSize(R.styleable.IconTextView_bottomDrawableHeight, 0)

        }
        attribute?.recycle()
        applyDrawableBounds()
    }


    /**
     * 当宽高未设置（<=0）时，drawbleSize设置为自身大小
     */
    private fun applyDrawableBounds() {
        // compoundDrawables is ordered left, top, right, bottom, which indexes 0 to 3 follow;
        // empty slots are null and skipped.
        this.compoundDrawables?.forEachIndexed { index, drawable ->
            when (index) {
                0 -> drawable?.setBounds(0, 0, resolveWidth(drawable, leftDrawableWidth), resolveHeight(drawable, leftDrawableHeight))
                1 -> drawable?.setBounds(0, 0, resolveWidth(drawable, topDrawableWidth), resolveHeight(drawable, topDrawableHeight))
                2 -> drawable?.setBounds(0, 0, resolveWidth(drawable, rightDrawableWidth), resolveHeight(drawable, rightDrawableHeight))
                3 -> drawable?.setBounds(0, 0, resolveWidth(drawable, bottomDrawableWidth), resolveHeight(drawable, bottomDrawableHeight))
            }
        }
        // setCompoundDrawables keeps the bounds just assigned, unlike the intrinsic-bounds
        // variant, which would reset them.
        this.setCompoundDrawables(this.compoundDrawables[0], this.compoundDrawables[1], this.compoundDrawables[2], this.compoundDrawables[3])
    }

    private fun resolveWidth(drawable: Drawable, width: Int): Int {
        // With width 0 and a 48 px icon the result is 48; with width 24 it is 24. A drawable with
        // no intrinsic width reports -1.
        return if (width <= 0) {
            drawable.intrinsicWidth
        } else {
            width
        }
    }

    private fun resolveHeight(drawable: Drawable, height: Int): Int {
        // Same fallback as resolveWidth, applied to height for each side.
        return if (height <= 0) {
            drawable.intrinsicHeight
        } else {
            height
        }
    }
}
