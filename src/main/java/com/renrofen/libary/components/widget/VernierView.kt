/*
 * Draws a horizontal rule along the bottom edge with a triangular marker centered under a focused
 * view. highlightFocus stores the focused view's global visible rect and invalidates. onDraw
 * centers the marker on that rect, fills the triangle in vernierColor, then strokes one polyline
 * in lineColor. The polyline runs along the bottom, rises to the marker apex and comes back down.
 * An empty rect draws nothing.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renrofen.libary.components.R

/**
 * 标尺
 * <p>
 * 用于显示聚焦的焦点，位于focus的底部居中位置
 */
class VernierView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Holds window coordinates from getGlobalVisibleRect, used as they are for this view's x
     * positions.
     */
    private var focusRect: RectF = RectF()
    private val path = Path()
    private val paint = Paint()
    private var lineColor = Color.WHITE
    private var vernierColor = Color.WHITE
    private var vernierWidth = 20
    private var vernierHeight = 20
    private var lineSize = 2

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val attributes = context?.obtainStyledAttributes(attrs, R.styleable.VernierView)
        if (attributes != null) {
            vernierWidth = attributes.getDimensionPixelSize(R.styleable.VernierView_vernier_width,
                    vernierWidth)
            vernierHeight = attributes.getDimensionPixelSize(R.styleable.VernierView_vernier_height,
                    vernierHeight)
            lineSize = attributes.getDimensionPixelSize(R.styleable.VernierView_vernier_line_size,
                    lineSize)
            lineColor = attributes.getColor(R.styleable.VernierView_vernier_line_color, lineColor)
            vernierColor = attributes.getColor(R.styleable.VernierView_vernier_color,
                    vernierColor)
        }
        attributes?.recycle()
        paint.color = Color.WHITE
        // The stroke width stays 2 px whatever lineSize is; lineSize only shifts path coordinates.
        paint.strokeWidth = 2F
        paint.isAntiAlias = true
    }

    /**
     * 使用自定义的view高亮显示传入的focusView的内容
     */
    fun highlightFocus(focusView: View?) {
        // With a null focusView the Rect stays all zero, so focusRect is empty and onDraw returns
        // early.
        focusRect.setEmpty()
        val rect = Rect()
        focusView?.getGlobalVisibleRect(rect)
        focusRect.set(rect)

        path.reset()

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (focusRect.isEmpty) {
            return
        }

        // Centers the marker: left 100, width 200 and vernierWidth 20 give vLeft 100 + 90 = 190.
        val vLeft = focusRect.left + (focusRect.width() - vernierWidth) / 2

        path.reset()
        // Filled triangle inset by lineSize at the base. Its apex x is vLeft + vernierWidth / 2,
        // since the lineSize terms cancel. With height 40, vernierHeight 20 and lineSize 2, the
        // apex sits at y 24.
        path.moveTo(vLeft + lineSize, measuredHeight.toFloat())
        path.lineTo(vLeft + lineSize + vernierWidth / 2 - lineSize, measuredHeight - vernierHeight + 2.0f * lineSize)
        path.lineTo(vernierWidth + vLeft - lineSize, measuredHeight.toFloat())

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = vernierColor

        canvas?.drawPath(path, paint)

        path.reset()

        // 绘制左边的线
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.color = lineColor

        // One stroke runs from the left edge at height minus lineSize to vLeft, rises to the apex
        // at height minus vernierHeight, then drops again and continues to the right edge. With
        // the numbers above it passes (190, 38), (200, 20) and (210, 38).
        path.moveTo(0F, (measuredHeight - lineSize).toFloat())
        path.lineTo(vLeft, (measuredHeight - lineSize).toFloat() )


        path.lineTo(vLeft + vernierWidth / 2, (measuredHeight - vernierHeight).toFloat())

        // 绘制右边的线
        path.lineTo(vLeft + vernierWidth, (measuredHeight - lineSize).toFloat())

        path.lineTo(measuredWidth.toFloat(), (measuredHeight - lineSize).toFloat())

        canvas?.drawPath(path, paint)
    }
}
