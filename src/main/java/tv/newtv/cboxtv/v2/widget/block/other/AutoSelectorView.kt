/*
 * Plain View with the same focused and default background selector as AutoSelectorLayout, plus an
 * optional zoom on focus. The constructor chain reads the drawable ids, the scale factor and the
 * scale switch from XML, then builds the selector once. onFocusChanged animates the scale only
 * while enableScale is true.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.View

import androidx.core.content.ContextCompat

import tv.newtv.plugin.mainpage.R

class AutoSelectorView : View {
    var normalDrawable: Int = 0
    var focusDrawable: Int = 0
    /**
     * Off unless set in XML or code, and checked on every focus change.
     */
    var enableScale = false
    /**
     * The XML value replaces this default, and the attribute's fallback is the same 1.1.
     */
    var scaleValue = 1.1f //放大系数

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.AutoSelectorView)
        typedArray?.let {
            normalDrawable =
                it.getResourceId(R.styleable.AutoSelectorView_selector_normal_drawable, 0)

            focusDrawable =
                it.getResourceId(R.styleable.AutoSelectorView_selecor_focus_drawable, 0)
            scaleValue = it.getFloat(R.styleable.AutoSelectorView_selector_scale_value, 1.1f)
            enableScale = it.getBoolean(R.styleable.AutoSelectorView_selector_enable_scale, false)
        }
        typedArray?.recycle()
        this.isFocusable = true
        this.isClickable = true
        context?.let {
            val selector = StateListDrawable()
            // The focused drawable must come before the wildcard entry, since the first matching
            // state wins.
            if (focusDrawable > 0) {
                val drawable = ContextCompat.getDrawable(it, focusDrawable)
                drawable?.let { window ->
                    selector.addState(intArrayOf(android.R.attr.state_focused), window)
                }
            }

            if (normalDrawable > 0) {
                val drawable = ContextCompat.getDrawable(it, normalDrawable)
                drawable?.let { window ->
                    selector.addState(StateSet.WILD_CARD, window)
                }
            }
            this.background = selector
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // With scaling off, focus only switches the background through the selector.
        if (!enableScale) {
            return
        }
        if (gainFocus) {
            // Animates over 200 ms, so at the default 1.1 a view 100px wide grows to 110px.
            this.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(200).start()
        } else {
            // Losing focus always returns the view to its original size, whatever scaleValue is.
            this.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
    }
}
