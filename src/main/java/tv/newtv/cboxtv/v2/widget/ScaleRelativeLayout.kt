package tv.newtv.cboxtv.v2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.util.FocusManager
import tv.newtv.cboxtv.views.FocusResource

/**
 * A focusable cell that grows a little while it has focus and draws a focus frame in the colour of
 * the page's menu style.
 */
open class ScaleRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IFocusRect {

    private var useScale = true
    private var scaleView: View? = null
    private var scaleViewFixed = false
    private var menuStyle = 0
    private var focusRect: Rect? = null
    private val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = FRAME }

    init {
        isFocusable = true
        clipChildren = false
        setWillNotDraw(false)
    }

    /** Whether the cell grows on focus. */
    fun setUseFocusable(use: Boolean) {
        useScale = use
    }

    /** The view that grows on focus; this layout itself by default. */
    fun setFocusScaleView(view: View?) {
        if (!scaleViewFixed) scaleView = view
    }

    /** Keeps the scale view that is set now. */
    fun setNotAllowChangeFocusView() {
        scaleViewFixed = true
    }

    fun setMenuStyle(style: Int, focusLocation: String?) {
        menuStyle = style
        invalidate()
    }

    fun onFocusChange(hasFocus: Boolean) {
        if (!useScale) return
        val target = if (hasFocus) SCALE else 1f
        val view = scaleView ?: this
        // A grown cell that holds the focus is drawn over its neighbouring cells, so they don't cover its
        // frame; a view told to grow without the focus (a block's backdrop), or one beside its title, stays at its depth.
        view.translationZ = if (hasFocus && hasFocus() && FocusManager.amongCards(view)) 1f else 0f
        view.animate().scaleX(target).scaleY(target).setDuration(150).start()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        onFocusChange(gainFocus)
    }

    override fun setFocusRect(rect: Rect?) {
        focusRect = rect
        invalidate()
    }

    override fun getFocusRect(): Rect? = focusRect

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (hasFocus()) {
            paint.color = FocusResource.getFocusFrameColor(menuStyle)
            val r = focusRect ?: Rect(0, 0, width, height)
            canvas.drawRect(r.left + FRAME / 2, r.top + FRAME / 2, r.right - FRAME / 2, r.bottom - FRAME / 2, paint)
        }
    }

    companion object {
        const val SCALE = 1.1f
        private const val FRAME = 4f
    }
}
