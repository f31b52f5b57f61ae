/*
 * Paints the text with a horizontal LinearGradient whose width is estimated as text size times
 * character count. When gradient is 1, each onDraw moves three color offsets, rebuilds the shader
 * and invalidates, so the view keeps redrawing while attached; any other value uses a fixed start,
 * middle and end gradient. The detached flag ends the redraw loop after detach, and
 * onAttachedToWindow restarts it.
 */
package com.renrofen.libary.components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

import com.renrofen.libary.components.R

@SuppressLint("AppCompatCustomView")
class GradientColorTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private var detached = false    // view 是否已分离

    private var positions = floatArrayOf(0.0f, 0.5f, 1f)
    /**
     * Starting phases of the three stops. A negative value holds its stop at the start color until
     * the offset climbs past 0, so the stops begin staggered.
     */
    private val offsets = intArrayOf(0, -60, -120)
    /**
     * Direction of each offset, +1 or -1, which advance flips at the 0 and 255 bounds.
     */
    private val offsetSteps = intArrayOf(1, 1, 1)

    private var startColor = 0xFF000000.toInt() //渐变开始颜色
    private var middleColor = 0xFF888888.toInt() //渐变中间颜色
    private var endColor = 0xFFFFFFFF.toInt()   //渐变的结束颜色

    private var gradient = 1    //是否启用动态渐变

    private var colorSpeed = 3     //变速范围（只在gradient=1时有效 ）

    private var gradientColors = intArrayOf(
            0XFF000000.toInt(),
            0XFF000000.toInt(),
            0XFF000000.toInt()
    )


    private fun advance(index: Int) {
        // Offsets move by colorSpeed per frame and reverse once they reach a bound; with speed 3
        // the first offset runs 0, 3, ... 255 and then back down. A speed that does not divide the
        // distance overshoots, and interpolate clamps that.
        offsets[index] = offsets[index] + colorSpeed * offsetSteps[index]
        if (offsets[index] >= 255) {
            offsetSteps[index] = -1
        } else if (offsets[index] <= 0) {
            offsetSteps[index] = 1
        }
    }


    /**
     * Blends each RGB channel linearly and drops alpha, so the result is opaque; fraction 0.5
     * between black and white gives 127 per channel after truncation. Fractions below 0 or above 1
     * return the start or end color.
     */
    private fun interpolate(fraction: Float, startColor: Int, endColor: Int): Int {
        val startRed = Color.red(startColor)
        val startBlue = Color.blue(startColor)
        val startGreen = Color.green(startColor)

        if (fraction < 0) {
            return Color.rgb(startRed, startGreen, startBlue)
        }

        val endRed = Color.red(endColor)
        val endBlue = Color.blue(endColor)
        val endGreen = Color.green(endColor)

        if (fraction > 1) {
            return Color.rgb(endRed, endGreen, endBlue)
        }

        return Color.rgb((startRed + fraction * (endRed - startRed)).toInt(),
                (startGreen + fraction * (endGreen - startGreen)).toInt(),
                (startBlue + fraction * (endBlue - startBlue)).toInt())
    }

    init {
        val attribute = context?.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView)
        attribute?.let { ta ->
            startColor = ta.getColor(R.styleable.GradientColorTextView_start_color, 0xFF000000.toInt())
            middleColor = ta.getColor(R.styleable.GradientColorTextView_middle_color, 0xFF888888.toInt())
            endColor = ta.getColor(R.styleable.GradientColorTextView_end_color, 0xFFFFFFFF.toInt())
            colorSpeed = ta.getInt(R.styleable.GradientColorTextView_color_speed, 3)
            gradient = ta.getInt(R.styleable.GradientColorTextView_gradient, 1)

        }
        attribute?.recycle()
    }

    private fun gradientAnim() {

        val mTextPaint = paint
        // Estimated text width: a 40 px text size with 5 characters gives 200 px. Past that end,
        // CLAMP repeats the edge color.
        val mTextWidth = mTextPaint.textSize * text.length

        // Each offset becomes a fraction of 255 and picks a color between start and end;
        // middleColor plays no part in this mode.
        gradientColors[0] = interpolate(offsets[0] / 255.0f, startColor, endColor)
        gradientColors[1] = interpolate(offsets[1] / 255.0f, startColor, endColor)
        gradientColors[2] = interpolate(offsets[2] / 255.0f, startColor, endColor)

        val gradient = LinearGradient(0f, 0f,
                mTextWidth, 0f,
                gradientColors,
                positions,
                Shader.TileMode.CLAMP)

        mTextPaint.shader = gradient
        invalidate() // 这一句是刷新界面
    }

    private fun staticGradient() {
        val mTextPaint = paint
        val mTextWidth = mTextPaint.textSize * text.length

        val stopColor = intArrayOf(
                startColor,
                middleColor,
                endColor
        )

        // In the static gradient the middle color sits at 70% of the width.
        val stopPosition = floatArrayOf(
                0f,
                0.7f,
                1f
        )

        val gradient = LinearGradient(0f, 0f,
                mTextWidth, 0f,
                stopColor,
                stopPosition,
                Shader.TileMode.CLAMP)

        mTextPaint.shader = gradient
        invalidate() // 这一句是刷新界面

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        // Restarts the drawing loop that detach stopped.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The shader is replaced after the text is drawn, so each new shader shows on the
        // following frame.
        super.onDraw(canvas)
        if (detached) {
            return
        }

        if (gradient == 1) {
            gradientColors.forEachIndexed { index, color ->
                advance(index)
            }
            gradientAnim()
        } else {
            staticGradient()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // In static mode the shader depends on text length, so new text needs a rebuilt gradient;
        // dynamic mode rebuilds it on every draw anyway.
        if (gradient == 0) {
            staticGradient()
        }
    }
}
