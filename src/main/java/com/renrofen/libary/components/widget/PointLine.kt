/*
 * Draws a dot with a horizontal line through the middle of the view. noLeftLine and noRightLine
 * choose whether the line covers the full width or only the half to one side of the dot.
 * Attributes are read once at construction, and setNoLineSides changes the sides at runtime. A
 * single paint is switched on each draw between a stroke in lineColor for the line and a fill in
 * pointColor for the dot.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.renrofen.libary.components.R

/**
 * 画点，左右画线
 */
class PointLine @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var noLeftLine = false
    private var noRightLine = false

    private val linePaint = Paint()


    private var pointColor = Color.WHITE
    private var lineColor = Color.WHITE

    private var lineHeight = 1f
    private var pointRadius = 2f

    init {
        readAttributes(context, attrs)

        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {

        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.PointLine)

        typedArray?.let { ta: TypedArray? ->
            lineHeight = ta?.getDimensionPixelSize(R.styleable.PointLine_point_line_height, 1)
                    ?.toFloat() ?: 1f
            pointColor = ta?.getColor(R.styleable.PointLine_point_color, Color.WHITE) ?: Color.WHITE
            lineColor = ta?.getColor(R.styleable.PointLine_point_line_color, Color.WHITE) ?: Color.WHITE
            pointRadius = ta?.getDimensionPixelSize(R.styleable.PointLine_point_corner_radio, 2)
                    ?.toFloat() ?: 2f
            noLeftLine = ta?.getBoolean(R.styleable.PointLine_point_no_left_line, false) ?: false

            noRightLine = ta?.getBoolean(R.styleable.PointLine_point_no_right_line, false) ?: false
        }
        typedArray?.recycle()

        linePaint.run {
            // This gray is overwritten by lineColor and pointColor before anything is drawn.
            color = Color.GRAY
            style = Paint.Style.FILL
            isAntiAlias = true
        }

    }

    fun setNoLineSides(noLeft: Boolean, noRight: Boolean) {
        this.noLeftLine = noLeft
        this.noRightLine = noRight
        // Only a repaint is needed, since onDraw computes the line ends from the current size.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Padding shifts the dot horizontally: width 100 with paddingLeft 10 and paddingRight 0
        // puts it at x = 60.
        val x = measuredWidth / 2f + paddingLeft - paddingRight
        val y = measuredHeight / 2f

        linePaint.color = lineColor
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = lineHeight
        // noLeftLine is checked first, so setting both flags still draws the right half, from the
        // dot to the right edge.
        if (noLeftLine) {
            canvas?.drawLine(
                    x,
                    measuredHeight / 2f,
                    measuredWidth.toFloat(),
                    measuredHeight / 2f,
                    linePaint
            )
        } else if (noRightLine) {
            canvas?.drawLine(
                    0f,
                    measuredHeight / 2f,
                    x,
                    measuredHeight / 2f,
                    linePaint
            )
        } else if (!noLeftLine && !noRightLine) {
            // With neither flag set, one line spans the whole width, and the dot is painted over
            // it afterwards.
            canvas?.drawLine(
                    0f,
                    measuredHeight / 2f,
                    measuredWidth.toFloat(),
                    measuredHeight / 2f,
                    linePaint
            )
        }
        linePaint.color = pointColor
        linePaint.style = Paint.Style.FILL

        canvas?.drawCircle(x, y, pointRadius, linePaint)
    }
}
