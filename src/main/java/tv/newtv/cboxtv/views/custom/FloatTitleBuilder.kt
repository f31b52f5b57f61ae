package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.newtv.cboxtv.views.TitleView

/**
 * Holds the title of a poster cell; setTitlePosition picks the title view ("1": below the
 * poster, shown while the cell has focus unless always shown).
 */
class FloatTitleBuilder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleView: TitleView? = null

    fun setTitlePosition(position: String?, alwaysShow: Boolean) {
        removeAllViews()
        val view = BelowTitleText(context, alwaysShow)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        titleView = view
    }

    private fun title(): TitleView? {
        if (titleView == null) setTitlePosition("1", false)
        return titleView
    }

    fun setTitle(title: String?) = title()?.setTitle(title)

    fun setSubTitle(subTitle: String?) = title()?.setSubTitle(subTitle)

    fun setRecentMsg(msg: String?) = title()?.setRecentMsg(msg)

    fun setInfo(title: String?, subTitle: String?, recentMsg: String?) {
        setTitle(title)
        setSubTitle(subTitle)
        setRecentMsg(recentMsg)
    }

    /** True when the shown title hides the poster's other texts (the recent message). */
    fun autoHiddenOther(): Boolean = title()?.autoHiddenOther() ?: false

    fun setMenuStyle(style: Int) = title()?.setMenuStyle(style)

    fun onFocusChange(hasFocus: Boolean) = title()?.onFocusChange(hasFocus)

    /** Shows or hides the title for the focus state; true when it is shown. */
    fun show(hasFocus: Boolean): Boolean = title()?.show(hasFocus) ?: false
}
