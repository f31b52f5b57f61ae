/*
 * Shows a full-window payment-success overlay and, three seconds later, asks for a gift-code order
 * so an exchange-code dialog can replace it. Construction does all the work: init inflates the
 * layout, attaches the view to the activity's decor view, focuses the button, creates a
 * RightsViewModel and schedules the delayed query. When the exchange dialog shows, the overlay
 * hides itself, and dismissing that dialog asks the PayActionListener to retry. onDestroy and the
 * hide path share goneView, which cancels a pending query and drops the view model.
 */
package com.renrofen.plugin.usercenter.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean
import com.renrofen.plugin.usercenter.v2.PayActionListener
import com.renrofen.plugin.usercenter.v2.view.CCTVExchangeCodeDialog
import com.renrofen.plugin.usercenter.v2.view.IExchangeCodeDialogListener
import com.renrofen.plugin.usercenter.v2.viewmodel.OrderCodeCallback
import com.renrofen.plugin.usercenter.v2.viewmodel.RightsViewModel

import tv.newtv.plugin.mainpage.R

/**
 * 支付成功提示框
 * @param mActivity Activity 上下文
 * @param firstText String? 文字1
 * @param secondText String? 文字2
 * @param productUpdater PayActionListener? 回调实现
 */
class MbYspPaySuccessDialogView constructor(private val mActivity: Activity, private val firstText: String?, private val secondText: String?, private val productUpdater: PayActionListener?) : FrameLayout(mActivity) {
    companion object {
        private const val TAG = "MbYspPaySuccessDialog"
    }

    /**
     * 通用viewCache
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var viewModel: RightsViewModel?=null
    /**
     * Set only by onDestroy and checked when the order-code reply arrives, so a late reply after
     * destruction opens no dialog.
     */
    private var isDestroy: Boolean = false

    // 延迟 3s 查询礼券码，查到后弹出兑换码对话框
    private val getOrderCodeRunnable = Runnable {
        Logger.d(TAG,"getOrderCodeRunnable: delay 3s  getOrderCode")
        // The view model is read when the runnable runs, not when it was posted; after goneView it
        // is null and the query is skipped.
        viewModel?.getOrderCode(callback = object : OrderCodeCallback {
            override fun onOrderCode(value: PaySuccesOrderCodeBean?) {
                Logger.d(TAG,"getOrderCodeRunnable isDestroy=${isDestroy} " +
                        "   getOrderCode callBack, value?.response?: ${value?.response}")
                if (isDestroy) {
                    return
                }
                if (mActivity == null) {
                    return
                }
                // A null bean or null response opens no dialog, and the overlay stays on screen.
                value?.response?.let {
                    Logger.d(TAG,"getOrderCodeRunnable: start show CCTVExchangeCodeDialog")
                    CCTVExchangeCodeDialog(mActivity,
                            it.title,
                            it.cdNo,
                            it.cdKey,
                            it.content,
                            it.url,
                            object : IExchangeCodeDialogListener {

                                override fun dismiss() {
                                    Logger.d(TAG,"getOrderCodeRunnable dismiss: updateProduct")
                                    // Closing the exchange dialog is the only place productUpdater
                                    // is used.
                                    productUpdater?.onRetry()
                                }

                                override fun show() {
                                    //显示出礼券码了   隐藏掉自己
                                    Logger.d(TAG,"getOrderCodeRunnable show CCTVExchangeCode: goneView MbYspPaySuccessDialog")
                                    // Hiding here also removes the query callback, so the overlay
                                    // does not query again.
                                    goneView()
                                }

                            }).show()
                }

            }

        })
    }

    init {
        initView()
    }


    fun onDestroy() {
        //释放控件
        Logger.d(TAG,"onDestroy: ")
        // The flag is set before hiding so an in-flight callback is ignored; the view is hidden
        // but stays attached to the decor view.
        isDestroy=true
        goneView()
    }


    private fun goneView() {
        Logger.d(TAG,"goneView: ")
        this.visibility= View.GONE
        viewModel=null
        // Only cancels the query if the 3000 ms delay has not yet elapsed.
        removeCallbacks(getOrderCodeRunnable)
    }

    private fun initView() {
        Logger.d(TAG,"initView: ")
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.layout_mb_ysp_pay_success_dialog_view, this)
        // 手动实现的viewbinding
        (findCachedView(R.id.count_down_botton) as Button).setOnClickListener {
            Logger.d(TAG,"onClick:  mActivity?.finish()")
            // The button finishes the whole activity, not just this overlay.
            mActivity?.finish()
        }
        if(mActivity==null){
            Logger.w(TAG,"initView: activity == null")
            return
        }
        (mActivity.window.decorView as ViewGroup).addView(this)// 添加到窗口
        (findCachedView(R.id.count_down_botton) as Button).requestFocus() // 获取焦点
        // The view model must exist before the runnable fires, or its safe call skips the query.
        viewModel= RightsViewModel()
       this.postDelayed(getOrderCodeRunnable,3000)
        (findCachedView(R.id.count_down_textview1) as TextView).text=firstText
        (findCachedView(R.id.count_down_textview2) as TextView).text=secondText
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * Returns the cached view for id, else looks it up in this layout and caches it; a null result
     * is not cached, so a missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }



    class Builder {
        private var activity: Activity? =null
        private var productUpdater: PayActionListener? = null
        private var firstText: String? =null
        private var secondText: String? =null
        fun setActivity(activity: Activity?): Builder {
            this.activity=activity
            return this
        }

        /**
         * Returns null when no activity was set; otherwise the new view is at once attached to the
         * window and its query scheduled.
         */
        fun build(): MbYspPaySuccessDialogView? {
            return this.activity?.let { MbYspPaySuccessDialogView(it,firstText,secondText, productUpdater) }
        }

        fun setFirstText(firstText: String?): Builder {
           this.firstText=firstText
            return this
        }
        fun setSecondText(secondText: String?): Builder {
            this.secondText=secondText
            return this
        }

        fun setProductUpdater(productUpdater: PayActionListener?): Builder {
            this.productUpdater=productUpdater
            return this
        }
    }

}
