/*
 * Sweeps a diagonal light band across the image during a one-second animation that startAnimation
 * begins and stopAnimation or detaching ends. offset, the band's centre as a fraction of the
 * width, is what the animator and onDraw share.
 */
package tv.newtv.cboxtv.views.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A poster image across which a streak of light sweeps while its cell has focus. */
class LightningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private var offset = -1f
    private var animator: ValueAnimator? = null

    fun startAnimation() {
        stopAnimation()
        // Running from -0.3 to 1.3 keeps the band, 0.4 of the width wide, wholly outside the view
        // at both ends: at -0.3 it spans -0.5 to -0.1 of the width.
        animator = ValueAnimator.ofFloat(-0.3f, 1.3f).apply {
            duration = 1000
            addUpdateListener { offset = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        offset = -1f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Once the run ends the animator stays set, but at 1.3 the band lies past the right edge.
        if (animator == null || width == 0) return
        val x = offset * width
        paint.shader = LinearGradient(x - width * 0.2f, 0f, x + width * 0.2f, height.toFloat(),
            intArrayOf(Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }
}
