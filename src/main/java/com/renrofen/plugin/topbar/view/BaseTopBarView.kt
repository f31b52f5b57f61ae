/*
 * Supplies the shared behaviour for top-bar buttons that expand into a larger panel on TV remotes.
 * Subclasses provide the left button, the data binding and the visibility rules. This base class
 * resizes the bar and fades its panel with property animators, and moves left-key focus from the
 * recommend bar to the member button. It also caches child view lookups and sets up the analytics
 * payload for the next page. On low-memory devices the animations, the margin changes and the
 * focus jump are all skipped.
 */
package com.renrofen.plugin.topbar.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.renrofen.cache.CacheManager
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

abstract class BaseTopBarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Lookup cache keyed by view id. It is only emptied by clearViewCache, so call that whenever
     * children are replaced.
     */
    private var viewCache = mutableMapOf<Int, View>()

    abstract fun getLeftBtnView(): View?

    abstract fun updateData()

    /**
     * 是否获得焦点
     */
    abstract fun getDownFocusStatus(): Boolean

    /**
     * 绑定数据
     *
     * @param clickListener ItemFocusListener
     * @param sdkTarget ISensorTarget
     * @param sensorClickType Int
     */
    abstract fun bindData(clickListener: ItemFocusListener, sdkTarget: ISensorTarget?, sensorClickType: Int)

    /**
     * 是否显示
     */
    abstract fun setBarVisible(visible: Boolean)

    open fun onPostInit() = Unit

    open fun onResetState() = Unit


    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only hits are stored. A missing id is looked up again with findViewById on every call and is
     * never cached as null.
     */
    open fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


    /**
     * Only a key-down of DPAD_LEFT inside a TopBarRecommendView is intercepted. Key-ups and every
     * other key pass straight to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event ?: return super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this is TopBarRecommendView) {
            Logger.d(TAG, "dispatchKeyEvent: left this is TopBarRecommendView   this.hasFocus()=${hasFocus()}")
            if (!this.hasFocus()) return super.dispatchKeyEvent(event)

            val parent = this.parent as ViewGroup?
            val topBarMyView = parent?.findViewById<TopBarMyView>(R.id.my_top_bar_view)
            // The jump needs a visible sibling TopBarMyView and a device that is not low-memory;
            // otherwise normal focus search runs.
            if (topBarMyView?.visibility != View.VISIBLE || DeviceUtil.isLowMemoryDevice()) {
                Logger.d(TAG, "dispatchKeyEvent: left topBarMyView?.visibility != VISIBLE")
                return super.dispatchKeyEvent(event)
            }

            val token = CacheManager.getUserStore().getToken()
            //代表未登录
            if (token.isEmpty()) {
                Logger.d(TAG, "dispatchKeyEvent: left token.isEmpty()")
                return super.dispatchKeyEvent(event)
            }

            // When every check passes, focus goes to the member button and the event is consumed
            // by returning true, so default left navigation does not also run.
            val myView = parent?.findViewById<View>(R.id.top_bar_member_btn) ?: return super.dispatchKeyEvent(event)
            myView.requestFocus()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Sets a 12px-dimension left margin when visible and zero when hidden. It assumes the button
     * sits in a RelativeLayout, and the cast throws otherwise.
     */
    fun changeBtnLayoutParams(visible: Boolean) {
        Logger.d(TAG, "changeBtnLayoutParams: visible=$visible")
        val btnView = getLeftBtnView() ?: return
        if (DeviceUtil.isLowMemoryDevice()) {
            return
        }

        val layoutParams = btnView.layoutParams as LayoutParams
        if (visible) {
            layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.width_12px)
            btnView.layoutParams = layoutParams
        } else {
            layoutParams.leftMargin = 0
            btnView.layoutParams = layoutParams
        }

    }

    /**
     * This only hides. Passing true does nothing, so showing must happen elsewhere.
     */
    fun changeTopBarViewVisible(visible: Boolean) {
        Logger.d(TAG, "changeTopBarViewVisible: visible=$visible")
        if (!visible) setBarVisible(false)
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun playAnimation(openView: View, visible: Boolean = true) {
        Logger.d(TAG, "playAnimation: visible=$visible")
        // The panel is hidden right away when collapsing; the bar's own size shrinks afterwards.
        if (!visible) openView.visibility = View.INVISIBLE

        // Low-memory devices snap to the collapsed size whatever visible is, with no animation.
        // When expanding, the panel's visibility is left unchanged.
        if (DeviceUtil.isLowMemoryDevice()) {
            val width = if (this is TopBarRecommendView) {
                resources.getDimensionPixelOffset(R.dimen.width_252px)
            } else {
                resources.getDimensionPixelOffset(R.dimen.width_136px)
            }
            val height = resources.getDimensionPixelOffset(R.dimen.height_60px)
            val layoutParams = layoutParams
            layoutParams.width = width
            layoutParams.height = height
            this.layoutParams = layoutParams
            return
        }

        val width: Int
        val height: Int
        val outerAlpha: Float

        // The expanded size is shared by all subclasses. Only the collapsed width differs: the
        // 252px dimension for the recommend bar and the 136px one for others.
        if (visible) {
            width = resources.getDimensionPixelOffset(R.dimen.width_391px)
            height = resources.getDimensionPixelOffset(R.dimen.height_244px)
            outerAlpha = 1.0f
        } else {
            width = if (this is TopBarRecommendView) {
                resources.getDimensionPixelOffset(R.dimen.width_252px)
            } else {
                resources.getDimensionPixelOffset(R.dimen.width_136px)
            }
            height = resources.getDimensionPixelOffset(R.dimen.height_60px)
            outerAlpha = 0.0f
        }

        // Each holder is given a single target value, so the animator reads the start from
        // getWidth/getHeight and writes through setWidth/setHeight below.
        val widthValueHolder = PropertyValuesHolder.ofInt("width", width)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", outerAlpha)
        val heightHolder = PropertyValuesHolder.ofInt("height", height)
        // The panel fades in 100 ms while the bar resizes over 300 ms, so the fade finishes first.
        ObjectAnimator.ofPropertyValuesHolder(openView, alphaHolder).setDuration(100).start()
        ObjectAnimator.ofPropertyValuesHolder(this, widthValueHolder, heightHolder)
                .setDuration(300).apply {
                    addListener(PlayAnimationListener(visible, openView, this@BaseTopBarView))
                }.start()
    }

    /**
     * Shows the panel when an expand starts, and hides it when a collapse ends.
     */
    class PlayAnimationListener(private val visible: Boolean, private val openView: View,
                                private val barView: BaseTopBarView) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            Logger.d(TAG, "onAnimationRepeat: ")
        }

        override fun onAnimationEnd(animation: Animator) {
            Logger.d(TAG, "onAnimationEnd: visible=$visible    hasFocus()=${barView.hasFocus()}")
            // If the bar has regained focus by the end of a collapse, the panel stays INVISIBLE
            // rather than GONE.
            if (!visible && !barView.hasFocus()) openView.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
            Logger.d(TAG, "onAnimationCancel: ")
        }

        override fun onAnimationStart(animation: Animator) {
            Logger.d(TAG, "onAnimationStart: ")
            if (visible) openView.visibility = View.VISIBLE
        }
    }


    /**
     * Animator setter for the "width" property: it edits the existing layout params in place and
     * then requests a layout.
     */
    fun setWidth(width: Int) {
        val layoutParams = layoutParams
        layoutParams.width = width
        requestLayout()
    }

    fun setHeight(height: Int) {
        val layoutParams = layoutParams
        layoutParams.height = height
        requestLayout()
    }

    companion object {
        private const val TAG = "BaseTopBarView"
    }

    /**
     * Every key is sent as an empty string except playSource, so the next page's sensor data
     * carries only the play source.
     */
    fun setNextPageJsonObject(playSource: String) {
        val jsonObject = JSONObject().apply {
            put("topicID", "")
            put("topicName", "")
            put("topicPosition", "")
            put("thBlockCode", "")
            put("recommendPosition", "")
            put("masterplateid", "")
            put("playSource", playSource)
            put("firstLevelPanelID", "")
            put("firstLevelPanelName", "")
            put("secondLevelPanelID", "")
            put("secondLevelPanelName", "")
        }

        SensorDataSdk.setNextSensorData(jsonObject)
    }
}
