/*
 * Expands whichever child takes focus and collapses the one that had it, by animating each
 * ChildView's width and height along with the alpha of the view it names. Focus arrives through
 * requestChildFocus, which passes it to handleChildFocus, which starts the animateChild runs. Each
 * run stamps the child's focus_child_id tag with the current nano time, so only the latest run on
 * that child delivers its end callback. The start and end of the size animation each post a 30 ms
 * check that resizes this layout according to whether it still holds focus.
 */
package com.renrofen.libary.components.container

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.renrofen.libary.components.R

class SwitchChildLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val MODE_EXPAND = 0
        const val MODE_COLLAPSE = 1
    }

    private var focusedView: View? = null//当前focus的子view（因为子view可能只是父容器获取了焦点，因此focusedView 不一定等于时获得焦点的子view）

    private var alphaDuration = 100L//透明度改变动画的的时间

    private var scaleDuration = 200L//宽高改变的时间

    init {
        readAttributes(context, attrs)
    }

    /**
     * Reads the two durations from the SwitchChildLayout styleable. Each falls back to the field's
     * own default, 100 and 200 ms, when unset, and the typed array is recycled after use.
     */
    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.SwitchChildLayout)
        typedArray?.let { ta ->
            alphaDuration = ta.getInt(R.styleable.SwitchChildLayout_resize_alpha_duration, 100).toLong()
            scaleDuration = ta.getInt(R.styleable.SwitchChildLayout_resize_scale_duration, 200)
                    .toLong()
        }
        typedArray?.recycle()
    }

    /**
     * 处理子view收到焦点事件
     * @param newFocus 焦点子view
     * @param focused 真正的焦点View
     */
    private fun handleChildFocus(newFocus: View?, focused: View?) {
        // Focus landing on a child that is not a ChildView changes nothing, so focusedView keeps
        // its last ChildView.
        if (newFocus !is ChildView) {
            return
        }

        // The previous ChildView is collapsed even when it is the same view as newFocus; the
        // expand started below then carries the newer tag stamp, so only its end callback is
        // handled.
        if (focusedView?.takeIf { it is ChildView } != null) {
            animateChild(focusedView as ChildView, MODE_COLLAPSE)
        }
        focusedView = newFocus
        // The listener fires once: on focus loss it removes itself, collapses the child, and
        // clears focusedView only if no other child has claimed it since.
        focused?.let { v ->
            v.onFocusChangeListener = object : OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (!hasFocus) {
                        v.onFocusChangeListener = null
                        animateChild(newFocus, MODE_COLLAPSE)
                        if (focusedView == newFocus) {
                            focusedView = null
                        }
                    }
                }
            }
        }
        animateChild(newFocus, MODE_EXPAND)//伸展
    }


    // 缩放动画和透明度动画
    private fun animateChild(view: ChildView, mode: Int) {
        // Stamp that identifies this run; a later call on the same view overwrites the tag, so a
        // collapse stamped T1 followed by an expand stamped T2 makes the collapse's end callback
        // return early.
        val currentTime = System.nanoTime()
        // ObjectAnimator drives "width" and "height" through ChildView's setWidth and setHeight,
        // and "alpha" through setAlpha on the animated view; each holder gives only a target, so
        // the animation starts from the current getter value.
        val sizeHolder = PropertyValuesHolder.ofInt("width", if (mode == MODE_EXPAND) view.getExpandedWidth() else view.getCollapsedWidth())//宽度变化
        val tpHolder = PropertyValuesHolder.ofFloat("alpha", if (mode == MODE_EXPAND) 1f else 0f)//透明度变化
        val heightHolder = PropertyValuesHolder.ofInt("height", if (mode == MODE_EXPAND) view.getExpandedHeight() else view.getCollapsedHeight())//高度变化
        view.setTag(R.id.focus_child_id, currentTime)
        ObjectAnimator.ofPropertyValuesHolder(view.getAnimatedView(), tpHolder).setDuration(alphaDuration).start()
        val xAnim =
                ObjectAnimator.ofPropertyValuesHolder(view, sizeHolder, heightHolder).setDuration(scaleDuration).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            //如果currentTime不等于最新值说明后面又产生了新的变化,不需要handle
                            if (view.getTag(R.id.focus_child_id) != currentTime) {
                                return
                            }
                            // Only a collapse reaches onCollapsed here, because
                            // dispatchAnimationEnd ignores MODE_EXPAND.
                            view.dispatchAnimationEnd(mode)
                            // After 30 ms, a layout that still holds focus gets a fixed height:
                            // the child's expanded height plus vertical padding, for example 120 +
                            // 10 + 10 = 140.
                            this@SwitchChildLayout.postDelayed({
                                                                   val message = "onAnimationEnd hasFocus=" + this@SwitchChildLayout.hasFocus()
                                                                   if (this@SwitchChildLayout.hasFocus()) { //动画执行完，如果还是处于焦点状态，那么重新调整当前的的layoutParams，因为子view的宽度不变的状态下父容器高度会改变
                                                                       this@SwitchChildLayout.layoutParams.height =
                                                                               view.getExpandedHeight() + paddingTop + paddingBottom
                                                                       this@SwitchChildLayout.requestLayout()
                                                                   }
                                                               },
                                    30)
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                            // Only an expand reaches onExpanded; the posted check then sets this
                            // layout's height back to WRAP_CONTENT if it no longer holds focus.
                            view.dispatchAnimationStart(mode)
                            this@SwitchChildLayout.postDelayed({
                                                                   val message = "onAnimationStart hasFocus=" + this@SwitchChildLayout.hasFocus()
                                                                   if (!this@SwitchChildLayout.hasFocus()) {
                                                                       this@SwitchChildLayout.layoutParams.height =
                                                                               WRAP_CONTENT
                                                                   }
                                                               },
                                    30)
                        }

                    })
                    start()
                }
    }

    /**
     * Gives every added child an initial focus_child_id tag, a string of its identity hash.
     * animateChild later replaces it with a Long stamp, which the string can never equal.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        child?.apply {
            val id = System.identityHashCode(this)
            setTag(R.id.focus_child_id, id.toString())
        }
    }

    /**
     * Runs after the superclass has recorded the new focus path, so every focus move inside this
     * layout passes through handleChildFocus.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        handleChildFocus(child, focused)
    }


    /**
     * Contract each ChildView fulfils: the four sizes are the targets of the size animation,
     * getAnimatedView is the alpha target, and getDefaultFocusView receives focus when the child
     * itself is focused.
     */
    interface FocusChild {

        /**
         * 收缩动画完成的回调
         */
        fun onCollapsed()


        /**
         * 伸展动画开始时的回调
         */
        fun onExpanded()


        fun getDefaultFocusView(): View?
        /**
         * 伸展时宽度
         */
        fun getExpandedWidth(): Int

        /**
         * 收缩时的宽度
         */
        fun getCollapsedWidth(): Int

        /**
         * 伸展时的高度
         */
        fun getExpandedHeight(): Int

        /**
         * 收缩时的高度
         */
        fun getCollapsedHeight(): Int


        /**
         * 获取做动画的view
         */
        fun getAnimatedView(): View?

    }

    /**
     * Base class for the children this layout can animate. It turns animation modes into
     * FocusChild callbacks and provides the setters the size animator calls.
     */
    abstract class ChildView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), FocusChild {
        /**
         * 派发动画执行完的回调
         * type动画类型
         *  [MODE_COLLAPSE] 收缩动画
         *  [MODE_EXPAND] 伸展动画
         */
        fun dispatchAnimationEnd(type: Int) {
            if (type == MODE_COLLAPSE) {
                onCollapsed()
            }
        }

        /**
         * 派发动画始前的回调
         * type动画类型
         *  [MODE_COLLAPSE] 收缩动画
         *  [MODE_EXPAND] 伸展动画
         */
        internal fun dispatchAnimationStart(type: Int) {
            if (type == MODE_EXPAND) {
                onExpanded()
            }
        }


        /**
         * 主动设置view的高度
         */
        fun setHeight(height: Int) {
            // Called on each animation frame by the size animator with the interpolated height,
            // followed by a relayout.
            layoutParams.height = height
            requestLayout()
        }

        /**
         * 主动设置view的宽度
         */
        fun setWidth(width: Int) {
            layoutParams.width = width
            requestLayout()
        }


        /**
         * 当获得焦点时，需要自己处理给子view派发焦点
         */
        override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            if (gainFocus) {
                // If getDefaultFocusView returns null, focus stays on the ChildView itself.
                getDefaultFocusView()?.requestFocus()
            }
        }


    }

}
