/*
 * LinearLayout that draws a LineDecoration line in a set color, shown only while the view is
 * activated and does not hold focus. Line sizes come from dimension resources, and every focus
 * change invalidates the drawer, so the line appears or disappears as focus moves.
 */
package com.renrofen.filter.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

class RightLineLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LineDecoration.Decision {

    private var lineDrawer: Decoration? = null

    init {
        initLineDrawer(context, attrs)
    }

    private fun initLineDrawer(context: Context, attrs: AttributeSet?) {
        val config = LineDecoration.LineConfig()
        config.verticalSize = resources.getDimensionPixelSize(R.dimen.width_36px).toFloat()
        config.horizontalSize = resources.getDimensionPixelSize(R.dimen.height_4px).toFloat()
        config.lineColor = resources.getColor(R.color.color_D41518)
        config.lineLocation = 1
        // This view serves both as the drawing target and as the Decision that tells the drawer
        // whether to show the line.
        lineDrawer = LineDecoration(this, config, this)
    }

    override fun isShowLineDecision(): Boolean {
        return isActivated && !hasFocus()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line is drawn after the view's own content, so it lies on top.
        lineDrawer?.draw(canvas)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        lineDrawer?.invalidate()
    }
}
