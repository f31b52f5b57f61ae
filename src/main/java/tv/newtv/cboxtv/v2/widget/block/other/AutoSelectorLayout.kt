/*
 * Builds a RelativeLayout whose background switches between a focused drawable and a default
 * drawable, both read from XML attributes. Every constructor chains into the three-argument one,
 * which reads both resource ids and then builds a StateListDrawable once. Later changes to the
 * public fields do not rebuild the background.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import tv.newtv.plugin.mainpage.R

class AutoSelectorLayout : RelativeLayout {
    /**
     * Resource id of the default background, where 0 means none was set.
     */
    var normalDrawable: Int = 0
    var focusDrawable: Int = 0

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
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.AutoSelectorLayout)
        typedArray?.let {
            normalDrawable =
                it.getResourceId(R.styleable.AutoSelectorLayout_layout_selector_normal_drawable, 0)

            focusDrawable =
                it.getResourceId(R.styleable.AutoSelectorLayout_layout_selecor_focus_drawable, 0)
        }
        typedArray?.recycle()
        this.isFocusable = true
        this.isClickable = true
        context?.let {
            val selector = StateListDrawable()
            // The focused entry is added first because StateListDrawable uses the first matching
            // state, and the wildcard would otherwise match every state.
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
            // If neither id is set, the selector is empty and no background is drawn.
            this.background = selector
        }
    }
}
