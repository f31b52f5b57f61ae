/*
 * Shows a radio button with a short coloured line that a LineDecoration draws under it. The button
 * also serves as the decoration's decision source: the line shows only while the button is checked
 * and unfocused. onDraw paints the decoration after the button, and a focus change invalidates it
 * so the line appears or disappears.
 */
package tv.newtv.cboxtv.v2.widget.block.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.annotation.AttrRes
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import com.renrofen.libary.components.decoration.LineDecoration.Decision
import tv.newtv.plugin.mainpage.R

class BottomLineRadioButton : RadioButton, Decision {

    private var bottomLine: Decoration? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?,attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBottomLine(context,attrs)
    }

    private fun initBottomLine(context: Context?,attrs: AttributeSet?) {
        val config = LineDecoration.LineConfig()
        // The line's width, thickness and colour come from resources, so they scale with the
        // screen density.
        config.setHorizontalSize(resources.getDimensionPixelSize(R.dimen.width_36px).toFloat())
        config.setVerticalSize(resources
            .getDimensionPixelSize(R.dimen.height_4px).toFloat())
        config.setLineColor(resources.getColor(R.color.color_D41518))
        bottomLine = LineDecoration(this, config, this)
    }

    override fun isShowLineDecision(): Boolean {
        // A focused button hides its line, so the line marks only the checked, unfocused choice.
        return isChecked && !hasFocus()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bottomLine?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Focus changes the result of isShowLineDecision, so the decoration must redraw to match.
        bottomLine?.invalidate()
    }
}
