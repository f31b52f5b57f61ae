/*
 * A LinearLayout that moves a single selection between its children with the up and down D-pad
 * keys. Children that implement IProtrudeChild take part: the one at selectedIndex shows the view
 * named by getFocusViewId and is told it is selected, and the others hide that view and are told
 * they are not. Each such child gets its state when it is added, and the old and new child get
 * theirs again on each move. dispatchKeyEvent carries out the moves, and the focused child may
 * consume a key first through interruptKeyEvent.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller

/**
 * 凸起容器
 */
class ProtrudeContainer : LinearLayout {
    /**
     * Contract for children that follow the selection: interruptKeyEvent returning true stops the
     * container from moving, and requestDefaultFocus is called when a key move selects the child.
     */
    interface IProtrudeChild {
        fun getFocusViewId(): Int
        fun getChildIndex(): Int
        fun setChildSelected(openSelected: Boolean)
        fun interruptKeyEvent(event: KeyEvent?): Boolean
        fun requestDefaultFocus()
    }

    companion object {
        const val TAG = "ProtrudeContainer"
    }

    private var scroller: Scroller? = null
    /**
     * Index among all children, not only IProtrudeChild ones; it starts at 0, so the first child
     * added is shown as selected.
     */
    private var selectedIndex: Int = 0

    private fun initScroller(context: Context?, attr: AttributeSet?) {
        scroller = Scroller(context)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defAttr: Int) : super(context,
            attr, defAttr) {
        initScroller(context, attr)
    }

    override fun computeScroll() {
        super.computeScroll()
        // Scroller pattern: while an animation runs, move to its current position and invalidate
        // so that computeScroll is called again on the next frame.
        if (scroller?.computeScrollOffset() == true) {
            scrollTo(scroller!!.currX, scroller!!.currY)
            invalidate()
        }
    }

    private fun onFocusedChildLaidOut(view: View?) {
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Called after super.onLayout, so children already have their final positions.
        onFocusedChildLaidOut(focusedChild)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is IProtrudeChild) {
            updateChildFocus(child)
        }
    }

    private fun updateChildFocus(child: View) {
        if (child is IProtrudeChild) {
            // Compared with selectedIndex at the time of the call; children shifted by later
            // inserts keep their old state until a key move updates them.
            val childIndex = indexOfChild(child)
            if (childIndex == selectedIndex) {
                child.findViewById<View>(child.getFocusViewId())?.visibility = View.VISIBLE
                child.setChildSelected(true)
                onFocusedChildLaidOut(child)
            } else {
                if (childIndex < selectedIndex) {
                    child.findViewById<View>(child.getFocusViewId())?.visibility = View.GONE
                } else {
                    child.findViewById<View>(child.getFocusViewId())?.visibility = View.GONE
                }
                child.setChildSelected(false)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) return super.dispatchKeyEvent(event)
        if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.action == KeyEvent.ACTION_DOWN) {
            //interrupt the keyEvent
            if (focusedChild is IProtrudeChild
                    && (focusedChild as IProtrudeChild).interruptKeyEvent(event)) {
                return true
            }
            // With no focused child, indexOfChild returns -1, so DOWN goes to index 0 and UP falls
            // out of range.
            val focusIndex = indexOfChild(focusedChild)
            // UP means the previous child and DOWN the next one, whatever the orientation.
            val next = if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                focusIndex - 1
            } else {
                focusIndex + 1
            }

            if (next < childCount && next >= 0) {
                val view = getChildAt(next)
                // Only IProtrudeChild targets change selectedIndex; other children just receive
                // focus and the selection stays where it was.
                if (view is IProtrudeChild) {
                    val lastSelected = getChildAt(selectedIndex)
                    selectedIndex = indexOfChild(view)
                    // The new child is marked selected before the old one is cleared; if they are
                    // the same child, both calls mark it selected.
                    updateChildFocus(view)
                    view.requestDefaultFocus()
                    if (lastSelected is IProtrudeChild) {
                        updateChildFocus(lastSelected)
                    }
                } else {
                    view.requestFocus()
                }
            } else {
                // Out of range it returns false without calling super, so default dispatch does
                // not handle this key here.
                return false
            }
            // The key is consumed once a move is tried, even if the target did not take focus.
            return true
        }
        // Other keys and key-up events get normal dispatch.
        return super.dispatchKeyEvent(event)
    }
}
