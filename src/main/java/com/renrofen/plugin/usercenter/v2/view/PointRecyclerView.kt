/*
 * Pages a list by eight items per D-pad up or down press. dispatchKeyEvent reads the visible range
 * from the LinearLayoutManager and compares it with allChildCount, which callers keep current
 * through setAllChileCount. It then scrolls, asks the OfflineCallback for more data, or falls back
 * to default handling.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

class PointRecyclerView : RecyclerView {

    val TAG = "PointRecyclerView"

    /**
     * Page size: each key press scrolls this many positions, and paging only starts once
     * allChildCount exceeds it.
     */
    val VISIBLE = 8
    var lastPosition: Int = VISIBLE
    var firstPosition: Int = 0

    var allChildCount: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var isScroll: Boolean = false //是否正在滚动的标识

    var mLoadMoreListenerK: OfflineCallback? = null

    lateinit var linearLayoutManager: LinearLayoutManager

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        // While a scroll is running, or when the list has eight items or fewer, keys take the
        // default RecyclerView route.
        if (!isScroll) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                if (allChildCount > VISIBLE) {
                    val layoutManager = layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        firstPosition = layoutManager.findFirstVisibleItemPosition()
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    }

                    when (event?.keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // With 20 items: lastPosition 7 leaves 13, so it scrolls to 15.
                            // lastPosition 15 leaves 5 and 16 < 20, so it scrolls to the end.
                            // lastPosition 19 reaches the last branch and requests more data.
                            if (allChildCount - lastPosition >= VISIBLE) {
                                smoothScrollToPosition(lastPosition + VISIBLE)
                            } else if (lastPosition + 1 < allChildCount) {
                                smoothScrollToPosition(allChildCount)
                            } else {
                                mLoadMoreListenerK?.onLoadMore()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (firstPosition > 0) {
                                // firstPosition 5 jumps to the top and 12 moves back to 4. At
                                // position 0 the key is passed on so focus can leave the list.
                                if (firstPosition < VISIBLE) {
                                    smoothScrollToPosition(0)
                                } else {
                                    smoothScrollToPosition(firstPosition - VISIBLE)
                                }
                            } else {
                                return super.dispatchKeyEvent(event)
                            }
                            return true
                        }

                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setAllChileCount(childCount: Int) {
        this.allChildCount = childCount
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // The layout must be a LinearLayoutManager; any other type, or null, makes this cast
        // throw.
        this.linearLayoutManager = layout as LinearLayoutManager
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Any state other than idle, such as dragging or settling, blocks paging in
        // dispatchKeyEvent.
        isScroll = state != SCROLL_STATE_IDLE
    }

    fun setScrollListener(loadMoreListener: OfflineCallback) {
        mLoadMoreListenerK = loadMoreListener
    }

}
