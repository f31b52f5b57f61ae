/*
 * A ScaleRelativeLayout that starts with growing off and offers its own names for the parent's
 * methods. With use_high_light false, hasFocus reports false, so the parent draws no frame and
 * gives no raised depth, while the real focus is unchanged.
 */
package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.util.AttributeSet
import tv.newtv.plugin.mainpage.R

/**
 * A focus container whose frame can be turned off (attribute use_high_light) and whose growing
 * is set with setUseScale.
 */
open class FocusRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScaleRelativeLayout(context, attrs, defStyleAttr) {

    private var useHighLight = true

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout)
        useHighLight = a.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true)
        a.recycle()
        // Growing starts off; setUseScale(true) turns it on.
        setUseFocusable(false)
    }

    fun setUseScale(use: Boolean) = setUseFocusable(use)

    fun setFocusChange(hasFocus: Boolean) = onFocusChange(hasFocus)

    fun applyMenuStyle(style: Int, focusLocation: String?) = setMenuStyle(style, focusLocation)

    override fun hasFocus(): Boolean = useHighLight && super.hasFocus()
}
