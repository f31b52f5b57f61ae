/*
 * A LinearLayout with the same focus scaling and background-padding-to-margin handling as
 * HighLightContainer, and it reads the same HighLightContainer attributes. Focus changes or
 * setFocusScale animate the scale. setBackground records how the background padding changed, and
 * applyPaddingToMargins writes that into the current layout params or into the ones passed to
 * setLayoutParams. It differs in how repeated background changes before an apply are merged: a new
 * delta replaces an unapplied one instead of adding to it.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.renrofen.libary.components.R

/**
 * 焦点放大控件,子项要放大时放入到这个容器
 */
open class HighLinearLightContainer : LinearLayout {
    var scaleValue: Float = 1.1f
    var useFocusable: Boolean = true
    lateinit var scaleTarget:View

    constructor(context: Context) : this(context = context, attr = null)

    constructor(context: Context?, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context?, attr: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initAttributes(context, attr)
    }

    private fun animateScale(gainFocus: Boolean) {
        if (!useFocusable) return
       if (gainFocus){
           // A new animate() run on the same properties replaces the running one, so quick focus
           // changes end at the last requested scale.
           animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(200).start()
       }else{
           animate().scaleX(1f).scaleY(1f).setDuration(200).start()
       }
    }

    /**
     * The setBackgroundResource call at the end goes through setBackground and sets the first
     * backgroundPadding; with no layout params yet, the whole-padding subtraction waits for
     * setLayoutParams.
     */
    private fun initAttributes(context: Context?, attr: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        attr?.let {
            // Resources.obtainAttributes reads only values written in the XML; absent ones keep
            // 1.1 and true.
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

    private var backgroundPadding: Rect? = null
    /**
     * Difference still to be added to the margins; null while paddingChanged is true means the
     * next apply subtracts the whole backgroundPadding.
     */
    private var pendingPaddingDelta: Rect? = null
    private var paddingChanged: Boolean = false

    /**
     * 只有当背景的padding发生变化时才会修改容器的margin
     */
    private fun applyPaddingToMargins(params: ViewGroup.LayoutParams?) {
        if (params != null && paddingChanged) {
            // Cleared before the type check, so a change seen with params that are not
            // MarginLayoutParams is not tried again.
            paddingChanged = false
            if (params is MarginLayoutParams) {
                //设置了新背景后padding有变化，需要修改margin
                if (pendingPaddingDelta != null) {
                    pendingPaddingDelta!!.let {
                        // Example: margins sit at -10 for padding 10, and a new padding of 6 gives
                        // a delta of 4, so the margins become -6.
                        params.leftMargin += it.left
                        params.topMargin += it.top
                        params.rightMargin += it.right
                        params.bottomMargin += it.bottom
                    }
                    pendingPaddingDelta = null
                } else {
                    backgroundPadding?.let {
                        // First apply: the full padding is taken from the margins, so for padding
                        // 10 a margin of 0 becomes -10.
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
            // Until the first padding has been applied, no delta is made and the apply step
            // subtracts the whole padding.
            val oldPadding = backgroundPadding
            // Skipped while a full subtraction is still waiting, so that subtraction uses the
            // newest padding. Otherwise the delta is old minus new padding and overwrites any
            // unapplied delta: padding 10 to 6 gives 4, and a further change from 6 to 2 before
            // any apply sets it to 4 again.
            if (oldPadding != null && !(paddingChanged && pendingPaddingDelta == null)) {
                pendingPaddingDelta = Rect(oldPadding.left - newPadding.left, oldPadding.top -
                        newPadding.top, oldPadding.right - newPadding.right,
                        oldPadding.bottom - newPadding.bottom)
            }
            backgroundPadding = newPadding
            paddingChanged = true
            // Applies at once when params exist; otherwise paddingChanged stays set until
            // setLayoutParams.
            applyPaddingToMargins(layoutParams)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Adjusts the margins before super stores the params and requests layout.
        applyPaddingToMargins(params)
        super.setLayoutParams(params)
    }
}
