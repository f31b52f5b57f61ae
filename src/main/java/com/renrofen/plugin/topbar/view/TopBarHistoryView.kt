/*
 * Implements a top-bar history entry: a button that opens the history page in
 * CollectionDetailActivity, plus a block view that shows history records pushed by
 * HistoryDataProviderImpl. bindData must run before anything that reads the provider, listener,
 * tracking target or sort, because until then all of them are null or -1. Provider results go to
 * the block view and toggle an empty-result tip. Focus changes on the button and its two items
 * keep the button's selected state, the OK tip and the external ItemFocusListener in step.
 * setBarVisible drives the show and hide animation of open_view.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.HistoryDataProviderImpl
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import kotlinx.android.synthetic.main.layout_top_bar_history_view.*

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class TopBarHistoryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTopBarView(context, attrs, defStyleAttr), View.OnFocusChangeListener,
        ProviderCallback<UserCenterPageBean.Bean> {
    companion object {
        private const val TAG = "TopBarHistoryView"

    }

    /**
     * Inflating with attachToRoot true must come first, because every synthetic view reference
     * below resolves against this inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_history_view, this, true)
        top_bar_block_view.setFocusDownNextId(R.id.top_bar_history_btn)

        // A click first sends a topClick tracking event, then starts the history page. The event
        // is skipped when bindData has set no sensor target, and navigatSort is -1 before
        // bindData.
        top_bar_history_btn.setOnClickListener {
            val data = JSONObject()
            data.put("ClickType", "按钮")
            data.put("contentType", "")
            data.put("substanceid", "")
            data.put("substancename", "历史")
            data.put("navigatSort", sort)
            data.put("currentPageType", "副导航")
            data.put("original_substanceid", "")
            data.put("original_substancename", "副导航")
            data.put("original_contentType", "")
            data.put("detailpageType", "")
            data.put("original_firstLevelProgramType", "")
            data.put("original_secondLevelProgramType", "")
            sensorTarget?.trackEvent("topClick", data)


            val intent = Intent(context, CollectionDetailActivity::class.java)
            intent.putExtra("action_type", "OPEN_HISTORY")
            // NEW_TASK is required because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        top_bar_history_btn.onFocusChangeListener = this
        // The !! throws if the block view's layout lacks tv_one or tv_two.
        top_bar_block_view.findViewById<TextView>(R.id.tv_one)!!.onFocusChangeListener = this
        top_bar_block_view.findViewById<TextView>(R.id.tv_two)!!.onFocusChangeListener = this
    }

    private var provider: HistoryDataProviderImpl? = null
    private var listener: ItemFocusListener? = null
    private var sensorTarget: ISensorTarget? = null
    /**
     * Holds -1 until bindData supplies the real position.
     */
    private var sort = -1
    /**
     * A fresh provider is fetched and this view registers as its callback, so onProviderResult
     * starts receiving data. The sort is also passed to the block view for its own tracking.
     */
    override fun bindData(listener: ItemFocusListener, sensorTarget: ISensorTarget?, sort: Int) {
        provider = HostProviders.getProvider(HistoryDataProviderImpl::class.java)
        provider?.addCallback(this)
        this.listener = listener
        this.sensorTarget = sensorTarget
        top_bar_block_view.setSensorTarget(sensorTarget)
        this.sort = sort
        top_bar_block_view.setTopBarSort(sort)
    }

    override fun onPostInit() {
        super.onPostInit()
        Logger.debug(TAG, "onDestroy: ")
        provider?.removeCallback(this)
    }

    /**
     * On show, the animation only plays when open_view is not already visible, so repeated calls
     * do not replay it. On hide, the animation always plays and the button is deselected.
     */
    override fun setBarVisible(visible: Boolean) {

        Logger.debug(TAG, "onOpenViewVisible: visible=$visible")
        changeBtnLayoutParams(visible)
        if (visible) {
            if (open_view.visibility != View.VISIBLE) {//此处是从动画到不可见，对应的是显示View
                top_bar_block_view.onShow()
                open_view.run {
                    playAnimation(this)
                }
            }
        } else {//此处是从显示View到动画不可见
            top_bar_block_view.onHide()
            open_view.run {
                playAnimation(this, false)
            }
            top_bar_history_btn.setSelected(false)
        }

    }

    override fun getDownFocusStatus(): Boolean {
        return top_bar_history_btn.hasFocus()
    }

    override fun getLeftBtnView(): View? {
        return top_bar_history_btn
    }

    override fun updateData() {
        top_bar_history_btn.requestFocus()
    }


    /**
     * Focus on the button only drives the OK tip. Focus on tv_one or tv_two keeps the button
     * marked selected while either item is focused. On blur, the selection is cleared only if the
     * button itself does not hold focus. Each non-null view's change is then forwarded to the
     * listener.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Logger.debug(TAG, " onFocusChange hasFocus=$hasFocus view.id =${v?.id}  hasFocus()=${hasFocus()}")
        if (v == null) return
        if (v.id == R.id.top_bar_history_btn) {
            if (hasFocus) {
                if (open_view.visibility != View.VISIBLE) {//从不可见的Y动画状态，直接触发tab动画，延迟显示焦点，会有动画效果
                    top_bar_ok_tip.postDelayed({ showOkTip() }, 200)
                } else {//如果动画已经完成可以直接显示
                    top_bar_ok_tip.visibility = View.VISIBLE
                }
            } else {
                top_bar_ok_tip.visibility = View.GONE
            };
        } else if (v.id == R.id.tv_one || v.id == R.id.tv_two) {
            if (hasFocus) {
                top_bar_history_btn.setSelected(true);
            } else {
                if (!top_bar_history_btn.hasFocus()) {
                    top_bar_history_btn.setSelected(false);
                }
            }
            top_bar_block_view.onItemFocusChange(v, hasFocus);
        }
        listener?.onItemFocus(this, v, hasFocus)
    }

    private fun showOkTip() {
        top_bar_ok_tip.visibility = View.VISIBLE
    }


    /**
     * A null or empty list shows the no-result tip. The list is still handed to the block view
     * either way.
     */
    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {
        Logger.debug(TAG, "onProviderResult: result.size=${result?.size}")
        top_bar_block_view.updateResult(result = result)
        top_bar_history_no_result_tip.visibility = if (result.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A null or empty URL, or a failed load, falls back to the bundled top_bar_item_bg drawable.
     */
    fun setBackGround(background: String?) {
        Logger.debug(TAG, "setBackGround: background=$background");
        if (background.isNullOrEmpty()) {
            open_view.setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(IImageLoader.Builder(activity = null, context = context, uri = background)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(drawable: Drawable?) {
                        Logger.debug(TAG, "setBackGround onFailed: ")
                        open_view.setBackgroundResource(R.drawable.top_bar_item_bg)
                    }
                    override fun onSuccess(drawable: Drawable?) {
                        Logger.debug(TAG, "setBackGround onSuccess: ")
                        open_view.background = drawable
                    }
                }))
    }

    /**
     * Performs no sync and always reports true.
     */
    override fun syncRecords(): Boolean {
        Logger.debug(TAG, "syncRecords: ")
        return true
    }


}
