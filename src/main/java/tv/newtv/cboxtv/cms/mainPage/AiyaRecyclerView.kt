package tv.newtv.cboxtv.cms.mainPage

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.page.PageJumper

/**
 * The vertical list of a page's block rows. UP and DOWN move focus row by row, scrolling the next
 * row in when it is not laid out yet; UP from the first row of the home page goes back to the
 * navigation bar of this page's level.
 */
class AiyaRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mainPage = false
    private var canReversMove = true
    private var pageUUID: String? = null
    private var menuLevel = 1
    private var realFirstPosition = 0
    private var align = 0
    private val anchors = HashMap<String, Int>()

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        clipChildren = false
        clipToPadding = false
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    fun setMainPage(main: Boolean) {
        mainPage = main
    }

    fun setCanReversMove(can: Boolean) {
        canReversMove = can
    }

    fun setPageUUID(uuid: String?) {
        pageUUID = uuid
    }

    fun getPageUUID(): String? = pageUUID

    fun setMenuLevel(level: Int) {
        menuLevel = level
    }

    /** The adapter position of the first row that takes focus. */
    fun setRealFirstPosition(position: Int) {
        realFirstPosition = position
    }

    /** 0 keeps a focused row at the top of the list, 1 centres it, 2 scrolls it only into view. */
    fun setAlign(align: Int) {
        this.align = align
    }

    /** A row that a focus anchor name (a block's focusPosition) leads to. */
    fun addAnchor(name: String?, position: Int) {
        if (!name.isNullOrEmpty() && position >= 0) anchors[name] = position
    }

    fun scrollToAnchor(name: String?): Boolean {
        val position = anchors[name] ?: return false
        scrollToPosition(position)
        return true
    }

    fun getSelectedPosition(): Int = focusedChild?.let { getChildAdapterPosition(it) } ?: NO_POSITION

    /** True when no row above the focused one can take focus. */
    fun isNoUpView(): Boolean {
        val position = getSelectedPosition()
        if (position == NO_POSITION) return true
        return position <= realFirstPosition && FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_UP) == null
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        child ?: return
        val top = when (align) {
            0 -> child.top - paddingTop
            1 -> child.top - (height - child.height) / 2
            else -> return
        }
        if (top != 0 && scrollState == SCROLL_STATE_IDLE) smoothScrollBy(0, top)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && hasFocus()) {
            val direction = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> FOCUS_UP
                KeyEvent.KEYCODE_DPAD_DOWN -> FOCUS_DOWN
                else -> 0
            }
            if (direction != 0) return moveRow(direction) || super.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    private fun moveRow(direction: Int): Boolean {
        val focused = findFocus() ?: return false
        val next = FocusFinder.getInstance().findNextFocus(this, focused, direction)
        if (next != null) {
            return if (next is BlockView) next.requestDefaultFocus() else next.requestFocus()
        }
        val position = getSelectedPosition()
        val target = if (direction == FOCUS_UP) position - 1 else position + 1
        if (direction == FOCUS_UP && position <= realFirstPosition) {
            if (mainPage) {
                scrollToPosition(0)
                PageJumper.jump(menuLevel, context)
                return true
            }
            return false
        }
        if (position == NO_POSITION || target < 0 || target >= (adapter?.itemCount ?: 0)) return true
        scrollToPosition(target)
        post {
            val view = layoutManager?.findViewByPosition(target) ?: return@post
            if (view is BlockView) view.requestDefaultFocus() else view.requestFocus(direction)
        }
        return true
    }
}
