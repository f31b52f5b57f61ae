/*
 * Draws a focus effect on top of a poster, chosen by a type string given to setContent. For the
 * scale type, an image fills the frame and grows on focus with an overshoot. For the swap type,
 * the image is shown in place of a separately registered poster view while focused. The caller
 * stores the type and loads the image through setContent, registers the poster view through
 * setPosterView, and then drives the effect with updateFocus.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

/**
 * 包含自定义动画的View, 用于需要类似动画的View组件
 */
open class SpecialAnimationView : FrameLayout {

    companion object {
        private const val TYPE_NONE = "0"
        private const val TYPE_SCALE = "2"
        const val TYPE_SWAP = "3"
    }

    /**
     * Starts as TYPE_NONE, so updateFocus changes nothing until setContent sets another type.
     */
    private var type: String? = TYPE_NONE

    /**
     * Created lazily by loadImage the first time a scale or swap type is set, and reused
     * afterwards.
     */
    private var posterImage: ImageView? = null
    /**
     * Stays null until setPosterView is called; only the swap type toggles it.
     */
    private var posterView: View? = null

    private fun init(context: Context, attrs: AttributeSet?) {
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * 为类型2提供缩放动画
     */
    private fun animateScale(view: View?, scaleX: Float, scaleY: Float, duration: Int) {
        // Inside run, width and height belong to the animated view, not the image. A 300×200 view
        // gives a pivot of (150, 200), so the image grows from its bottom centre.
        view?.run {
            posterImage?.let {
                it.pivotX = (width shr 1).toFloat()
            }
            posterImage?.let {
                it.pivotY = height.toFloat()
            }
            val animatorSet = AnimatorSet()
            // Starting from the current scale lets a focus change that interrupts a running
            // animation continue smoothly, with no jump.
            val animatorScaleX =
                ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, scaleX)
            val animatorScaleY =
                ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, scaleY)
            animatorSet.duration = duration.toLong()
            animatorSet.interpolator = OvershootInterpolator(2.2f)
            animatorSet.play(animatorScaleX).with(animatorScaleY)
            animatorSet.start()
        }
    }

    private fun loadImage(url: String?) {
        // Adds the image view only once, sized to fill this frame, so repeated setContent calls
        // reuse the same child.
        posterImage ?: let {
            posterImage = ImageView(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
            posterImage?.layoutParams = params
            addView(posterImage, params)
        }

        // With a null url, the empty image view is still added, but nothing is loaded into it.
        url?.let {
            ImageLoader.loadImage(IImageLoader.Builder(posterImage, context, url)
                .setScaleType(ImageView.ScaleType.FIT_XY))
        }
    }

    /**
     * 根据该组件焦点更新动画组件的效果
     */
    fun updateFocus(focus: Boolean) {
        if (focus) {
            if (type == TYPE_SCALE) {
                animateScale(posterImage, 1.1f, 1.1f, 400)
            } else if (type == TYPE_SWAP) {
                posterImage?.visibility = View.VISIBLE
                posterView?.visibility = View.GONE
            }
        } else {
            if (type == TYPE_SCALE) {
                animateScale(posterImage, 1.0f, 1.0f, 400)
            } else if (type == TYPE_SWAP) {
                posterImage?.visibility = View.GONE
                posterView?.visibility = View.VISIBLE

            }
        }
    }

    /**
     * 设置动画组件的动画参数及显示参数
     * @param type 动画类型
     * @param url 如果该类型需要图像，刚提供图像URL
     */
    fun setContent(type: String?, url: String?) {
        // Any type other than scale or swap is stored but loads no image.
        this.type = type
        if (type == TYPE_SCALE) {
            loadImage(url)
            posterImage?.visibility = View.VISIBLE
        } else if (type == TYPE_SWAP) {
            loadImage(url)
            // Swap mode keeps the image hidden until focus arrives, so the poster view shows
            // first.
            posterImage?.visibility = View.GONE
        }
    }

    fun setPosterView(poster: View?) {
        posterView = poster
    }
}
