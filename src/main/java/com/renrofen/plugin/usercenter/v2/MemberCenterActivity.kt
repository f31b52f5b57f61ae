/*
 * Runs the member purchase screen: a product list, a header showing the focused product and price,
 * a recommendation list for the chosen product, and a retention popup offered on Back. onCreate
 * rewrites the launch intent's product extras in setPrdIds before handing the intent to the
 * product list, and counts today's popup showings to decide whether the popup is built at all. The
 * product list and header report back through the listener overrides, which refresh the header,
 * recommendations and background and show the payment result dialogs. The retention list's data
 * passes through shouldIntercept, which picks either one poster (CMS image or ad) or the list. The
 * fields adType, adEventContent, program and adItem are shared between the loaders, the poster
 * click handler and Back-key exposure tracking.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.ChannelActionsManager
import com.renrofen.TimeUtil
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.details.DetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.ProductShowEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.sub.PayStatusManager
import com.renrofen.plugin.usercenter.v2.view.ProductChangeListener
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView
import com.renrofen.plugin.usercenter.view.MbYspPaySuccessDialogView
import com.renrofen.plugin.usercenter.view.MemberHeadlayout
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdListener2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.common.time.format.DateFormatter
import com.renrofen.util.FocusKeeper
import com.renrofen.util.JsonUtils
import com.renrofen.util.RxBus
import com.renrofen.util.ToastUtils

import kotlinx.android.synthetic.main.activity_member_center2.*

import org.json.JSONObject

import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import com.renrofen.action.ActionRouter
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * Passed as the listener to the product list (initData) and the retention recommendation list
 * (loadSuggestWithListener), so both report back through the overrides below.
 */
@NBSInstrumented
class MemberCenterActivity : BaseActivity(), PayActionListener, DetailSuggest.SuggestListener {

    /**
     * Nulled in onDestroy, which is why every use goes through a safe call.
     */
    private var memberHeadLayout: MemberHeadlayout? = null

    /**
     * Most recently requested background URL; the image callback compares against it so that only
     * the newest request is applied.
     */
    private var backgroundUrl = ""
    /**
     * Created only when the daily retention limit was not reached at onCreate; otherwise it stays
     * null and the Back-key showAtLocation call does nothing.
     */
    private var exitPopup: PopupWindow? = null
    private var retentionView: View? = null
    private var focusContainer: FocusRelativeLayout? = null
    private var blockTitleView: TextView? = null
    private var exitImage: ImageView? = null
    private var sureButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * The single program picked by shouldIntercept; it is the CMS click target and the content
     * reported on exposure unless an ad poster replaced it.
     */
    private var program: Program? = null
    /**
     * Ad-space item from requestRetentionAd; its session is started when the result arrives and
     * again each time the popup is shown.
     */
    private var adItem: AdBeanV2.AdspacesItem? = null
    /**
     * Comma-joined product ids built by setPrdIds and written to the "prdIds" intent extra; it
     * starts empty, so an unparseable show list leaves it "".
     */
    private var prdIds = ""
    /**
     * Null until a poster loads, then defaultAdType (0) for a CMS image or adSpaceType (1) once
     * the ad GIF succeeds; only the value 1 makes clicks and exposure use adEventContent.
     */
    private var adType: Int? = null
    /**
     * Together with currentState this holds one of "onCreate", "onResume" or "onStop"; each
     * lifecycle hook copies currentState here before overwriting it.
     */
    private var lastState = ""
    private var currentState = ""
    private var retentionSuggest: DetailSuggest? = null
    private val retentionKey = "RETENTION_NUMS"
    /**
     * Times the retention popup has been shown today, stored in the config under today's formatted
     * date, so a new day reads a fresh key and starts at 0.
     */
    private var exitCount = 0
    /**
     * Daily limit for the popup; keeps 1 unless the EXIT_CASHIER_NUMS config value parses as an
     * integer.
     */
    private var exitCashierMax = 1
    private var yspSuccessDialog: MbYspPaySuccessDialogView? = null
    private var defaultAdType = 0
    private val adSpaceType = 1
    /**
     * JSON of a Program taken from the ad's event content; decoded on click and on exposure when
     * adType is adSpaceType.
     */
    private var adEventContent = ""
    private var clickUrls: List<String>? = null
    /**
     * Makes the body of onPaymentStatus run once per activity instance even if the payment result
     * is reported repeatedly.
     */
    private var firstPaySuccess = true
    /**
     * Block title delivered through onTitleChanged and shown above the retention list when the
     * list layout is chosen.
     */
    private var title: String? = null
    var traceUnit: NBSTraceUnit? = null

    /**
     * setPrdIds must run before productListLayout.initData receives the intent, so the rewritten
     * "prdIds" and "vipProductId" extras are already in place when the list gets it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MemberCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_center2)
        memberHeadLayout = findViewById(R.id.memberHeadLayout)
        setPrdIds()
        PayConfirmController.resetConfirmUserCountIfNecessary()
        FocusKeeper.keepFocus(this)
        detail_suggest?.setControlScrollSpeed(false)
        // Hands over the scroll root, the launch intent and this activity as the listener for
        // product, price, payment and background callbacks.
        productListLayout.initData(rootView, intent, this)
        productListLayout?.setProductChangeListener(object :ProductChangeListener{
            override fun dataChange(prices: ProductsEntity) {
                memberHeadLayout?.setProduct(prices)
            }
        })
        memberHeadLayout?.setDialogParams(intent, this)
        //判断是否需要显示 会员挽留挽留页
        exitCount = CacheManager.getConfig().getInt(DateFormatter.formatDate(TimeUtil.currentTimeMillis().toLong()), 0)
        // An absent or non-numeric configured value keeps the default limit.
        exitCashierMax = BootGuide.getBaseUrl("EXIT_CASHIER_NUMS")?.trim()?.toIntOrNull() ?: exitCashierMax
        // Example with the default limit 1: first launch today reads 0, so the popup is built;
        // after it is shown once the stored count is 1 and later launches that day skip building
        // it.
        if (exitCount < exitCashierMax) {
            retentionView = LayoutInflater.from(this).inflate(R.layout.retention_view_layout, null)
            retentionSuggest = retentionView?.findViewById(R.id.list_recommend)
            retentionSuggest?.setInterruptEnabled()
            retentionSuggest?.setCheckRect(true, false, true, false)
            focusContainer = retentionView?.findViewById(R.id.focus_container)
            blockTitleView = retentionView?.findViewById(R.id.block_title)
            exitImage = retentionView?.findViewById(R.id.exit_image)
            sureButton = retentionView?.findViewById(R.id.sure)
            cancelButton = retentionView?.findViewById(R.id.cancle)
            // Confirming exit records the button click and finishes the activity directly,
            // bypassing the Back-key path.
            sureButton?.setOnClickListener {
                trackButtonClick("我要退出")
                finish()
            }
            // Cancelling only dismisses the popup and leaves the purchase page as it was.
            cancelButton?.setOnClickListener {
                trackButtonClick("继续购买")
                exitPopup?.dismiss()
            }
            // The poster's click target depends on which image last loaded: with adType equal to
            // adSpaceType it jumps to the Program decoded from the ad's event content and reports
            // the ad click URLs; otherwise it jumps to the CMS program.
            focusContainer?.setOnClickListener {
                if (adType != null && adType == adSpaceType) {
                    if (!TextUtils.isEmpty(adEventContent)) {
                        val adProgram: Program? = JsonUtils.fromJson(adEventContent, Program::class.java)
                        adProgram?.let { pro ->
                            ActivityJumper.jump(pro)
                            ActionRouter.reportClick(clickUrls)
                            trackPageClick(pro, "广告系统")
                        }
                    }
                } else if (program != null) {
                    ActivityJumper.jump(program)
                    trackPageClick(program, "CMS")
                }
            }
            // Full-width, full-height, focusable popup wrapping the inflated retention layout.
            exitPopup = PopupWindow(retentionView, -1, -1, true)
            exitPopup?.setBackgroundDrawable(BitmapDrawable())
            val url = BootGuide.getBaseUrl("EXIT_CASHIER")
            // The configured retention page is loaded with this activity as listener, so
            // shouldIntercept decides whether a poster or the recommendation list is shown.
            retentionSuggest?.loadSuggestWithListener(url, "retention_", this)
        }
        currentState = "onCreate"
        // When the scroll root reaches the top again, focus goes back to the header.
        rootView.setScrollTopListener {
            memberHeadLayout?.requestFocus()
        }
        ChannelActionsManager.getChannelActions().openOrderPage()
        // In silent login mode a missing user id means this page cannot be used: the login loading
        // screen is opened and this activity finishes.
        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            val puid = CacheManager.getUserStore().getUserId()
            if (puid.isEmpty()) {
                ChannelActionsManager.getChannelActions().openLoginLoadingActivity(this, true)
                finish()
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Sources are checked in order: a non-empty PRODUCT_PRDS extra is copied as-is and returns
     * early; otherwise the first non-empty of PRODUCT_SHOW_LIST, productId or an eligible
     * vipProductId decides prdIds, and the final putExtra writes the result.
     */
    private fun setPrdIds() {
        val prds = intent.getStringExtra("PRODUCT_PRDS")
        Logger.i(TAG, "setPrdIds: prds=$prds")
        if (prds != null && prds.isNotEmpty()) {
            intent.putExtra("prdIds", prds)
            return
        } else {
            val prdIdSep = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID")
            val productId = intent.getStringExtra("productId") ?: ""
            val productShowList = intent.getStringExtra("PRODUCT_SHOW_LIST")
            val vipProductId = intent.getStringExtra("vipProductId") ?: ""
            val vipFlag = intent.getStringExtra("vipFlag")
            val payStatus = intent.getStringExtra("payStatus")
            Logger.i(
                TAG, "setPrdIds: productId=$productId " +
                        " mVipProductId=$vipProductId vipFlag=$vipFlag " +
                        " payStatus=$payStatus  " +
                        " productShowList=$productShowList"
            )
            // Only the first matching branch runs, so a show list takes precedence over productId
            // even when both are present.
            when {
                !TextUtils.isEmpty(productShowList) -> {
                    var showList: ArrayList<ProductShowEntity>? = null
                    // A malformed show list is logged and leaves showList null, so prdIds stays
                    // empty for this branch.
                    try {
                        showList = JsonUtils.fromJsonType(
                            productShowList, object : TypeToken<ArrayList<ProductShowEntity>>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e(TAG, "setPrdIds: productShowList is not null Exception=$e")
                    }
                    Logger.d(TAG, "setPrdIds: showList?.size=${showList?.size}")
                    showList?.let { list ->
                        for (s in list) {
                            // Ids are appended with a trailing comma which is then dropped, e.g.
                            // ids "11" and "22" give "11,22," and then "11,22".
                            prdIds += s.productId + ","
                        }
                        if (prdIds.isNotEmpty()) {
                            prdIds = prdIds.dropLast(1)
                        }
                        Logger.d(TAG, "setPrdIds: productShowList is not null prdIds=$prdIds")
                    }
                    // The VIP product extra is cleared so that only the ids in prdIds remain for
                    // the product list.
                    intent.putExtra("vipProductId", "")
                }
                // A single productId becomes prdIds verbatim and again clears the VIP product
                // extra.
                !TextUtils.isEmpty(productId) -> {
                    prdIds = productId
                    if (!prdIdSep.contains(productId)) {
                        prdIds = productId
                    }
                    intent.putExtra("vipProductId", "")
                }
                // Chosen only when vipFlag is not "4" and payStatus is neither "4" nor "7"; prdIds
                // stays empty here.
                !TextUtils.isEmpty(vipProductId) && "4" != vipFlag && "4" != payStatus && "7" != payStatus -> {
                    // A comma-separated value keeps only its second element, e.g. "a,b" becomes
                    // "b"; a value without a comma is left unchanged in the intent.
                    if (vipProductId.contains(",")) {
                        intent.putExtra("vipProductId", vipProductId.split(",").toTypedArray()[1])
                    }
                }
                else -> {
                    // No usable source: both prdIds and the VIP product extra become empty
                    // strings.
                    prdIds = ""
                    intent.putExtra("vipProductId", prdIds)
                }
            }
        }
        intent.putExtra("prdIds", prdIds)
    }


    /**
     * 加载推荐列表
     */
    fun loadMemberSuggest(entity: ProductsEntity) {
        //加载推荐层
        detail_suggest.setPageConfig(PageConfig(1, "1").apply { allowFilterVip = false })
        // The recommendation page id comes from config keyed by the product's prdKey, e.g. prdKey
        // "X" looks up "PAGE_POPULAR_MEMBER_VIDEOS_X".
        val key = "PAGE_POPULAR_MEMBER_VIDEOS_${entity.prdKey}"//选择套餐对应的推荐页面
        val pageID = BootGuide.getBaseUrl(key)
        Logger.i(TAG, "setPage: entity.prdKey=${entity.prdKey}  key=$key  pageID=$pageID")
        // With no page configured the list is hidden, although showSuggest is still called below
        // with the empty id.
        if (TextUtils.isEmpty(pageID)) {
            detail_suggest.visibility = View.GONE
        } else {
            detail_suggest.visibility = View.VISIBLE
        }
        SensorDataSdk.getSensorTarget(this)
            ?.putValue("currentPageType", "会员购买页")
        detail_suggest.showSuggest(
            pageID, "mine_", 0
        )
    }

    /**
     * Only with isCreaseTime true does this show the exchange success dialog; false is handed to
     * onPaymentStatus, which handles the cancelled case.
     */
    override fun onExchangeStatus(isCreaseTime: Boolean, time: String) {
        Logger.i(TAG,"startYspPaySuccessDialog: isCreaseTime=$isCreaseTime")
        if (!isCreaseTime) {
            onPaymentStatus(isCreaseTime, time)
            return
        }
        productListLayout?.closePayConfirmDialog()
        // Marks the pay status and timestamps "update_userinfo" in the user store, the same two
        // steps onPaymentStatus performs on its first success.
        PayStatusManager.getInstance().setStatus("4")
        //更新用户中心数据
        CacheManager.getUserStore().put("update_userinfo", System.currentTimeMillis())
        val firstText = resources.getString(R.string.user_center_ysp_pay_success)
        // A dialog left from an earlier call is removed from the window's decor view first, so at
        // most one exchange dialog is attached.
        yspSuccessDialog?.let {//如果已存在 先移除之前的
            (window.decorView as ViewGroup).removeView(yspSuccessDialog)
            yspSuccessDialog = null
        }
        yspSuccessDialog = MbYspPaySuccessDialogView.Builder()
            .setActivity(this)
            .setProductUpdater(this)
            .setFirstText(firstText)
            .setSecondText(
                resources.getString(
                    R.string.usercenter_pay_time, time
                )
            )
            .build()
    }

    /**
     * Each product selection reloads the recommendation list for that product's configured page.
     */
    override fun onProductSelected(entity: ProductsEntity) {
        loadMemberSuggest(entity)
    }

    /**
     * Retrying simply re-requests the product list.
     */
    override fun onRetry() {
        productListLayout.getProduct()
    }


    override fun setUpgradeProName(ifUpgraded: Boolean?, proName: String) {
        memberHeadLayout?.setUpgradeProName(ifUpgraded, proName)
    }

    /**
     * cms配置背景
     */
    override fun updateBackground(url: String?) {
        Logger.i(TAG, "updateBackground: backgroundUrl：$url")
        // A null or empty URL clears both the remembered URL and the current background.
        if (url?.isNotEmpty() == true) {
            backgroundUrl = url
            ImageLoader.loadImage(
                IImageLoader.Builder(null, this, url)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onSuccess(drawable: Drawable?) {
                            Logger.d(
                                TAG,
                                "updateBackground onSuccess: updateBackgroundUrl=$backgroundUrl   \n backgroundUrl=$url"
                            )
                            drawable?.let {
                                // The load finishes asynchronously. If updateBackground was called again
                                // in the meantime, backgroundUrl has changed and this stale image
                                // is dropped.
                                if (backgroundUrl == url) {
                                    // A colour drawable is installed first so the transition
                                    // always has a non-null starting layer.
                                    if (rootView.background == null) {
                                        rootView.background =
                                            ContextCompat.getDrawable(rootView.context, R.color.color)
                                    }
                                    // Cross-fades from whatever background is current to the new
                                    // image over 500 ms; the previous background, possibly an
                                    // earlier TransitionDrawable, becomes the first layer.
                                    val transitionDrawable =
                                        TransitionDrawable(arrayOf(rootView.background, it))
                                    rootView.background = transitionDrawable
                                    transitionDrawable.startTransition(500)
                                }
                            }
                        }

                        override fun onFailed(drawable: Drawable?) {
                            Logger.d(
                                TAG,
                                "updateBackground onFailed: updateBackgroundUrl=$backgroundUrl   \n backgroundUrl=$url"
                            )
                        }
                    })
            )
        } else {
            backgroundUrl = ""
            rootView.background = null
        }
    }

    override fun onPaymentStatus(isCreaseTime: Boolean, time: String) {
        Logger.i(TAG,"startPaySuccessDialog: ")
        // The "add_order" event is published on every call, while everything below runs only for
        // the first report.
        RxBus.getInstance().publishTo("add_order", true)
        var firstText = resources.getString(R.string.usercenter_pay_success)
        if (firstPaySuccess) {
            productListLayout?.closePayConfirmDialog()
            PayStatusManager.getInstance().setStatus("4")
            firstPaySuccess = false
            //更新用户中心数据
            CacheManager.getUserStore().put("update_userinfo", System.currentTimeMillis())
            // isCreaseTime false is reported to the channel as a cancelled order and replaces the
            // dialog's first text; true is reported as a successful order.
            if (!isCreaseTime) {
                ChannelActionsManager.getChannelActions().cancelOrder()
                firstText = "您已取消权益"
            } else {
                ChannelActionsManager.getChannelActions().orderSuccess()
            }
            // The countdown dialog finishes the activity whether the user cancels it or it runs
            // out.
            ActionFinishCountDownView.Builder()
                .setActivity(this)
                .setListener(object : ActionFinishCountDownView.FinishListener {
                    override fun onCancel() {
                        finish()
                    }

                    override fun onFinish() {
                        finish()
                    }
                })
                .setFirstText(firstText)
                .setSecondText(
                    resources.getString(
                        R.string.usercenter_pay_time, time
                    )
                )
                .build()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Key repeats are thinned: repeat counts 1–4 are swallowed, 5 passes, 6–9 are swallowed,
        // 10 passes, and so on; the first press (count 0) always passes.
        if (event.repeatCount > 0 && event.repeatCount % 5 != 0) {//连续相应时 间隔5次事件。数值可调整
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down from the header jumps straight to the product list's default item
                    // instead of relying on focus search.
                    if (memberHeadLayout?.hasFocus() == true) {
                        productListLayout.requestDefaultFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Up at the top edge of the recommendation list (no focusable view above
                    // inside it) scrolls the page to the top and puts focus on the last row of
                    // products.
                    if (detail_suggest.hasFocus() && FocusFinder.getInstance().findNextFocus(
                            detail_suggest, detail_suggest.findFocus(), View.FOCUS_UP
                        ) == null
                    ) {
                        rootView.outSmoothScrollToTop()
                        productListLayout.requestBottomFocus();
                        return true
                    }
                }
                KeyEvent.KEYCODE_BACK -> {
                    val nums = exitCount
                    val endNum = exitCount
                    val data = DateFormatter.formatDate(TimeUtil.currentTimeMillis().toLong())
                    val message = "nums:$nums, endNum:$endNum  data:$data"
                    // The popup is offered only when the page is scrolled to the top and today's
                    // count is below the limit; otherwise Back falls through to normal handling
                    // and leaves the page.
                    if (rootView.isTop && exitCount < exitCashierMax) {//首屏才可以弹窗
                        exitPopup?.showAtLocation(memberHeadLayout, 0, 0, 0)
                        // The prefix increment stores the new count, e.g. 0 becomes 1 and 1 is
                        // saved under today's key, so the next onCreate today reads 1.
                        CacheManager.getConfig().put(DateFormatter.formatDate(TimeUtil.currentTimeMillis().toLong()), ++exitCount)
                        //页面曝光埋点
                        val sensorTarget = SensorDataSdk.getSensorTarget(this)
                        sensorTarget?.putValue("pagename", "收银台挽留页")
                        sensorTarget?.trackEvent("pageExposure")
                        //曝光聚焦在取消按钮上
                        cancelButton?.requestFocus()
                        // Exposure is reported for the CMS program unless the ad poster loaded, in
                        // which case the Program decoded from the ad's event content is reported.
                        if (adType == null || adType != adSpaceType) {
                            trackContentView(program)
                        } else {
                            val adProgram: Program? = JsonUtils.fromJson(adEventContent, Program::class.java)
                            if (adProgram != null) {
                                trackContentView(adProgram)
                            }
                        }
                        // Each showing starts a new ad session for the ad item if one was
                        // resolved; an exception here is printed and does not stop the popup.
                        try {
                            adItem?.let {
                                AdDispatcher.getInstance().createSession(it)
                                    .start()
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
            }
        }
        val suggets = detail_suggest
        // Keys not handled above go to the recommendation list first when it holds focus, then to
        // the default dispatch.
        if (suggets != null && suggets.hasFocus() && suggets.interruptKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Forwards the focused price and its auto-pay and discount flags to the header.
     */
    override fun onPriceChosen(autoPay: Boolean, isDiscount: Boolean, entity: PricesEntity?) {
        memberHeadLayout?.setFocusPrice(autoPay, isDiscount, entity)
    }

    override fun onCloseRequested() {
        // When fromOuter is set, a toast is shown and MainActivity is brought forward with
        // CLEAR_TOP and SINGLE_TOP, removing activities above it; otherwise the page just
        // finishes.
        if (fromOuter) {
            ToastUtils.makeToast(
                applicationContext, "内容信息异常，请选择其他内容", Toast.LENGTH_SHORT
            ).show()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP //关掉所要到的界面中间的activity
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        productListLayout.destroy()
        memberHeadLayout?.release()
        memberHeadLayout = null
        exitPopup?.dismiss()
        exitPopup = null
        yspSuccessDialog?.onDestroy()
        // The pay-confirm config is cleared and then the timestamp saved, before super.onDestroy;
        // the channel is told the order page closed only after it.
        PayConfirmController.clearPayConfirmConfig()
        PayConfirmController.saveTimeStamp()
        super.onDestroy()
        ChannelActionsManager.getChannelActions().closeOrderPage()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MemberCenterActivity::class.java.name);
        // lastState takes the state before this resume; coming back from onStop the product list
        // is reloaded and the header's resetting flag set in onStop is cleared.
        lastState = currentState
        if ("onStop" == lastState) {
            productListLayout.getProduct()
            memberHeadLayout?.setResetting(false)
        }
        super.onResume()
        currentState = "onResume"
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MemberCenterActivity::class.java.name);
        // Records the previous state, marks the header as resetting and saves the pay-confirm
        // count for the next resume.
        lastState = currentState
        super.onStop()
        memberHeadLayout?.setResetting(true)
        currentState = "onStop"
        productListLayout.savePayConfirmCount()
    }

    override fun getRightsTitle(): String {
        // Returns the state before the latest lifecycle step, e.g. "onCreate" after the first
        // resume, "onResume" after a stop and "onStop" after coming back.
        return lastState
    }

    override fun onTitleChanged(title: String?) {
        this.title = title
    }

    /**
     * Returns true for missing pages, a first page with no programs, or exactly one program when
     * blockType is not "8"; that one program is shown as a poster. More programs return false and
     * make the recommendation list and its title visible.
     */
    override fun shouldIntercept(result: ModelResult<List<Page>>): Boolean {
        if (result.data.isNullOrEmpty()) {
            return true
        }
        result.data?.let {
            val programs = it[0].programs
            if (programs.isNullOrEmpty()) {
                return true
            }
            // Example: one program with blockType "3" takes the poster path; two programs, or one
            // with blockType "8", take the list path.
            if (programs.size == 1 && it[0].blockType != "8") {
                //当返回的数据只有一个的时候，展示一个一级海报挽留页
                focusContainer?.visibility = View.VISIBLE
                //展示这个数据
                program = programs[0]
                // A program flagged as an ad (isAd equal to 1) triggers the ad request, which
                // itself falls back to loadProgramImage; any other program loads its image
                // directly.
                if (program?.isAd != 1) {
                    loadProgramImage()
                } else {
                    requestRetentionAd()
                }
                return true
            } else {
                //使用智能推荐
                retentionSuggest?.visibility = View.VISIBLE
                blockTitleView?.visibility = View.VISIBLE
                blockTitleView?.text = title
                return false
            }
        }
        return false
    }

    /**
     * Used as the fallback for every ad failure; it does nothing when the program has no image,
     * leaving adType unchanged.
     */
    private fun loadProgramImage() {
        if (!TextUtils.isEmpty(program?.img)) {
            // Resets the click target to the CMS program, since this image replaces any ad poster.
            adType = defaultAdType
            ImageLoader.loadImage(
                IImageLoader.Builder(exitImage, this, program?.img)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
        }
    }

    private fun trackContentView(program: Program?) {
        val cvid = Constant.CVID
        // Content-view events are sent only when Constant.CVID equals "1".
        if (!TextUtils.equals("1", cvid)) {
            return
        }
        try {
            val instance = SensorDataSdk.getSensorTarget(this)
            val data = JSONObject()
            //来源内容
            data.put("substanceid", program?.contentId)// 来源内容ID
            data.put("substancename", program?.title)// 来源内容名称
            data.put("contentType", program?.contentType)// 来源内容二级分类
            data.put("firstLevelProgramType", program?.firstLevelProgramType)// 来源内容一级分类
            data.put("secondLevelProgramType", program?.secondLevelProgramType)// 来源内容二级分类
            //推荐位序号
            data.put("recommendPosition", 0)
            //专题
            data.put("topicID", "")// 专题id
            data.put("topicName", "")// 专题名称
            data.put("topicPosition", "")// 推荐序号

            //当前页面名称
            data.put("currentPageType", "收银台挽留页")
            //来源内容
            data.put(
                "original_substanceid",
                instance?.getValue("original_substanceid", "") as String?
            )// 来源内容ID
            data.put(
                "original_substancename",
                instance?.getValue("original_substancename", "") as String?
            )// 来源内容名称
            data.put("original_contentType", "")// 来源内容二级分类
            data.put("original_firstLevelProgramType", "")
            //事件埋点
            instance?.trackEvent("contentView", data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * source tells which target was clicked ("CMS" or the ad-system label), while the remaining
     * fields are sent empty.
     */
    private fun trackPageClick(json: Program?, source: String) {
        //页面点击
        try {
            val instance = SensorDataSdk.getSensorTarget(this)
            val data = JSONObject()
            data.put("substanceid", json?.contentId)// 来源内容ID
            data.put("substancename", json?.title)// 来源内容名称
            data.put("substanceSource", source)
            data.put("contentType", json?.contentType)
            data.put("actiontype", json?.l_actionType)
            data.put("ClickType", "内容")
            //来源内容
            data.put("original_substanceid", "")// 来源内容ID
            data.put("original_substancename", "")// 来源内容名称
            data.put("original_Secsubstanceid", "")// 上一层来源内容ID
            data.put("original_Secsubstancename", "")// 上一层来源内容名称
            //点击位置相关信息
            data.put("rePageID", "")
            data.put("rePageName", "")
            data.put("pageType", "")
            data.put("tcCode", "")
            data.put("tcContentId", "")
            data.put("channelChar", "")
            data.put("premiereTime", "")
            data.put("masterplateid", "")
            //当前页面名称
            data.put("currentPageType", "收银台挽留页")
            //推荐信息
            data.put("recommendTitle", "")
            data.put("recommendPosition", "")
            //主题信息
            data.put("topicID", "")
            data.put("topicName", "")
            data.put("topicPosition", "")
            //事件埋点

            instance?.trackEvent("pageClick", data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Load callback for the ad GIF, holding the activity explicitly; a failure falls back to the
     * CMS poster, and success switches the click and exposure target to the ad.
     */
    class PosterGifCallback(private val activity: MemberCenterActivity) : LoadCallback<Drawable> {

        override fun onFailed(drawable: Drawable?) {
            activity.loadProgramImage()
        }

        override fun onSuccess(drawable: Drawable?) {
            activity.adItem?.let {
                // The ad's event content and click URLs are copied only when present; adType is
                // switched to adSpaceType either way.
                if (!TextUtils.isEmpty(it.eventContent)) {
                    activity.adEventContent = it.eventContent!!
                    activity.clickUrls = it.click
                }
            }
            activity.adType = activity.adSpaceType
            activity.exitImage?.setImageDrawable(drawable)
        }
    }

    private fun trackButtonClick(json: String?) {
        val data = JSONObject()
        data.put("substancename", json)
        data.put("ClickType", "按钮")
        //当前页面名称
        data.put("currentPageType", "收银台挽留页")
        //来源内容
        data.put("original_substanceid", "")// 来源内容ID
        data.put("original_substancename", "收银台挽留页")// 来源内容名称
        data.put("original_Secsubstanceid", "")// 上一层来源内容ID
        data.put("original_Secsubstancename", "")// 上一层来源内容名称
        //推荐信息
        data.put("recommendPosition", "")
        // The tracker is created by reflection through its no-arg constructor and cast to
        // SensorPageClick; any Exception is swallowed so the button action still runs.
        try {
            val target: SensorPageClick = ContentClickTracker::class.java.newInstance()
            target.onCornerAction(this, data)
        } catch (e: Exception) {
        }
    }

    /**
     * 请求会员挽留广告位，如果有广告，显示
     * 没广告，将专辑的数据请求下来给展示出来
     */
    fun requestRetentionAd() {
        // Each failure path ends in loadProgramImage: an ad error, a null resolved item, an empty
        // file path, or an exception thrown while building the request.
        try {
            val id = "retention"
            AdDispatcher.newRequest()
                .setPos(id)
                .execute(object : AdListener2 {
                    override fun onAdError(code: String, desc: String) {
                        loadProgramImage()
                    }

                    override fun onAdResult(result: String) {
                        adItem = AdDispatcher.getInstance()
                            .resolve(result, 16) as AdBeanV2.AdspacesItem?
                        if (adItem != null) {
                            val imgUrl = adItem?.filePath
                            // The ad session starts as soon as a valid item is resolved, before
                            // the image has loaded.
                            AdDispatcher.getInstance().createSession(adItem).start()
                            if (!TextUtils.isEmpty(imgUrl)) {
                                exitImage?.visibility = View.VISIBLE
                                ImageLoader.loadImage(
                                    IImageLoader.Builder(exitImage,this@MemberCenterActivity, imgUrl)
                                        .setPlaceHolder(R.drawable.block_poster_folder)
                                        .setErrorHolder(R.drawable.block_poster_folder)
                                        .asGif().setCallback(PosterGifCallback(this@MemberCenterActivity))
                                )
                                // Returning here skips the CMS fallback; the GIF callback then
                                // decides between the ad poster and loadProgramImage.
                                return
                            }
                        }
                        loadProgramImage()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            loadProgramImage()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Tracing begin and end calls bracket super.onRestart, as in the other lifecycle hooks.
        NBSAppInstrumentation.activityRestartBeginIns(MemberCenterActivity::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onStart() {
        // Reports the activity start to the state monitor before super.onStart and closes the
        // start trace after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(MemberCenterActivity::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    companion object {
        private const val TAG = "MemberCenterActivity"
    }
}
