/*
 * Draws three expanding, fading rings driven by one repeating ValueAnimator. start sets the colour
 * and launches the loop, each update stores progress and redraws, and stop cancels and drops the
 * animator. onDraw draws nothing while no animator is held, so a stopped view is blank.
 */
package com.renrofen.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * The "playing" mark: rings that grow from the centre and fade, in a colour set on start.
 */
class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * A FrameLayout skips onDraw by default; turning that off lets the rings be drawn.
     */
    init { setWillNotDraw(false) }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun start(color: Int) {
        paint.color = color
        // Calling start while the loop runs only changes the colour and does not restart the
        // cycle.
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    /** Marks the row this view sits on as the chosen one. */
    fun setSelect(select: Boolean) {
        isSelected = select
    }

    /** Stops the rings; [hide] also hides the view. */
    @JvmOverloads
    fun stop(hide: Boolean = false) {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
        if (hide) visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the loop but keeps the reference, so a later start builds a new animator because
        // the old one no longer runs.
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        if (animator == null) return
        // Rings grow to at most half the shorter side and are stroked one eighth of that wide.
        val max = minOf(width, height) / 2f
        paint.strokeWidth = max / 8
        for (i in 0 until 3) {
            // Rings are a third of a cycle apart. At progress 0.5 they sit at 0.5, 0.833 and 0.167
            // of the radius, with alpha 127, 42 and 212.
            val p = (progress + i / 3f) % 1f
            paint.alpha = ((1 - p) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * p, paint)
        }
    }
}
