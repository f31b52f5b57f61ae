/*
 * Draws a highlight drawable over whichever descendant has focus and scales focused views up. A
 * global focus listener scales the old focus back to 1 and the new focus to 1.1, unless a
 * FocusStateProvider's isFocusTransient returns false. It also moves this layout's draw listener
 * to the new focus's tree observer. On each draw pass, onDraw turns the focused view's window rect
 * into margins for the highlight view. It moves that view only when the rect has changed.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.renrofen.libary.components.R

class FocusDetectionLayout : RelativeLayout, ViewTreeObserver.OnDrawListener {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        setupFocusListener(context, attr)
    }

    private var highlightView: View? = null
    /**
     * Identity hash of the last view seen gaining focus; 0 before any focus change.
     */
    private var focusedHash = 0
    /**
     * Last rect given to the highlight view, in margin coordinates, compared on every draw to skip
     * needless relayouts.
     */
    private val highlightBounds = Rect()
    /**
     * Padding of the highlight drawable, by which the highlight reaches past the focused view on
     * each side.
     */
    private val paddingRect = Rect()

    private fun addHighlightView(drawable: Drawable?) {
        if (highlightView == null) {
            highlightView = View(context)
            highlightView?.background = drawable
            highlightView?.visibility = View.GONE
            // Added once and kept GONE until a draw pass finds a focused view to frame.
            addView(highlightView)
        }
    }

    private fun setupFocusListener(context: Context?, attr: AttributeSet?) {
        var drawable: Drawable? = null
        context?.let {
            drawable = ContextCompat.getDrawable(it, R.drawable.poster_default_high_light)
            drawable?.getPadding(paddingRect)
            addHighlightView(drawable)
        }

        viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->

            // 生成对应的标识,此标识唯一标识一个焦点获得对象
            val uid = System.identityHashCode(newFocus)

            // A repeat notification for the same new focus skips the re-registration and the
            // animation.
            if (uid == focusedHash) {
                return@addOnGlobalFocusChangeListener
            }

            // 移除旧焦点视图的绘制监听
            oldFocus?.viewTreeObserver?.removeOnDrawListener(this)

            // 上视图焦点失去动画处理
            if ((oldFocus is FocusStateProvider && oldFocus.isFocusTransient())
                    || oldFocus !is FocusStateProvider) {
                oldFocus?.animate()?.scaleX(1f)?.scaleY(1f)?.setInterpolator(OvershootInterpolator())?.setDuration(250)?.start()
            }

            // 计算,获得焦点对象的唯一标识
            focusedHash = System.identityHashCode(newFocus)

            // 监听新焦点视图的绘制
            newFocus?.viewTreeObserver?.addOnDrawListener(this)

            // 获得新的焦点的视图处理动画
            if (newFocus is FocusStateProvider && newFocus.isFocusTransient()
                    || newFocus !is FocusStateProvider) {
                newFocus?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setInterpolator(OvershootInterpolator())?.setDuration(250)?.start()
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onDraw() {
        val updateView = Rect()
        val focusedView = findFocus()

        if (focusedView is FocusStateProvider && focusedView.isFocusLocked()
                || focusedView !is FocusStateProvider) {
            // Only a FocusStateProvider whose isFocusLocked returns true, or any other view, moves
            // the highlight.
            focusedView?.getGlobalVisibleRect(updateView)

            // Window coordinates are converted to this layout's coordinates.
            val layoutOffset = Point()
            getGlobalVisibleRect(Rect(), layoutOffset)
            updateView.offset(-layoutOffset.x, -layoutOffset.y)

            // The rect grows by the drawable padding and shifts by this layout's padding, which
            // RelativeLayout adds back to margins. Example: view (100,50)-(300,150), drawable
            // padding 10, layout padding 20 gives (70,20)-(290,140); margin 70 plus padding 20
            // puts the highlight at 90.
            updateView.set(
                    updateView.left - (paddingRect.left + paddingLeft),
                    updateView.top - (paddingRect.top + paddingTop),
                    updateView.right + (paddingRect.right - paddingLeft),
                    updateView.bottom + (paddingRect.bottom - paddingTop))

            // requestLayout causes another draw pass, so an unchanged rect must return here
            // instead of requesting layout every frame.
            if (updateView == highlightBounds) {
                return
            }


            highlightBounds.set(updateView)

            // Drawn above its siblings so the frame is not hidden by the views it surrounds.
            highlightView?.bringToFront()
            highlightView?.visibility = View.VISIBLE

            highlightView?.layoutParams?.let {
                if (it is MarginLayoutParams) {
                    it.apply {
                        leftMargin = highlightBounds.left
                        topMargin = highlightBounds.top
                        it.width = highlightBounds.width()
                        it.height = highlightBounds.height()
                        highlightView?.requestLayout()
                    }
                }
            }
        }
    }
}
