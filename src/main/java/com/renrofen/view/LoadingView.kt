/*
 * A loading indicator that inflates loading_view_layout and, while running, starts
 * loading_item_anim on one child of the inflated root every 300 ms, stepping through children 0,
 * 1, 2 and back to 0. The view is itself the Runnable it posts to its own message queue. Attaching
 * or becoming VISIBLE starts the cycle; detaching or any other visibility stops it and resets the
 * children.
 */
package com.renrofen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.renrofen.lib_single.R
import com.renrofen.core.log.Logger

class LoadingView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defaultDrawableStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultDrawableStyle), Runnable {

    private var animationPosition: Int = 0
    //声明一个变量 记录动画是否开始运行
    private var mAnimationRun: Boolean = false

    companion object {
        private const val ANIM_DURATION = 300L
    }

    init {
        initialize(context, attributeSet)
    }

    private fun initialize(context: Context, attributeSet: AttributeSet?) {
        setClipChildren(false)
        setClipToPadding(false)
        LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this)
    }

    private fun startLoadingAnimation() {
        // The flag keeps attach and setVisibility from posting a second copy of the runnable,
        // which would double the pace.
        if (mAnimationRun) {
            return
        }
        mAnimationRun = true
        postDelayed(this, 0)
    }

    private fun stopLoadingAnimation() {
        // Pending runs are removed first, so no queued step restarts an animation after the reset.
        removeCallbacks(this)
        animationPosition = 0
        var root: View? = getChildAt(0)
        if (root != null && root is ViewGroup) {
            var count = root.childCount
            for (i in 0..count) {
                var childView = root.getChildAt(i)
                // Children tagged tool are left as they are; the others have their animation
                // cancelled and their scale put back to 1.
                if (childView != null && childView.tag != "tool") {
                    childView.animation?.cancel()
                    childView.scaleX = 1F
                    childView.scaleY = 1F
                }
            }
        }
        mAnimationRun = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoadingAnimation()
        Logger.w("LoadingView", "onAttachedToWindow()")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.w("LoadingView", "onDetachedFromWindow()")
        stopLoadingAnimation()
    }

    override fun run() {
        // The position modulo 3 picks the child, e.g. the fifth run (position 4) animates child 1.
        val currentPosition = animationPosition % 3
        var root: View? = getChildAt(0)
            root?.let {
                if (root is ViewGroup) {
                    val currentChild = root.getChildAt(currentPosition)
                    currentChild.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_item_anim))
                }
                // The runnable is reposted only while a first child exists, so with no child the
                // cycle ends after one run.
                animationPosition++
                postDelayed(this, ANIM_DURATION)
            }

    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        Logger.w("LoadingView", "setVisibility(visibility=$visibility)")
        if (visibility == View.VISIBLE) {
            startLoadingAnimation()
        } else {
            stopLoadingAnimation()
        }
    }


}
