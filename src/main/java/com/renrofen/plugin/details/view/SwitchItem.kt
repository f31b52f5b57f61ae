/*
 * Provides an invisible placeholder view that only carries a layout resource id, read from its
 * switch_item_layout attribute and handed out through getItemLayout. It measures itself to its
 * suggested minimum size within the parent's limits and draws nothing.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import tv.newtv.plugin.mainpage.R

class SwitchItem : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readStyledAttributes(context, attrs)
    }

    /**
     * EXACTLY takes the parent size, AT_MOST caps the desired size and UNSPECIFIED uses it
     * unchanged. With desired 120, AT_MOST 80 gives 80, AT_MOST 200 gives 120 and EXACTLY 300
     * gives 300.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result: Int
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        result = if (mode == MeasureSpec.EXACTLY) {
            size
        } else if (mode == MeasureSpec.AT_MOST) {
            Math.min(desiredSize, size)
        } else {
            desiredSize
        }
        return result
    }

    private fun readStyledAttributes(context: Context?, attrs: AttributeSet?) {
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.SwitchItem)
        array?.let {
            // Stays 0 when the attribute is absent, including when attrs is null.
            itemLayout = it.getResourceId(R.styleable.SwitchItem_switch_item_layout, 0)
        }
        array?.recycle()
    }

    private var itemLayout: Int = 0

    fun getItemLayout(): Int {
        return itemLayout
    }

    /**
     * The suggested minimum comes from minWidth/minHeight or the background, so without either and
     * with wrap_content the view measures 0 by 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            measureDimension(suggestedMinimumWidth, widthMeasureSpec),
            measureDimension(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    // Intentionally draws nothing.
    override fun draw(canvas: Canvas) {
    }

}
