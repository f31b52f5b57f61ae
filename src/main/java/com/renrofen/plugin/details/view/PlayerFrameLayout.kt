/*
 * Hands itself, or a chosen target view, to FocusManager's focusIn or focusOut whenever its focus
 * changes, and widens itself by its background drawable's padding. Setting a background records
 * that padding and marks it dirty; the next setLayoutParams call subtracts it from the margins
 * once. Found child views are memoized by id until clearCache.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

open class PlayerFrameLayout : FrameLayout {
    private val viewCache= mutableMapOf<Int,View>()
    private var scaleFactor = 1.1f
    /**
     * When set, focus scaling is applied to this view instead of the layout itself.
     */
    private var focusScaleTarget: View? = null
    private var paddingRect: Rect? = null

    /**
     * True between a background change with different padding and the next setLayoutParams, which
     * consumes it, so the margin adjustment happens once per change.
     */
    private var paddingDirty = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun applyFocusScale(hasFocus: Boolean) {
        if (hasFocus) {
            FocusManager.getInstance().focusIn(focusScaleTarget ?: this)
        } else {
            FocusManager.getInstance().focusOut(focusScaleTarget ?: this)
        }
    }

    private fun initAttributes(context: Context?, set: AttributeSet?) {

        clipChildren = false
        clipToPadding = false

        // Clipping is turned off before this check, so views built without attributes still draw
        // children outside their bounds.
        if (set == null) return
        val array: TypedArray? = context?.resources?.obtainAttributes(set, R.styleable.PlayerFrameLayout)
        array?.let {
            // Falls back to 1.1 when the attribute is not set.
            scaleFactor = it.getFloat(R.styleable.PlayerFrameLayout_scale_frame_value,1.1f)
            it.recycle()
        }
    }

    private fun updatePadding() {
        if (paddingRect == null) {
            paddingRect = Rect()
        }
        val rect = paddingRect ?: return
        background ?: return
        background.getPadding(rect)
    }

    /**
     * Drives focusIn or focusOut directly, without an actual focus change.
     */
    fun setFocusScale(focused: Boolean) {
        applyFocusScale(focused)
    }


    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        applyFocusScale(gainFocus)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A null background yields an empty Rect; since paddingRect starts null, the first call always
     * marks the padding dirty.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        val rect = Rect()
        background?.getPadding(rect)
        if (rect != this.paddingRect) {
            this.paddingRect = rect
            this.paddingDirty = true
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)

        val rect = Rect()
        background?.getPadding(rect)
        if (rect != this.paddingRect) {
            this.paddingRect = rect
            this.paddingDirty = true
        }
    }

    fun setFocusScaleView(target: View) {
        this.focusScaleTarget = target
    }


    /**
     * Example: leftMargin 20 with a left background padding of 8 becomes 12, moving the view 8
     * pixels outward so the padded area starts where the margin placed it. Params other than
     * MarginLayoutParams still clear the flag but keep their margins.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (paddingDirty) {
            paddingDirty = false
            if (params is ViewGroup.MarginLayoutParams) {
                params.leftMargin = params.leftMargin - (paddingRect?.left ?: 0)
                params.topMargin = params.topMargin - (paddingRect?.top ?: 0)
                params.rightMargin = params.rightMargin - (paddingRect?.right ?: 0)
                params.bottomMargin = params.bottomMargin - (paddingRect?.bottom ?: 0)
            }
        }
        super.setLayoutParams(params)
    }

    /**
     * 清除缓存
     *
     */
    fun clearCache(){
        viewCache.clear()
    }

    /**
     * 获取缓存的item
     *
     * @param resId  资源id
     */
    fun getCachedView(@IdRes resId: Int):View?{
        var view:View? = viewCache[resId]
        if(view==null){
            view=findViewById<View>(resId)
            view?.let {
                viewCache[resId]=it
            }
        }
        return view
    }

}
