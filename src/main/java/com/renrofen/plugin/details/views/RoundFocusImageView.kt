/*
 * Image view that stretches its image to fill its bounds and, while it has focus, draws a white
 * rounded outline over it. The constructor reads the outline width from a dimension resource, then
 * reads the corner radius and a highlight switch from XML attributes and builds the paint.
 * onMeasure keeps the outline rectangle equal to the measured size, and onDraw strokes it after
 * the image is drawn, so the outline sits on top.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import tv.newtv.plugin.mainpage.R

open class RoundFocusImageView : AppCompatImageView {

    private var mRect = RectF()
    private var mPaint: Paint? = null
    private var strokeWidth = 0
    private var cornerSize = 0f
    private var mEnableHighLight = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Only this constructor does setup; the other two chain here with null attributes and style 0.
     * strokeWidth must be set before initialize, which copies it into the paint.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:
        Int) : super(context, attrs, defStyleAttr) {
        strokeWidth = context?.resources?.getDimensionPixelSize(R.dimen.height_2px) ?: 0
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val obtainStyledAttributes =
                context?.obtainStyledAttributes(attrs, R.styleable.RoundFocusImageView)
        obtainStyledAttributes?.run {
            // A missing attribute gives radius 0, which draws square corners.
            cornerSize = getDimensionPixelSize(R.styleable.RoundFocusImageView_corner_radios, 0).toFloat()
            mEnableHighLight = getBoolean(R.styleable.RoundFocusImageView_corner_high_light_enable, true)
        }
        obtainStyledAttributes?.recycle()
        mPaint = Paint()
        mPaint?.run {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = this@RoundFocusImageView.strokeWidth.toFloat()
        }
        // Set after super has read the XML, so this overrides any scaleType given in a layout.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    protected fun getMPaint(): Paint? {
        return mPaint
    }

    /**
     * Subclasses may replace the outline paint; passing null stops the focus outline from being
     * drawn.
     */
    protected fun setMPaint(paint: Paint?) {
        mPaint = paint
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hasFocus() && mPaint != null && mEnableHighLight) {
            canvas.drawRoundRect(mRect, cornerSize, cornerSize, mPaint!!)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The rectangle spans the whole view, e.g. a 200x120 measure gives (0,0)-(200,120); the
        // stroke is centred on this edge.
        mRect.left = 0f
        mRect.top = 0f
        mRect.right = (measuredWidth).toFloat()
        mRect.bottom = (measuredHeight).toFloat()
    }
}
