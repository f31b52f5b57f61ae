/*
 * A FrameLayout that reads line size, gaps, color and location from XML attributes and builds a
 * LineDecoration from them. It draws that decoration over its own content in onDraw. The container
 * is both the decorated view and the Decision given to the decoration. Its isShowLineDecision
 * answer depends on selection and focus, so focus changes invalidate the decoration.
 */
package com.renrofen.plugin.details.views.custom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.renrofen.libary.components.decoration.Decoration
import com.renrofen.libary.components.decoration.LineDecoration
import tv.newtv.plugin.mainpage.R

class DrawLineContainer constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), LineDecoration.Decision {

    private var lineDrawer: Decoration? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both secondary constructors delegate to the primary one, so this block runs on every
     * construction path and sets lineDrawer before the first draw.
     */
    init {
        initLineStyle(context, attrs)
    }

    private fun initLineStyle(context: Context?, attrs: AttributeSet?) {
        context?.let {
            // These fallbacks apply when the XML omits an attribute. Width and height come from
            // dimension resources, so they follow the device's density.
            val defaultWidth = resources.getDimensionPixelSize(R.dimen.width_4px)
            val defaultHeight = resources.getDimensionPixelSize(R.dimen.height_36px)
            val defaultColor = ContextCompat.getColor(it, R.color.color_D41518)

            val typedArray: TypedArray =
                it.obtainStyledAttributes(attrs, R.styleable.DrawLineContainer)

            val lineLocation = typedArray.getInt(
                R.styleable.DrawLineContainer_draw_line_location,
                3
            )
            val lineWidth = typedArray.getDimensionPixelSize(
                R.styleable.DrawLineContainer_draw_line_width,
                defaultWidth
            )
            val lineHeight = typedArray.getDimensionPixelSize(
                R.styleable.DrawLineContainer_draw_line_height,
                defaultHeight
            )
            val horizontalGap =
                typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_horizontal_gap, 0)
            val verticalGap = typedArray.getDimensionPixelSize(R.styleable.DrawLineContainer_draw_line_vertical_gap, 0)
            val lineColor = typedArray.getColor(R.styleable.DrawLineContainer_draw_line_color, defaultColor)
            // Every attribute is copied into a local first, because the TypedArray must not be
            // read after recycle.
            typedArray.recycle()

            val config = LineDecoration.LineConfig()
            config.lineLocation = lineLocation
            // Height feeds verticalSize and width feeds horizontalSize. Sizes and gaps are
            // converted from whole pixels to Float for the config.
            config.verticalSize = lineHeight.toFloat()
            config.horizontalSize = lineWidth.toFloat()
            config.horizontalGap = horizontalGap.toFloat()
            config.verticalGap = verticalGap.toFloat()
            config.lineColor = lineColor
            // `this` is passed twice: once as the host view and once as the
            // LineDecoration.Decision implementation.
            lineDrawer = LineDecoration(this, config, this)
        }
    }

    // The line is shown only while selected and not focused.
    override fun isShowLineDecision(): Boolean {
        return isSelected && !this.hasFocus()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw so the line lands on top of the container's own drawing.
        // Nothing is drawn while lineDrawer is null.
        lineDrawer?.draw(canvas)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Gaining or losing focus flips isShowLineDecision, so the decoration is invalidated to
        // redraw with the new answer.
        lineDrawer?.invalidate()
    }
}
