/*
 * Draws a short coloured underline in a scalable layout while the view is selected but not
 * focused. The constructor builds a LineDecoration from dimension and colour resources. It passes
 * this view both as the host and as the Decision that says when the line shows. onDraw asks the
 * decoration to draw after the normal content, and focus changes invalidate the decoration so the
 * line appears or disappears.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

class BottomLineFocusContainer : ScaleRelativeLayout, LineDecoration.Decision {

    private var mLineInjector: Decoration? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val lineConfig = LineDecoration.LineConfig()
        lineConfig.setHorizontalSize(resources.getDimensionPixelSize(R.dimen.width_40px))
        lineConfig.setVerticalSize(resources.getDimensionPixelSize(R.dimen.height_4px))
        lineConfig.setLineColor(resources.getColor(R.color.color_D41518))
        mLineInjector = LineDecoration(this, lineConfig, this)
    }

    /**
     * The line shows only when the view is selected and unfocused; for example, when focus leaves
     * a selected entry, the line appears.
     */
    override fun isShowLineDecision(): Boolean {
        return isSelected && !hasFocus()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mLineInjector?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        mLineInjector?.invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        invalidate()
    }

}
