/*
 * Vertical ranking grid that throttles and redirects D-pad keys before normal focus handling. Up
 * and down presses are dropped when DeviceUtil.isFastClick reports a repeat within the set
 * interval. At the last reachable row, a down press shakes the focused view instead of moving.
 * Left and right never move focus; they shake the row, show a one-time hint, and a second press of
 * the same key within a second calls onLoadFailed for left or onPageChanged for right. Releasing
 * up or down calls onLoadStart, and every callback is skipped until setListener has been called.
 */
package com.renrofen.plugin.rank.views

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import com.renrofen.libs.Libs
import com.renrofen.plugin.rank.RankLoadCallback
import com.renrofen.util.DeviceUtil
import com.renrofen.util.ShakeUtil
import com.renrofen.util.ToastUtils

class RankListVerticalGridView: VerticalGridView {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * Together with previousKeyTime and previousKeyCode, these record the last left or right press
     * so that a double press can be detected.
     */
    private var lastKeyTime: Long = 0
    private var previousKeyTime: Long = 0
    private var previousKeyCode: Int = 0


    /**
     * Throttle interval in milliseconds for up and down; left and right use a shorter 150.
     */
    private val diff: Long = 250


    /**
     * Each hint toast shows only once for the life of this view.
     */
    private var leftHintShown = false
    private var rightHintShown = false

    private var rankListener: RankLoadCallback? = null

    /**
     * Runs after the super constructor in every constructor chain, spacing rows 20 px apart and
     * centering them vertically.
     */
    init {
        setItemSpacing(20)
        setGravity(Gravity.CENTER_VERTICAL)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when {
            event?.action == KeyEvent.ACTION_DOWN -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        run {
                            return if (DeviceUtil.isFastClick(diff)) {
                                true
                            } else {
                                super.dispatchKeyEvent(event)
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        return if (DeviceUtil.isFastClick(diff)) {
                            true
                        } else if (FocusFinder.getInstance().findNextFocus(this, findFocus(), 130) == null) {
                            ShakeUtil.getInstance().shakeVertical(findFocus())
                            true
                        } else {
                            super.dispatchKeyEvent(event)
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (DeviceUtil.isFastClick(150)) {
                            return true
                        }
                        if (!leftHintShown) {
                            ToastUtils.showShortToast(Libs.get().context, "连按两次左键切换榜单")
                            leftHintShown = true
                        }
                        ShakeUtil.getInstance().shakeHorizontal(findFocus())
                        lastKeyTime = System.currentTimeMillis()
                        // Example: left at t=1000 ms, then left at t=1600 gives 600 < 1000, so
                        // onLoadFailed fires; a third left at t=2100 fires again, since 500 <
                        // 1000.
                        if (previousKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && lastKeyTime - previousKeyTime < 1000) {
                            rankListener?.onLoadFailed()
                        }
                        // previousKeyTime is kept with the key that set it, so only two presses
                        // of the same key within a second count as a double press.
                        previousKeyTime = lastKeyTime
                        previousKeyCode = KeyEvent.KEYCODE_DPAD_LEFT
                        return true
                    }
                    // Mirrors the left branch, with its own hint flag, and calls onPageChanged on
                    // a double press.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (DeviceUtil.isFastClick(150)) {
                            return true
                        }
                        if (!rightHintShown) {
                            ToastUtils.showShortToast(Libs.get().context, "连按两次右键切换榜单")
                            rightHintShown = true
                        }
                        ShakeUtil.getInstance().shakeHorizontal(findFocus())
                        lastKeyTime = System.currentTimeMillis()
                        if (previousKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && lastKeyTime - previousKeyTime < 1000) {
                            rankListener?.onPageChanged()
                        }
                        previousKeyTime = lastKeyTime
                        previousKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT
                        return true
                    }
                    else -> {
                        return super.dispatchKeyEvent(event)
                    }
                }

            }
            // Up and down releases are consumed here and never reach the superclass. Each release
            // calls onLoadStart, even when the matching press was dropped as too fast.
            event?.action == KeyEvent.ACTION_UP -> {
                return when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        rankListener?.onLoadStart()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        rankListener?.onLoadStart()
                        true
                    }
                    else -> {
                        super.dispatchKeyEvent(event)
                    }
                }
            }
            else -> {
                return super.dispatchKeyEvent(event)
            }
        }
    }
    /**
     * Replaces any earlier listener; until this is called, all key callbacks are skipped.
     */
    fun setListener(listener: RankLoadCallback) {
        this.rankListener = listener
    }
}
