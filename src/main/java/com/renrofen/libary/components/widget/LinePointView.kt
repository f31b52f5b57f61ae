/*
 * Draws a filled dot at mid-width with a rounded horizontal bar on each side, all in pointColor.
 * Attribute values are read once; onMeasure turns them into the two bar rectangles, and onDraw
 * paints those plus the circle. leftMargin minus rightMargin shifts the dot and the inner bar ends
 * together, while the paddings inset the outer bar ends.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.renrofen.libary.components.R

/**
 *
 * 画点，左右画线
 */
class LinePointView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var leftMargin = 0f
    private var rightMargin = 0f
    private var rightPadding = 0f
    private var leftPadding = 0f


    /**
     * One paint, colored pointColor at construction, serves both bars and the dot; nothing here
     * changes its color afterwards.
     */
    private val linePaint = Paint()


    private var leftLineRect = RectF()
    private var rightLineRect = RectF()

    private var pointRadius = 6f            //小圆点的半径
    private var lineHeight = 2f             //线条的高度

    private var pointColor = 0xFF888888.toInt()

    init {
        readAttributes(context, attrs)
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {

        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.LinePointView)

        // Dimensions are read in pixels and turned into floats; the defaults 6 and 2 are raw pixel
        // counts.
        typedArray?.let { ta: TypedArray? ->
            pointRadius = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_point_radio, 6)?.toFloat()
                    ?: 6f
            lineHeight = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_line_height, 2)?.toFloat()
                    ?: 2f
            pointColor = ta?.getColor(R.styleable.LinePointView_point_line_point_color, 0xFF888888.toInt())
                    ?: 0xFF888888.toInt()
            leftMargin = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_left_margin, 0)?.toFloat()
                    ?: 0f
            rightMargin = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_right_margin, 0)?.toFloat()
                    ?: 0f
            leftPadding = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_left_padding, 0)
                    ?.toFloat() ?: 0f
            rightPadding = ta?.getDimensionPixelSize(R.styleable.LinePointView_point_line_right_padding, 0)
                    ?.toFloat() ?: 0f
        }
        typedArray?.recycle()

        linePaint.run {
            color = pointColor
            isAntiAlias = true
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.drawRoundRect(
                leftLineRect,
                lineHeight / 2,
                leftLineRect.top + lineHeight / 2,
                linePaint
        )
        // The dot's centre is half the width shifted by leftMargin - rightMargin, and vertically
        // at (height - radius) / 2, for example (40 - 6) / 2 = 17.
        canvas?.drawCircle(measuredWidth / 2f + leftMargin - rightMargin, (measuredHeight - pointRadius) / 2, pointRadius, linePaint)
        canvas?.drawRoundRect(rightLineRect, lineHeight / 2, lineHeight / 2, linePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Line geometry is recomputed only here. The margin and padding setters request a layout,
        // so the lines follow them on the next measure.
        leftLineRect.apply {
            left = leftPadding
            // For height 40, radius 6 and line height 2, top is (40 - 10) / 2 = 15 and bottom is
            // 17.
            top = (measuredHeight - (pointRadius * 2 - lineHeight)) / 2
            // measuredWidth / 2 is integer division, so 201 gives 100. The inner end stops two
            // radii short of that centre: at 88 for radius 6 and zero margins.
            right = (measuredWidth / 2 - pointRadius * 2 + leftMargin - rightMargin)
            bottom = (measuredHeight - (pointRadius * 2 - lineHeight)) / 2 + lineHeight
        }

        rightLineRect.apply {
            // The right bar starts two radii past the centre, at 112 in the same case, which
            // leaves a symmetric gap around the dot.
            left = (measuredWidth / 2 + pointRadius * 2 + leftMargin - rightMargin)
            top = (measuredHeight - (pointRadius * 2 - lineHeight)) / 2
            right = (measuredWidth - rightPadding)
            bottom = (measuredHeight - (pointRadius * 2 - lineHeight)) / 2 + lineHeight
        }
    }

    fun setLinePointLeftMargin(leftMargin: Float) {
        this.leftMargin = leftMargin
        requestLayout()
        invalidate()
    }

    fun setLinePointRightMargin(rightMargin: Float) {
        this.rightMargin = rightMargin
        requestLayout()
        invalidate()
    }

    fun setLinePointLeftPadding(leftPadding: Float) {
        this.leftPadding = leftPadding
        requestLayout()
        invalidate()
    }

    fun setLinePointRightPadding(rightPadding: Float) {
        this.rightPadding = rightPadding
        requestLayout()
        invalidate()
    }

}
