/*
 * A TextView that draws a LineDecoration on its right side while it is selected but not focused,
 * with this view passed to the decoration as its show decision.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.TextView
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

open class SelectLineTextView : TextView, LineDecoration.Decision  {

    private var mLineInjector: Decoration?= null

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?){
        // Line size, color and location come from resources, and the location places the line at
        // the view's right.
        val lineConfig = LineDecoration.LineConfig().apply {
            setVerticalSize(resources.getDimensionPixelSize(R.dimen.width_36px))
            setHorizontalSize(resources.getDimensionPixelSize(R.dimen.height_4px))
            setLineColor(resources.getColor(R.color.color_D41518))
            setLineLocation(LineDecoration.LOCATION_RIGHT)
        }
        mLineInjector = LineDecoration(this,lineConfig,this)

    }

    /**
     * Selected without focus shows the line; gaining focus hides it even while the view stays
     * selected.
     */
    override fun isShowLineDecision(): Boolean {
        return isSelected && !hasFocus()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after the text so the line paints on top of it.
        mLineInjector?.draw(canvas)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Redraws the decoration so the line shows or hides as focus changes, since
        // isShowLineDecision depends on focus.
        mLineInjector?.invalidate()
    }
}
