/*
 * Lays out its children in a horizontal strip that extends leftward and scrolls so the child
 * holding focus slides into view. The layout walks the children from last to first, giving each
 * the space to the left of the next one. The child with the full-target id fills the width to the
 * right of distance. When a child asks for focus, requestChildFocus marks the children before it
 * CLOSE and the rest OPEN, updates any SlideItem children, and starts the Scroller; computeScroll
 * then applies the scroll frame by frame. Key events go first to a focused SlideItem.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import com.renrofen.libary.components.R

/**
 * 自动
 */
class AutoSlideLayout : ViewGroup {
    companion object {
        const val TAG = "AutoSlideLayout"
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        init(context, attr)
    }

    /**
     * Id of the child that gets focus once inflation finishes; read from slide_default_target, 0
     * when unset.
     */
    private var defaultTargetId: Int = 0
    private var fullTargetId: Int = 0
    private var scroller: Scroller? = null
    /**
     * Pixel offset from slide_distance: where the strip ends and the full target begins, and the
     * gap kept to the left of any focused child except the first.
     */
    private var distance: Int = 0

    private fun init(context: Context, attr: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attr, R.styleable.AutoSlideLayout)
        ta?.let {
            defaultTargetId = it.getResourceId(R.styleable.AutoSlideLayout_slide_default_target, 0)
            fullTargetId = it.getResourceId(R.styleable.AutoSlideLayout_slide_full_target, 0)
            distance = it.getDimensionPixelSize(R.styleable.AutoSlideLayout_slide_distance, 0)
        }
        ta?.recycle()

        scroller = Scroller(context)
        // The container itself holds focus until the delayed call in onFinishInflate passes focus
        // to the default target.
        isFocusable = true
        requestFocus()
    }

    override fun computeScroll() {
        if (scroller?.computeScrollOffset() == true) {
            // Only scrollX is animated; invalidate leads to another computeScroll call until the
            // Scroller reports it has finished.
            scrollTo(scroller?.currX?:0, 0)
            invalidate()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val focusChild = focusedChild
        // A focused SlideItem may consume the key before normal focus search runs.
        if (focusChild is SlideItem && focusChild.interruptKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The 100 ms delay lets the children be attached and laid out before focus moves and the
        // container stops being focusable.
        postDelayed({
            findViewById<View>(defaultTargetId)?.requestFocus()
            isFocusable = false
        }, 100)
    }

    override fun onLayout(changed: Boolean, left: Int, t: Int, right: Int, bottom: Int) {
        var offset = distance
        val count = childCount - 1
        for (i in count downTo 0) {
            val childAt = getChildAt(i)
            // Example: distance 100, widths 60 and 80, last child is the full target. The last
            // child spans 100 to width, child 1 spans 20 to 100, and child 0 spans -40 to 20.
            val l = if (childAt.id == fullTargetId) offset else offset - childAt.measuredWidth
            val r = if (childAt.id == fullTargetId) width else offset
            childAt.layout(l, 0, r, height)
            // The last child does not shift offset, so the child before it also ends at distance.
            if (i < count) {
                offset -= childAt.measuredWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var pHeight = MeasureSpec.getSize(heightMeasureSpec)
        var pWidth = MeasureSpec.getSize(widthMeasureSpec)

        for (i in 0 until childCount) {
            val childAt = getChildAt(i)

            if (childAt.id == fullTargetId) {
                val width = pWidth - distance
                childAt.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(pHeight, MeasureSpec.EXACTLY)
                )
            } else {
                // Other children measure against the parent's own specs; the parent always takes
                // the spec sizes whatever their mode.
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec)
            }
        }

        setMeasuredDimension(pWidth, pHeight)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child?.id == defaultTargetId) {
            child.isFocusable = true
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)

        val indexOfChild = indexOfChild(child)
        val count = childCount

        var openIndex = 0
        for (i in 0 until count) {
            val childAt = getChildAt(i)
            // Children after the focused one are counted by openIndex (0, 1, …), so each OPEN item
            // learns its position among the open ones.
            val stateFlag = if (i < indexOfChild) Mode.CLOSE else Mode.OPEN
            if (childAt is SlideItem) {
                childAt.updateState(stateFlag, openIndex, childCount)
            }
            if (stateFlag == Mode.CLOSE) {
                childAt.isFocusable = true
            } else {
                openIndex++
            }
        }
        // Scrolls so the child starts distance from the left edge, or at the edge if it is first.
        // Example: left 20, distance 100, scrollX 0 gives des -80.
        val des = (child?.left ?: 0) - (if (indexOfChild > 0) distance else 0) - scrollX
        if (des == 0) return

        if (des != 0) {
            if (child is SlideItem) {
                // A SlideItem is asked to move focus inside itself, and the child stops being
                // focusable until a later focus change marks it CLOSE again.
                child.requestDefaultFocus()
            }
            child?.isFocusable = false
        }

        scroller?.startScroll(scrollX, 0, des, 0)
        invalidate()
    }

    enum class Mode {
        OPEN, CLOSE
    }

    interface SlideItem {
        fun updateState(mode: Mode, curPos: Int, total: Int)
        fun interruptKeyEvent(event: KeyEvent?): Boolean
        fun requestDefaultFocus()
    }
}
