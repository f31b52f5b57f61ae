/*
 * Colours a menu tab's text from its colour config by two states: its own selection and the bar's
 * focus, which an Observable sends as a Boolean; each change recolours the text at once.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Observable
import java.util.Observer

/**
 * The title of a navigation tab, coloured by its colour config: focused, current (selected) or
 * plain. hasFocus is the whole menu bar's focus.
 */
class GrayMenuItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), Observer {

    private var config: MenuGrayObserver.ColorConfig? = MenuGrayObserver.normalConfig.config

    var hasFocus = false
        set(value) {
            field = value
            applyColor()
        }

    fun setColorConfig(config: MenuGrayObserver.ColorConfig?) {
        this.config = config
        applyColor()
    }

    /**
     * super runs first, so isSelected already holds the new value when the colour is picked.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        applyColor()
    }

    private fun applyColor() {
        val c = config ?: return
        setTextColor(when {
            // An unselected tab keeps its normal colour even while the bar has focus.
            hasFocus && isSelected -> c.textFocusColor
            isSelected -> c.textCurColor
            else -> c.textNormalColor
        })
    }

    /**
     * Arguments other than a Boolean are ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is Boolean) hasFocus = arg
    }
}
