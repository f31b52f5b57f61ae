/*
 * A RelativeLayout that scales itself up to scaleValue when it gains focus and back to 1 when it
 * loses focus, with a selector drawable as its default background. A background's padding pushes
 * content inward, so each change in that padding becomes a margin change: the first padding is
 * subtracted from the margins, and later changes add the difference between the old and new
 * padding. setBackground records the change, and applyPaddingToMargins writes it either into the
 * current layout params at once or into the params later passed to setLayoutParams.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.renrofen.libary.components.R

/**
 * 焦点放大控件,子项要放大时放入到这个容器
 */
open class HighLightContainer : RelativeLayout {
    /**
     * 当前容器绘制时使用的Padding（和设值时不一样）
     */
    private var backgroundPadding: Rect? = null
    /**
     * Margin amount still to be added, summed as old padding minus new padding over the background
     * changes since the last apply; null means the next apply subtracts the whole
     * backgroundPadding instead.
     */
    private var pendingPaddingDelta: Rect? = null

    /**
     * True from a padding change until the apply that consumes it; it is cleared even when the
     * params are not MarginLayoutParams, and that change is then dropped.
     */
    private var paddingChanged: Boolean = false
    var scaleValue: Float = 1.1f
    var useFocusable: Boolean = true
    lateinit var scaleTarget: View

    constructor(context: Context) : this(context = context, attr = null)

    constructor(context: Context?, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context?, attr: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initAttributes(context, attr)
    }

    /**
     * 放大动画
     * @param gainFocus 焦点是否获取
     */
    private fun animateScale(gainFocus: Boolean) {
        // When false, neither focus changes nor setFocusScale change the scale.
        if (!useFocusable) return
        if (gainFocus) {
            // ViewPropertyAnimator scales this container around its pivot over 200 ms; for
            // example, 1.1 makes a 200 px wide view draw 220 px wide.
            animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(200).start()
        } else {
            animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }

    /**
     * The setBackgroundResource call at the end goes through setBackground and sets the first
     * backgroundPadding; layoutParams is normally still null here, so the margin change waits for
     * setLayoutParams.
     */
    private fun initAttributes(context: Context?, attr: AttributeSet?) {
        // Lets children draw past the container's bounds and padding instead of being cut off.
        clipChildren = false
        clipToPadding = false
        attr?.let {
            // Resources.obtainAttributes reads only values written in the XML, not theme or style
            // values; missing ones fall back to 1.1 and true.
            val array = context?.resources?.obtainAttributes(it, R.styleable.HighLightContainer)
            array?.apply {
                scaleValue = getFloat(R.styleable.HighLightContainer_scale_value, 1.1f)
                useFocusable = getBoolean(R.styleable.HighLightContainer_use_focusable, true)
            }
            array?.recycle()
        }
        //默认用这个作为焦点
        setBackgroundResource(R.drawable.poster_default_high_light_selector)
    }

    /**
     * 只有当背景的padding发生变化时才会修改容器的margin
     */
    private fun applyPaddingToMargins(params: ViewGroup.LayoutParams?) {
        if (params != null && paddingChanged) {
            paddingChanged = false
            if (params is MarginLayoutParams) {
                //设置了新背景后padding有变化，需要修改margin
                if (pendingPaddingDelta != null) {
                    // Example: padding 10 was already subtracted, giving a margin of -10, and the
                    // new padding 6 gives a delta of 4, so the margin becomes -6, which is again
                    // minus the current padding.
                    pendingPaddingDelta!!.let {
                        params.leftMargin += it.left
                        params.topMargin += it.top
                        params.rightMargin += it.right
                        params.bottomMargin += it.bottom
                    }
                    pendingPaddingDelta = null
                } else {
                    backgroundPadding?.let {
                        // First apply: with padding 10 on each side, a margin of 0 becomes -10, so
                        // the padding lies outside the content's original place.
                        params.leftMargin -= it.left
                        params.topMargin -= it.top
                        params.rightMargin -= it.right
                        params.bottomMargin -= it.bottom
                    }
                }
            }
        }
    }

    /**
     * 根据具体逻辑需要可手动设置缩放
     */
    fun setFocusScale(hasFocus: Boolean) {
        animateScale(hasFocus)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        animateScale(gainFocus)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        val newPadding = Rect()
        background?.getPadding(newPadding)
        //判断新背景和旧背景是否发生变化来修改边距
        if (newPadding != backgroundPadding) {
            // Until the first padding has been applied no delta is made, and the apply step
            // subtracts the whole padding. A delta that is not yet applied is carried forward.
            val oldPadding = backgroundPadding
            // pending is null only while a full subtraction is still waiting; then no delta is
            // made, and that subtraction later uses the newest padding.
            val pending = if (paddingChanged) pendingPaddingDelta else Rect()
            if (oldPadding != null && pending != null) {
                // Example: a delta of 4 is still pending and the padding then goes from 6 to 2, so
                // the new delta is 4 + 6 - 2 = 8, and a margin of -10 + 8 ends at -2.
                pendingPaddingDelta = Rect(
                    pending.left + oldPadding.left - newPadding.left,
                    pending.top + oldPadding.top - newPadding.top,
                    pending.right + oldPadding.right - newPadding.right,
                    pending.bottom + oldPadding.bottom - newPadding.bottom
                )
            }
            backgroundPadding = newPadding
            paddingChanged = true
            // Edits the current params in place; if there are none yet, paddingChanged stays true
            // until setLayoutParams.
            applyPaddingToMargins(layoutParams)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Runs before super, so the params are stored and laid out with the adjusted margins.
        applyPaddingToMargins(params)
        super.setLayoutParams(params)
    }
}
