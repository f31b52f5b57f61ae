package tv.newtv.cboxtv.views.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose smooth scrolls run at a set speed: milliseconds per pixel are
 * speedValue / densityDpi * speed (RecyclerView's own pace is speedValue 25, speed 1).
 */
class ScrollSpeedLinearLayoutManger(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    private var speed = 1f
    private var speedValue = 25f

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun setSpeedValue(value: Float) {
        speedValue = value
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                speedValue / displayMetrics.densityDpi * speed
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
