/*
 * Builds a TV top bar from a remote JSON configuration and switches it between open and collapsed
 * states. Construction inflates the layout, observes the lifecycle when hosted by a
 * FragmentActivity, and fills mTopBarViewList with the item views the config enables, binding each
 * with this layout, the sensor target and a 1-based position. Items report focus through
 * onItemFocus, which tracks the last focused item and grows or shrinks the bar, toggles its
 * background and slides its parent. dispatchKeyEvent consumes left/right keys that would move
 * focus out of the bar sideways, and ON_RESUME/ON_DESTROY reset or release every listed item.
 */
package com.renrofen.plugin.topbar

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.core.log.Logger
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.topbar.bean.TopBarBean
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.view.BaseTopBarView
import com.renrofen.plugin.topbar.view.TopBarHistoryView
import com.renrofen.plugin.topbar.view.TopBarMyView
import com.renrofen.plugin.topbar.view.TopBarRecommendView
import com.renrofen.plugin.topbar.view.TopBarRightView
import com.renrofen.plugin.topbar.view.TopBarSearchView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.DeviceUtil
import com.renrofen.util.JsonUtils
import com.renrofen.util.ShakeUtil
import tv.newtv.plugin.mainpage.R

/**
 * TopBar 最外层控件
 *
 */
class TopBarLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), LifecycleObserver, ItemFocusListener {

    /**
     * Set only when the context is a FragmentActivity; kept so onDestroy can unregister this
     * observer.
     */
    private var mLifecycle: Lifecycle? = null
    /**
     * Filled later by RootViewLocator through the post in init, so it is null until that runnable
     * runs and stays null when the context is not a FragmentActivity.
     */
    internal var mRootView: ViewGroup? = null
    /**
     * Item that most recently gained focus; onItemFocus hides its bar when another item takes
     * focus, and requestDefaultFocus and getDownFocusStatus delegate to it.
     */
    private var mLastFocusTopBarView: BaseTopBarView? = null

    /**
     * Enabled item views in display order, search first and the right view last; that order sets
     * the positions given to bindData. Set to null in onDestroy, after which every list call
     * through ?. does nothing.
     */
    private var mTopBarViewList: ArrayList<BaseTopBarView>? = null
    /**
     * Supplied from outside via setTopBarFloatBackGroundView and shown or hidden together with the
     * bar background.
     */
    private var mTopBarFloatView: View? = null
    private var mSensorTarget: ISensorTarget? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true)
        if (context is FragmentActivity) {
            mLifecycle = context.lifecycle
            mLifecycle?.addObserver(this)
        }
        // Low-memory devices skip the background drawable; the same check elsewhere skips per-item
        // backgrounds, the float view and the slide animation.
        if (!DeviceUtil.isLowMemoryDevice()) {
            findViewById<ImageView>(R.id.top_bar_bg)!!.setBackgroundResource(R.drawable.top_bar_bg)
        }
        // Posted instead of run directly, so the root lookup happens from the view's message queue
        // once this view is attached rather than inside the constructor.
        post(RootViewLocator(context, this))
        // The list and the sensor target must exist before itemVisible runs, because it adds views
        // through mTopBarViewList?. and passes mSensorTarget to every bindData call.
        mTopBarViewList = arrayListOf()

        mSensorTarget = SensorDataSdk.getSensorTarget(context)

        itemVisible()
    }

    /**
     * 头部 Bar展开/取消
     * @param visible [true]说明Bar 展开
     */
    private fun changeOpenVisible(visible: Boolean) {
        changeTopBarViewVisible(visible)
        findViewById<TopBarRightView>(R.id.top_bar_right_view)!!.apply { // logo
            changeParentOpenVisible(visible)
        }
        // Items and the right view are toggled on every device; only the background, float view
        // and slide below are skipped on low-memory devices.
        if (DeviceUtil.isLowMemoryDevice()) {
            return
        }
        if (visible) {
            mTopBarFloatView?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.top_bar_bg)!!.visibility = View.VISIBLE // bar 背景容器
        } else {
            mTopBarFloatView?.visibility = View.GONE
            findViewById<ImageView>(R.id.top_bar_bg)!!.visibility = View.GONE // bar 背景容器
        }
        // Without a parent there is nothing to slide, so the visibility change stands without
        // animation.
        val parentView = (parent as ViewGroup?)
        if (parentView == null) {
            Logger.debug(TAG, "parentView==null return")
            return
        }
        // toY keeps its default of 0, so for an offset h opening moves the parent's translationY
        // from -h to 0 and closing from +h to 0; both end at rest.
        if (visible) {
            upDownAnimator(parentView, -resources.getDimensionPixelOffset(R.dimen.height_184px).toFloat())
        } else {
            upDownAnimator(parentView, resources.getDimensionPixelOffset(R.dimen.height_184px).toFloat())
        }
    }

    /**
     * 头部 Bar 可见
     * @param visible [true]头部会展开
     */
    private fun changeTopBarViewVisible(visible: Boolean) {
        Logger.debug(TAG, "changeTopBarViewVisible: visible=$visible")
        mTopBarViewList?.forEach {
            it.changeTopBarViewVisible(visible)
        }
    }

    /**
     * Loads the image at logoPath asynchronously and, on success with a non-null drawable, sets it
     * on the R.id.logo view; an empty path does nothing and a failure is only logged.
     */
    private fun getRemoteLogoDrawable(logoPath: String) {
        if (!TextUtils.isEmpty(logoPath)) {
            ImageLoader.loadImage(IImageLoader.Builder(
                            null,
                            context,
                            logoPath)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(drawable: Drawable?) {
                            Logger.error(TAG, "FUNCTION_BAR_PANEL_TOP load error")
                        }

                        override fun onSuccess(drawable: Drawable?) {
                            if (drawable != null) {
                                if (findViewById<ImageView>(R.id.logo) != null) {
                                    findViewById<ImageView>(R.id.logo)!!.setImageDrawable(drawable)
                                }
                            }
                        }
                    }))
        }
    }

    /**
     * 动态配置 头部Item 的 item 显示
     */
    private fun itemVisible() {
        // An empty value means no config; then the list holds only search, a default My item
        // unless login mode is silent, and the right view.
        val topBarContent = BootGuide.getBaseUrl("FUNCTION_BAR_PANEL_TOP")

        Logger.debug(TAG, "itemVisible: topBarContent$topBarContent")
        mTopBarViewList?.clear()
        // Search always comes first, with or without a search section; the config only supplies
        // its background and page id.
        mTopBarViewList?.add(findViewById<TopBarSearchView>(R.id.search_top_bar_view)!!)
        try {
            var searchBean: TopBarBean.SearchBean? = null
            var historyBean: TopBarBean.HistoryBean? = null
            var myBean: TopBarBean.MyBean? = null
            var subNavBean: TopBarBean.SubNavBean? = null
            var weatherBean: TopBarBean.WeatherBean? = null
            if (topBarContent.isNotEmpty()) {
                val topBarBean = JsonUtils.fromJson<TopBarBean>(topBarContent, TopBarBean::class.java)
                searchBean = topBarBean?.search
                // An optional item is kept only when its show field equals the string "1"; any
                // other value, a missing section or a null parse result leaves it null, and its
                // view keeps its layout visibility.
                historyBean = if (topBarBean?.history?.show == "1") {
                    topBarBean?.history
                } else {
                    null
                }
                // In silent login mode My is never shown, whatever the config says.
                if (Constant.LOGIN_MODEL_SILENT != Libs.get().getLoginMode()) {
                    myBean = if (topBarBean?.my?.show == "1") {
                        topBarBean?.my
                    } else {
                        null
                    }
                }
                subNavBean = if (topBarBean?.subNav?.show == "1") {
                    topBarBean?.subNav
                } else {
                    null
                }
                weatherBean = if (topBarBean?.weather?.show == "1") {
                    topBarBean?.weather
                } else {
                    null
                }
                topBarBean?.logo?.image?.apply {
                    getRemoteLogoDrawable(this)
                }
            } else {
                if (Constant.LOGIN_MODEL_SILENT != Libs.get().getLoginMode()) {
                    // Without config, My is still shown using the defaults of TopBarBean.MyBean().
                    myBean = TopBarBean.MyBean()
                }
            }
            if (searchBean != null) {
                if (!DeviceUtil.isLowMemoryDevice()) {
                    findViewById<TopBarSearchView>(R.id.search_top_bar_view)!!.setSearchConfig(searchBean.background,searchBean.pageId)
                }
            }
            if (historyBean != null) {
                findViewById<TopBarHistoryView>(R.id.history_top_bar_view)!!.visibility = View.VISIBLE
                if (!DeviceUtil.isLowMemoryDevice()) {
                    findViewById<TopBarHistoryView>(R.id.history_top_bar_view)!!.setBackGround(historyBean.background)
                }
                mTopBarViewList?.add(findViewById<TopBarHistoryView>(R.id.history_top_bar_view)!!)
            }

            if (myBean != null) {
                findViewById<TopBarMyView>(R.id.my_top_bar_view)!!.visibility = View.VISIBLE
                if (!DeviceUtil.isLowMemoryDevice()) {
                    findViewById<TopBarMyView>(R.id.my_top_bar_view)!!.setBackgrounds(myBean.noVipBg,myBean.vipBg,myBean.vipExpireBg)
                }
                mTopBarViewList?.add(findViewById<TopBarMyView>(R.id.my_top_bar_view)!!)
            }

            if (subNavBean != null) {
                findViewById<TopBarRecommendView>(R.id.recommend_top_bar_view)!!.visibility = View.VISIBLE
                findViewById<TopBarRecommendView>(R.id.recommend_top_bar_view)!!.setPageId(subNavBean.pageId)
                if (!DeviceUtil.isLowMemoryDevice()) {
                    findViewById<TopBarRecommendView>(R.id.recommend_top_bar_view)!!.setBackGround(subNavBean.background)
                }
                mTopBarViewList?.add(findViewById<TopBarRecommendView>(R.id.recommend_top_bar_view)!!)
            }

            // The right view is added last on every pass that reaches here and gets weatherBean
            // even when it is null.
            findViewById<TopBarRightView>(R.id.top_bar_right_view)!!.apply { // 天气与时间
                setWeatherBean(weatherBean)
                mTopBarViewList?.add(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "itemVisible:Exception=$e ")
        }
        Logger.debug(TAG, "itemVisible: mTopBarViewList.size=${mTopBarViewList?.size}")
        // Positions are 1-based in list order: with search, history and right enabled they get 1,
        // 2 and 3; enabling My as well makes right 4.
        mTopBarViewList?.forEachIndexed { index, baseTopBarView ->
            baseTopBarView.bindData(this, this.mSensorTarget, index + 1)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event is reported as not handled.
        event ?: return false
        ShakeUtil.getInstance().handleFocusKeyWithScroll(this, this, event, true, true, true, true)
        val currentFocus = this.findFocus()
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // findNextFocus searches only inside this layout, so a null result means focus
                    // would leave the bar sideways; the key is consumed to keep focus where it is.
                    val left = FocusFinder.getInstance().findNextFocus(this, currentFocus, View.FOCUS_LEFT)
                    if (left == null) {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val right = FocusFinder.getInstance().findNextFocus(this, currentFocus, View.FOCUS_RIGHT)
                    if (right == null) {
                        return true
                    }
                }
            }
        }
        // Other keys, and left/right moves that stay inside the bar, take the normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    fun getDownFocusStatus(): Boolean {
        // False when no item has been focused yet or after onDestroy cleared the last one.
        return mLastFocusTopBarView?.getDownFocusStatus()?:false
    }

    /**
     * 释放注册的对象
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        // Each item gets onPostInit before the list is dropped; the observer and the sensor target
        // owned by this layout are released after it.
        mTopBarViewList?.forEach {
            it.onPostInit()
        }
        mTopBarViewList?.clear()
        mTopBarViewList = null
        mLifecycle?.removeObserver(this)
        mLifecycle = null
        mSensorTarget?.destroy()
        mSensorTarget = null
        mLastFocusTopBarView = null
    }

    /**
     * 子控件获得焦点
     * @param topBarView BaseTopBarView
     * @param view View 当前View
     * @param hasFocus Boolean
     */
    override fun onItemFocus(topBarView: BaseTopBarView, view: View, hasFocus: Boolean) {
        Logger.debug(TAG, "view.id=" + view.id + "   hasFocus=" + hasFocus + "     hasFocus()=" + hasFocus())
        // The same LayoutParams object is changed in both branches, including inside the posted
        // block, and reassigned so the new height triggers a relayout.
        val layoutParams = this@TopBarLayout.layoutParams
        if (hasFocus) {
            topBarView.setBarVisible(true)
            // Moving focus to another item hides the previous item's bar; refocusing the same item
            // leaves it shown.
            if (mLastFocusTopBarView != topBarView) {
                mLastFocusTopBarView?.setBarVisible(false)
            }
            mLastFocusTopBarView = topBarView
            // Low-memory devices open the bar without changing its height.
            if (DeviceUtil.isLowMemoryDevice()) {
                changeOpenVisible(true)
                return
            }
            // Grows only while shorter than R.dimen.height_284px, so focus moving between items of
            // an already tall bar does not rerun changeOpenVisible and its slide.
            if (layoutParams.height < resources.getDimensionPixelOffset(R.dimen.height_284px)) {
                layoutParams.height = resources.getDimensionPixelOffset(R.dimen.height_284px)
                this@TopBarLayout.layoutParams = layoutParams
                changeOpenVisible(true)
            }
        } else {
            // Loss is checked after the current event via post: if focus moved to another item,
            // hasFocus() is true again and the bar stays open; only when no descendant holds focus
            // does it collapse to R.dimen.height_100px.
            post {
                Logger.debug(TAG, "onItemFocus:run: hasFocus()=${hasFocus()}")
                // On the "yunmi" flavor the collapse is skipped while the activity window lacks
                // focus, so the bar stays open when focus left the window rather than the bar.
                if (Libs.get().getFlavor() == "yunmi") {
                    val activity = context as Activity?
                    if (activity == null || !activity.hasWindowFocus()) {
                        return@post
                    }
                }
                if (!hasFocus()) {
                    changeOpenVisible(false)
                    layoutParams.height = resources.getDimensionPixelOffset(R.dimen.height_100px)
                    this@TopBarLayout.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Delivered only when init registered with a FragmentActivity's lifecycle; each resume lets
     * every listed item reset its state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.debug(TAG, "onResume")
        mTopBarViewList?.forEach {
            it.onResetState()
        }
    }

    /**
     * 默认头部Bar 焦点
     */
    fun requestDefaultFocus(): Boolean {
        Logger.debug(TAG, "requestDefaultFocus: ")
        // Null after onDestroy or empty: there is nothing to focus.
        if (mTopBarViewList == null || mTopBarViewList?.isEmpty() == true) {
            Logger.debug(TAG, "requestDefaultFocus: mTopBarViewList is null return ")
            return false
        }
        // Returns true only when some item has held focus; that item is refreshed with updateData.
        // False means no item was focused since construction or onDestroy.
        if (mLastFocusTopBarView != null) {
            Logger.debug(TAG, "requestDefaultFocus: mLastFocusTopBarView != null return")
            mLastFocusTopBarView?.updateData() // 焦点保持在上次抓焦对象上
            return true
        }

        return false
    }

    /**
     * 设置 Logo是否可展示
     */
    fun setLogoViewVisible(visible: Boolean) {
        findViewById<TopBarRightView>(R.id.top_bar_right_view)!!.setLogoViewVisible(visible)
    }

    /**
     * 顶部Bar数据的变更
     * @param menuId String? 变更的 id
     * @param position Int 截取的数据位置
     */
    fun setMenuId(menuId: String?, position: Int) {
        // Forwarded to the recommend view whether or not the config enabled it.
        findViewById<TopBarRecommendView>(R.id.recommend_top_bar_view)!!.setMenuId(menuId, position)
    }

    /**
     * 设置顶部Bar悬浮的背景View
     */
    fun setTopBarFloatBackGroundView(topBarFloatView: View?) {
        // Only stores the view; it becomes visible or hidden on the next changeOpenVisible on
        // devices that are not low-memory.
        mTopBarFloatView = topBarFloatView
    }

    /**
     * 对应时间的更新
     */
    fun syncServerTime(sysTimeStr: String?) {
        // A null time string is ignored; otherwise the right view receives it unchanged.
        if (sysTimeStr != null) {
            findViewById<TopBarRightView>(R.id.top_bar_right_view)!!.setSysTime(sysTimeStr)
        }
    }

    /**
     * 展开 TopBar 的动画
     * @param view View
     * @param fromY Float 初始位置
     * @param toY Float 终点位置
     */
    private fun upDownAnimator(view: View, fromY: Float = 0f, toY: Float = 0f) {
        // Runs translationY from fromY to toY over 200 ms at constant speed; callers pass only
        // fromY, so every run ends at 0.
        val startTranslate = ObjectAnimator.ofFloat(view, "translationY", fromY, toY)
        startTranslate.duration = 200
        startTranslate.interpolator = LinearInterpolator()
        startTranslate.start()
    }

    companion object {
        private const val TAG = "TopBarLayout"
    }
}
