/*
 * A grid layout manager that logs and swallows any exception thrown while laying out children, and
 * turns off predictive item animations. When a focused child asks to be shown, it smooth-scrolls
 * the list so the child's top lines up with the top of the padded content area, but only when that
 * offset is more than 10 pixels and the list can still scroll that way.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.core.log.Logger
import kotlin.math.abs

/**
 * 自定义 GridLayoutManager：
 * 1. 布局子项时捕获异常，避免闪退
 */
class CustomGridLayoutManager : GridLayoutManager {

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    /**
     * With false, RecyclerView runs only simple item animations and no predictive pre-layout pass.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    /**
     * If layout throws, the exception message is logged and the call returns normally instead of
     * propagating.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            Logger.e("problem", "RecyclerView = " + e.message)
        }
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        val l = IntArray(2)
        child.getLocationOnScreen(l)
        val v = IntArray(2)
        parent.getLocationOnScreen(v)
        // 子项相对列表内容区顶部的纵向偏移，偏移较大且可滚动时平滑滚动使其贴顶
        val diff = l[1] - v[1] - parent.paddingTop
        if (diff != 0 && abs(diff) > 10) {
            // If the list cannot scroll any further in that direction, the default handling runs
            // and its result is returned.
            val scroll = if (parent.canScrollVertically(if (diff > 0) 1 else -1)) {
                parent.smoothScrollBy(0, diff)
                true
            }else{
                super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
            }
            return scroll
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }
}
