/*
 * A horizontal tab list that tracks which adapter position holds focus, keeps the focused tab
 * centered by smooth scrolling, and turns D-pad keys into RankFocusCallback calls.
 * requestChildFocus records the position, then calls setFocusView to center the tab.
 * dispatchKeyEvent consumes key-downs while DeviceUtil.isFastClick(200L) is true. At either edge
 * it calls ShakeUtil's shakeHorizontal on the focused view instead of letting focus leave. It
 * reports onFocusLost on a center press and onFocusGained when left or right is released.
 */
package com.renrofen.plugin.rank.views

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.core.log.Logger
import com.renrofen.plugin.rank.RankFocusCallback
import com.renrofen.tvlog.Log
import com.renrofen.util.DeviceUtil
import com.renrofen.util.ShakeUtil

class TabRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "TabRecylerView"
    }

    private var listener: RankFocusCallback? = null
    /**
     * Adapter position of the focused tab. It stays -1 until a child first takes focus or
     * setSelectedPosition is called.
     */
    private var selectedPosition: Int = -1


    private fun setFocusView(oldFocused: View?) {
        // Children that are not laid out yet are skipped
        if (oldFocused?.height == 0 || oldFocused?.width == 0) {
            return
        }

        // Scroll so that the focused tab sits in the horizontal center
        focusedChild?.let {
            val x = it.left
            val center = (width - it.width) / 2
            // Places the child's left edge at the centered offset. For example, with width 1000,
            // child width 200, left 600 and scrollX 0, center is 400 and the list scrolls 200 px.
            smoothScrollBy(x - scrollX - center, 0)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            Log.i(TAG, "dispatchKeyEvent: event==null return ")
            return super.dispatchKeyEvent(event)
        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            // This check runs before the key switch, so even a center press is swallowed while it
            // reports true.
            if (DeviceUtil.isFastClick(200L)) {
                return true
            }

            when (event.keyCode) {

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // A null result means no focusable view lies to the left inside this list. The
                    // shake is shown and the event consumed, so super never moves focus.
                    if (FocusFinder.getInstance().findNextFocus(this, findFocus(),
                            FOCUS_LEFT) == null) {
                        ShakeUtil.getInstance().shakeHorizontal(findFocus())
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (FocusFinder.getInstance().findNextFocus(this, findFocus(),
                            FOCUS_RIGHT) == null) {
                        ShakeUtil.getInstance().shakeHorizontal(findFocus())
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // The center press is consumed after the callback, so super never handles it.
                    listener?.onFocusLost()
                    return true
                }
            }

        } else if (event.action == KeyEvent.ACTION_UP) {

            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // A left or right release while focus is inside the list reports onFocusGained and
                // is consumed. Without focus, it falls through to super.
                if (hasFocus()) {
                    Logger.debug(TAG, "tab select position is $selectedPosition")
                    listener?.onFocusGained()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }


    override fun requestChildFocus(child: View, focused: View?) {
        super.requestChildFocus(child, focused)
        val viewHolder = getChildViewHolder(child)
        if (viewHolder != null) {
            // Records the position of the child that now contains focus. This can be
            // RecyclerView.NO_POSITION (-1) if the holder is not bound.
            selectedPosition = viewHolder.adapterPosition
        } else {
            Log.e(TAG, "focusChild holder is null")
        }
        setFocusView(child)
    }

    fun setListener(listener: RankFocusCallback) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int?) {
        // A null position falls back to 0, the first tab.
        selectedPosition = position ?: 0
    }

    fun getSelectedPosition(): Int {
        Logger.debug(TAG, "getSelectPosition is $selectedPosition")
        return selectedPosition
    }

}
