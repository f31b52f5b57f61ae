/*
 * Builds the top function bar shared by detail, filter, special, schedule, smart-zone, mine and
 * collection pages: selector buttons for home, search, history, filter and user, two ad slots and
 * a logo, each shown or hidden by a remote JSON config picked by the use_to attribute.
 * Construction reads the attributes, inflates the layout and applies that config. Shown buttons
 * with a popup mode are then chained into a looper task that opens and closes their popups in
 * turn. Full-screen playback pauses that rotation and focus on the bar stops it. Login state
 * arrives through the user provider listener added on resume, and QR login and VIP payment checks
 * poll on Timers whose ticks relaunch work on the main-thread scope.
 */
package com.renrofen.plugin.details.views

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.ChannelActionsManager
import com.renrofen.LooperTask
import com.renrofen.LooperTaskTarget
import com.renrofen.UserCenter
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiVipDetail
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.components.widget.KSelectorView
import com.renrofen.components.widget.PopUpController
import com.renrofen.components.widget.FullScreenable
import com.renrofen.filter.BuildFilterActivity
import com.renrofen.filter.tracking.SensorTracker
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.DetailAdView
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.ContentBundles
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.VipPayUrlBuilder
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.playerproxy.DefaultPlayerStub
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.JsonUtils
import com.renrofen.util.ShakeUtil
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.plugin.mainpage.R
import java.util.ArrayList
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as click and full-screen listener for every button, login popup host for the user button,
 * login state listener, lifecycle observer and coroutine scope, so one instance wires all of these
 * callbacks together.
 */
@NBSInstrumented
class TopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), ProgramInfoView, PosTopWindowView.LogoCallback, UserProvider.LoginStateListener, DetailAdView, View.OnClickListener, LifecycleObserver, PopUpController, CoroutineScope, FullScreenable {
    /**
     * Values of the TopView_use_to attribute; init picks the config key from them, and
     * dispatchKeyEvent, onClick and setPage branch on them too.
     */
    companion object {
        const val TAG = "TopView"
        private const val USE_TO_INDEX = 1//首页
        private const val USE_TO_DETAIL = 0//所有详情页
        private const val USE_TO_FILTER = 2//筛选页
        private const val USE_TO_SPECIAL = 3//专题页
        private const val USE_TO_RACE = 4//赛程表
        private const val USE_TO_SMART = 5//智能专区
        private const val USE_TO_MINE = 6//我的
        private const val USE_TO_COLLECTION = 7//集合详情页
    }

    /**
     * Backs coroutineContext, so every launch in this class runs on the main dispatcher and is
     * cancelled with the scope in onDestroy.
     */
    private val scope = MainScope()

    /**
     * Replaced by the layout_src attribute when set; dispatchKeyEvent compares against top_view_1
     * to decide whether a left press at the edge is consumed.
     */
    private var layoutSrc = R.layout.top_view_1//布局文件

    private var home: KSelectorView? = null//首页
    private var user: KSelectorView? = null//登录>我的
    private var search: KSelectorView? = null//搜索
    private var history: KSelectorView? = null//历史
    private var filter: KSelectorView? = null//筛选

    private var adPos1: AdPosLayout? = null//广告作品位1
    private var adPos2: AdPosLayout? = null//广告作品位2
    private var mLogo: ImageView? = null
    private var container: ViewGroup? = null
    private var parentGroup: ViewGroup? = null
    /**
     * Logs every failure of the login QR coroutine so a failed request never reaches the
     * default handler.
     */
    private val handler = CoroutineExceptionHandler { _, throwable -> Logger.e(TAG, "login QR request failed: $throwable") }
    /**
     * Stored by setData; passed to the ad slots and read by the detail-page analytics in favorite
     * and upLoadQrCodeView.
     */
    private var content : Content? = null
    /**
     * Item stored by setContent; checkPay branches on its runtime type and setLoginPopu turns it
     * into the bundle for the payment URL.
     */
    internal var any : Any? = null
    /** 用户信息改变监听者*/
    internal var mOnUserInfoChange: UserInfoChangeListener? = null
    /**
     * Replaced in init according to the hosting activity or later through setSearchWay, and
     * published as the searchWay public value when search is clicked.
     */
    private var mSearchWay: String = "详情页导航"//搜索方式

    /**
     * Multiplier for the long rotation targets, which are built with min * 60: the default 10
     * gives 600, and a TOPVIEW_MIN_NUMS value of 5 gives 300.
     */
    private var min: Int = 10

    /** 轮询任务*/
    private var mLooperTask: LooperTask? = null
    /**
     * Fires on every focus move in the window; setTextChange drops repeated values, so only
     * changes in this bar's hasFocus take effect.
     */
    private var onGlobalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
        setTextChange(hasFocus())
    }
    /**
     * Set once the bar gains focus while a looper task exists; the rotation targets in init check
     * it and stop opening popups.
     */
    private var gainFocus = false
    /**
     * Kept so onDestroy can remove the same observer instance from PlayerObservable.
     */
    private var mPlayerObserver: Observer? = null
    /**
     * Toggled by the player observer; while true no rotation target opens a popup.
     */
    private var isFullScreen = false
    //为true时fullScreen()直接返回true
    var mOccupyScreen = false
    /**
     * Invoked with false by checkHasFocus when hiding the user button has taken focus out of the
     * bar.
     */
    private var mHasFocusCallback: ((Boolean) -> Unit)? = null
    /**
     * Last focus value handled by setTextChange; it starts null, so the first call always runs.
     */
    private var mGainFocus: Boolean? = null

    private var mHiddenHome: Boolean = false
    private var mHiddenSearch: Boolean = false
    private var mHiddenFilter: Boolean = false
    private var mHiddenUser: Boolean = false
    private var mUseTo: Int = USE_TO_DETAIL
    /**
     * Position of the most recently focused child, recorded by requestChildFocus and restored by
     * requestDefaultFocus.
     */
    private var index: Int = 0
    /**
     * Buttons made visible by setViewData, in call order home, search, history, filter, user;
     * getTopBarSort reports 1-based positions in it.
     */
    private var mTopViewList: ArrayList<KSelectorView?>? = arrayListOf()
    /**
     * Subset of the shown buttons whose config mode is 1, 2 or 3, kept in the same order; init
     * chains their popups in the looper task.
     */
    private var mPopupViewList: ArrayList<KSelectorView?>? = arrayListOf()
    private var mIsUserShow: Boolean = false

    /**
     * 登录接口中
     * interval 秒为单位，需要转化为milliseconds
     */
    internal var timerLoginResult: Timer? = null
    /**
     * defMode from the user button config: when logged in, 1 always shows the avatar, other values
     * show it only while the bar is focused, and null always shows it.
     */
    private var mUserDefMode: Int? = null
    // 支付接口轮询
    internal var timerPayResult: Timer? = null
    /**
     * Latest user info passed to onLoginStateChange; setUserIcon reads its avatar.
     */
    private var mUserInfo: UserInfoK? = null

    /**
     * Attributes are read before init so layoutSrc, the hidden flags and mUseTo are already set
     * when the layout is inflated and configured.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopView)
        val i = layoutSrc
        mHiddenHome = typedArray.getBoolean(R.styleable.TopView_hidden_home, false)
        layoutSrc = typedArray.getResourceId(R.styleable.TopView_layout_src, i)
        mHiddenSearch = typedArray.getBoolean(R.styleable.TopView_hidden_search, false)
        mHiddenFilter = typedArray.getBoolean(R.styleable.TopView_hidden_filter, false)
        mHiddenUser = typedArray.getBoolean(R.styleable.TopView_hidden_user, false)
        mUseTo = typedArray.getInt(R.styleable.TopView_use_to, USE_TO_DETAIL)
        typedArray.recycle()

        // Registering here is what makes onResume, onPause and onDestroy run; a context that is
        // not a LifecycleOwner never triggers them.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
        // A configured value must be an integer string, otherwise toInt throws
        // NumberFormatException while the view is constructed.
        val baseUrl = BootGuide.getBaseUrl("TOPVIEW_MIN_NUMS")
        if(!baseUrl.isNullOrEmpty()){
            min=baseUrl.toInt()
        }
        // In the layout editor only the layout is inflated, with no remote config, broadcast or
        // player observer.
        if (!isInEditMode) {
            init(context, attrs)
        } else {
            inflate(context, layoutSrc, this)
        }
        // 手动收集上报
        when (context) {
            is UserCenterActivity -> {
                mSearchWay = "我的页"
            }
            is SpecialActivity -> {
                mSearchWay = "专题页"
            }
            is BuildFilterActivity -> {
                mSearchWay = "列表筛选页"
            }
            is SmartThemeDetailActivity -> {
                mSearchWay = "智能区块详情页"
            }

        }
    }

    /**
     * Reached only from setViewData for shown buttons, so hidden buttons never join the popup
     * rotation; a null config or any other mode adds nothing.
     */
    private fun addModeList(kSelectorView: KSelectorView?, config: ShowDetails?) {
        val mode = config?.hang?.mode
        when (mode) {
            1, 2, 3 -> {
                mPopupViewList?.add(kSelectorView)
            }
        }
    }

    /**
     * Queues one user-popup cycle on the current task: a target built with min * 60 opens the
     * popup unless playback is full screen, then a target built with 15 dismisses it and calls
     * appendTarget again, so the pair is added again every time it finishes. With no task both
     * addTarget calls do nothing.
     */
    private fun appendTarget() {
        mLooperTask?.addTarget(LooperTaskTarget(min * 60, 0) {
            if (mLooperTask != null) {
                if (!isFullScreen) {
                    user?.openPopUp()
                }
                Log.d("chenmo", "open: user ")
            }
        })
        mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
            user?.onPopUpDismiss()
            Log.d("chenmo", "dismiss: user ")
            appendTarget()
        })
    }

    /**
     * Called through a post after the user button is hidden, so the check sees focus after the
     * visibility change has been applied.
     */
    private fun checkHasFocus() {
        Logger.d(TAG, "checkHasFocus hasFocus=" + hasFocus())
        if (!hasFocus()) {
            mHasFocusCallback?.invoke(false)
        }
    }

    /**
     * 大会员支付信息检查
     */
    internal fun checkPay(isFirst: Boolean? = false) {
        // 异常
        val exceptionHandler = CoroutineExceptionHandler { _, throwable -> }
        val let = any?.let {
            val jsonObject = JSONObject()
            // Defaults describe plain on-demand content: an empty program set id, category VOD and
            // source NEWTV; the branches below overwrite them by type. A null stored item skips
            // the whole check.
            var programSetId = ""
            var category = "VOD"
            var contentType: String? = ""
            var source = "NEWTV"
            when (it) {
                is TencentContent -> {
                    programSetId = it.coverId
                    contentType = it.contentType
                    // The two possible sources here are chosen only by cInjectId equal to "1".
                    source = if ("1" == it.cInjectId) {
                        "TX_CP"
                    } else {
                        "PURE_TX"
                    }
                    Unit
                }
                is MaiduiduiContent -> {
                    programSetId = it.uuid
                    contentType = it.contentType
                    source = "MAIDUIDUI"
                    Unit
                }
                is Content -> {
                    programSetId = it.contentUUID
                    contentType = it.contentType
                    // Any contentType containing TV switches the category to LIVE; race and match
                    // items below are always LIVE.
                    if (contentType?.contains("TV") == true) {
                        category = "LIVE"
                    }
                    Unit
                }
                is RaceContent -> {
                    programSetId = it.contentUUID
                    contentType = it.contentType
                    category = "LIVE"
                    Unit
                }
                is MatchBean.TxMatchContent -> {
                    programSetId = it.contentId
                    contentType = it.contentType
                    category = "LIVE"
                    Unit
                }
                else -> {
                    contentType = ""
                    source = ""
                }
            }
            // A JSONException is only printed; fields after the failing one are left out of the
            // request.
            try {
                jsonObject.put("appKey", Libs.get().appKey)
                jsonObject.put("channelCode", Libs.get().channelId)
                jsonObject.put("programSetId", programSetId)
                jsonObject.put("category", category)
                jsonObject.put("source", source)
                jsonObject.put("version", "3.1")
                jsonObject.put("contentType", contentType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // This one source does not use the JSON body and queries its own VIP detail instead.
            if ("MAIDUIDUI" == source) {
                    launch (exceptionHandler) {
                        // A null wrapper ends the coroutine; a non-zero errorCode or an empty
                        // response list also ends it without any callback.
                        val detailWrapper: MaiduiduiVipDetailWrapper = UserCenterRequest.getMaiduiduiVipDetail() ?: return@launch
                        if (detailWrapper.errorCode == 0) {
                            val response = detailWrapper.response
                            if (!response.isNullOrEmpty()) {
                                val detail: MaiduiduiVipDetail? = response.getOrNull(0)
                                // An expired flag refreshes login info, notifies the listener and
                                // cancels the 30 s poll started by checkSplash, so polling stops
                                // once this result is seen.
                                if (detail != null && detail.expireFlag) {
                                    LoginUtil.loginObservable.refresh()
                                    mOnUserInfoChange?.onUserInfoChange()
                                    timerPayResult?.cancel()
                                    timerPayResult = null
                                } else if (isFirst == true) {
                                    // 查询首次进行页面的时候，告知页面消息
                                    LoginUtil.loginObservable.refresh()
                                    mOnUserInfoChange?.onUserInfoChange()
                                }
                            }
                        }

                    }
            } else {
                // Every other source delegates to checkPayRequest with the built JSON, this view
                // and isFirst.
                launch(exceptionHandler) {
                    checkPayRequest(
                        jsonObject,
                        this@TopView,
                        isFirst
                    )
                }
            }
        }
    }

    /**
     * 每30s轮询一次
     */
    internal fun checkSplash() {
        // 每30s执行一次
        timerPayResult?.cancel()
        timerPayResult = null
        timerPayResult = Timer()
        // Passed to checkSplashRun on each tick.
        var count: Int = 1
        timerPayResult?.schedule(object: TimerTask(){
            override fun run() {
                val exceptionHandler = CoroutineExceptionHandler { _, throwable -> }
                // The Timer thread only launches a coroutine; the work itself runs on the
                // main-thread scope and ends when the scope is cancelled.
                launch(exceptionHandler){
                  checkSplashRun(count, this@TopView)
                }
            }
        }, 30000,30000)
    }

    /**
     * 数据收集
     */
    private fun favorite(s: String) {
        // The try keeps an analytics failure from stopping the click: the exception is printed and
        // the caller goes on to navigate.
        try {
            val ctx = context
            // Branches on the hosting activity: the filter page reports through its own tracker
            // and sends no topClick, while every other branch fills page fields and then sends
            // topClick.
            when (ctx) {
                is BuildFilterActivity -> {
                    // 筛选页
                    SensorTracker.trackFilterResult(context, "", s, "", "", "按钮")
                }
                is UserCenterActivity -> {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    sensorTarget?.putValue("currentPageType", "我的页")
                    uploadTopClick(s)
                }
                is SmartThemeDetailActivity -> {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    sensorTarget?.putValue("currentPageType", "智能区块详情页")
                    sensorTarget?.putValue("original_substanceid","")
                    sensorTarget?.putValue("original_substancename","智能区块详情页")
                    sensorTarget?.putValue("detailpageType","")
                    uploadTopClick(s)
                }
                is SpecialActivity -> {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    sensorTarget?.putValue("contentType","")
                    sensorTarget?.putValue("ClickType","按钮")
                    sensorTarget?.putValue("actiontype","")
                    sensorTarget?.putValue("substanceid","")
                    sensorTarget?.putValue("substancename",s)
                    sensorTarget?.trackEvent("specialSubjectclick")
                    uploadTopClick(s)
                }
                is RaceScheduleActivity -> {
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    sensorTarget?.putValue("substanceid","")
                    sensorTarget?.putValue("substancename",s)
                    sensorTarget?.putValue("contentType","")
                    sensorTarget?.putValue("ClickType","按钮")
                    sensorTarget?.putValue("actiontype","")
                    // The four panel pub values are blanked so values left from an earlier page do
                    // not carry into the schedule click.
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("firstLevelPanelID",""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("firstLevelPanelName",""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("secondLevelPanelID",""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("secondLevelPanelName",""))
                    sensorTarget?.trackEvent("racePageClick")
                    uploadTopClick(s)
                }
                else -> {
                    // Detail pages and any other host report through the head-view logger with the
                    // stored content.
                    SensorDetailViewLog.uploadHeadViewButtonClick(context, content, s, "按钮")
                    uploadTopClick(s)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拿到远程图片
     */
    private fun getRemoteLogoDrawable(logoPath: String) {
        // An empty path loads nothing and keeps the current logo.
        if (!TextUtils.isEmpty(logoPath)) {
            ImageLoader.loadImage(IImageLoader.Builder(null, context, logoPath)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(errorDrawable: Drawable?) {
                            Logger.e(TAG, "FUNCTION_BAR_PANEL_TOP load error")
                        }

                        override fun onSuccess(drawable: Drawable?) {
                            // The logo is looked up again when loading finishes, so a layout
                            // without R.id.logo or a null drawable leaves the view unchanged.
                            if (drawable != null && findViewById<ImageView>(R.id.logo) != null) {
                                findViewById<ImageView>(R.id.logo)?.setImageDrawable(drawable)
                            }
                        }
                    }))
        }
    }

    /**
     * Returns the 1-based position of the button whose trimmed text equals title, or 0 when none
     * does. If home is hidden and search is the first shown button, "搜索" gives 1; the leading
     * space in " 登录" is trimmed, so "登录" still matches.
     */
    private fun getTopBarSort(title: String?): Int {
        mTopViewList?.forEachIndexed { index, kSelectorView ->
            val title2 = kSelectorView?.getText()?.trim()
            if (TextUtils.equals(title, title2)) {
                return index + 1
            }
        }
        return 0
    }

    /**
     * 初始化
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // Children may draw outside their bounds and over the padding instead of being clipped.
        clipChildren = false
        clipToPadding = false
        // 准备view
        val view = inflate(context, layoutSrc, this)
        // Passed to ShakeUtil in dispatchKeyEvent together with the parent view.
        parentGroup = findViewById(R.id.container)
        // 准备控件
        home = view.findViewById(R.id.home)
        user = view.findViewById(R.id.user)
        search = view.findViewById(R.id.search)
        history = view.findViewById(R.id.history)
        filter = view.findViewById(R.id.filter)
        // 控件绑定监听
        home?.setOnClickListener(this)
        user?.setOnClickListener(this)
        search?.setOnClickListener(this)
        history?.setOnClickListener(this)
        filter?.setOnClickListener(this)
        // full screen
        home?.setFullScreenListener(this)
        user?.setFullScreenListener(this)
        search?.setFullScreenListener(this)
        history?.setFullScreenListener(this)
        filter?.setFullScreenListener(this)

        // Ad slots and the container are found by tag; a layout without them leaves the fields
        // null and every later ad call does nothing.
        adPos1 = view.findViewWithTag("adpos_1")
        adPos2 = view.findViewWithTag("adpos_2")
        container = view.findViewWithTag("container")

        // The transition the layout declared, or one created here, gets the 100 ms duration and
        // CHANGING type.
        var layoutTransition = container?.layoutTransition
        if (layoutTransition == null && container != null) {
            layoutTransition = LayoutTransition()
            container?.layoutTransition = layoutTransition
        }
        layoutTransition?.setDuration(100)
        layoutTransition?.run { enableTransitionType(LayoutTransition.CHANGING) }
        mLogo = view.findViewById(R.id.logo)
        //初始化title样式
        when (mUseTo) {
            USE_TO_DETAIL -> {
                setViewChange("FUNCTION_BAR_DETAIL_TOP")
            }
            USE_TO_FILTER -> {
                setViewChange("FUNCTION_BAR_FILTER_TOP")
            }
            USE_TO_SPECIAL -> {
                getLogoView()?.visibility = View.INVISIBLE
                setViewChange("FUNCTION_BAR_SPECIAL_TOP")
            }
            USE_TO_RACE -> {
                setViewChange("FUNCTION_BAR_SCHEDULE_TOP")
            }
            USE_TO_SMART -> {
                getLogoView()?.visibility = View.INVISIBLE
                setViewChange("FUNCTION_BAR_AIMORE_TOP")
            }
            USE_TO_MINE -> {
                user?.visibility = View.GONE
                setViewChange("FUNCTION_BAR_MY_TOP")
            }
            USE_TO_COLLECTION -> {
                filter?.visibility = View.GONE
                setViewChange("FUNCTION_BAR_CG_DETAIL_TOP")
            }
        }
        // Sent after the logo view and the config have been applied.
        LocalBroadcastManager.getInstance(MainPageHelper.getContext())
                .sendBroadcast(Intent("com.renrofen.logo.ready"))
        // Entering full screen pauses the rotation and closes every popup; leaving it only resumes
        // the task, so popups reopen on the next target.
        val observer = Observer { _, arg ->
            if (arg is PlayerObservable.EnterFullScreenEvent) {
                isFullScreen = true
                mLooperTask?.onPause()
                hidPopuView()

            } else if (arg is PlayerObservable.ExitFullScreenEvent) {
                isFullScreen = false
                mLooperTask?.onResume()
            }
        }
        mPlayerObserver = observer
        PlayerObservable.get().addObserver(observer)
        // The rotation needs a LifecycleOwner and the popup list that setViewChange filled above.
        // An empty list returns from init, leaving mLooperTask null so every later task call is
        // skipped.
        if (context is LifecycleOwner) {
            mPopupViewList?.run {
                if (this.size == 0) {
                    return
                }
                    mLooperTask = LooperTask(context as LifecycleOwner)
                    //添加轮询target
                    val size = this.size
                    // When logged in, targets are added front to back. For buttons A, B, C the
                    // order is open A (15), dismiss A (15), open B (min * 60), dismiss B (15),
                    // open C (min * 60), dismiss C (15), and then the task is started.
                    if (UCUtils.isLogined()) {
                        for (i in 0 until size) {
                            val last = if (i > 0) {
                                this[i - 1]
                            } else {
                                null
                            }
                            val now = this[i]
                            if (i == 0) {
                                mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                                    if (mLooperTask?.isPaused() == false && !gainFocus && !isFullScreen) {
                                        now?.openPopUp()
                                    }
                                    Log.d("chenmo", "now 0:$now ")
                                })
                            } else {
                                mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                                    last?.onPopUpDismiss()
                                })
                                mLooperTask?.addTarget(LooperTaskTarget(min * 60, 0) {
                                    if (mLooperTask?.isPaused() == false && !gainFocus && !isFullScreen) {
                                        now?.openPopUp()
                                    }
                                    Log.d("chenmo", "now 3:$now ")
                                })
                            }
                        }
                        mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                            this.lastOrNull()?.onPopUpDismiss()
                        })?.start()
                    } else {
                        // When logged out, targets are added back to front. For A, B, C the order
                        // is open C (15), dismiss C, open B (min * 60), dismiss B, open A (min *
                        // 60), dismiss A, then start. After that appendTarget adds the repeating
                        // user popup cycle.
                        for (j in this.size - 1 downTo 0) {
                            val next = if (j < this.size - 1) {
                                this@run[j + 1]
                            } else {
                                null
                            }
                            val now = this[j]
                            if (j == this.size - 1) {
                                mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                                    if (mLooperTask?.isPaused() == false && !gainFocus && !isFullScreen) {
                                        now?.openPopUp()
                                    }
                                    Log.d("chenmo", "open 1:$now ")
                                })
                            } else {
                                mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                                    next?.onPopUpDismiss()
                                })
                                mLooperTask?.addTarget(LooperTaskTarget(min * 60, 0) {
                                    if (mLooperTask?.isPaused() == false && !gainFocus && !isFullScreen) {
                                        now?.openPopUp()
                                        Log.d("chenmo", "open 2:$now ")
                                    }
                                })
                            }
                        }
                        mLooperTask?.addTarget(LooperTaskTarget(15, 0) {
                            this.firstOrNull()?.onPopUpDismiss()
                        })?.start()
                        appendTarget()
                    }
                }
            }

    }

    /**
     * 进入搜索页
     */
    private fun jumpSearchActivity() {
        //搜索键跳转搜索页
        context.startActivity(Intent(context, SearchActivity::class.java).apply {
            // NEW_TASK is needed when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * JvmField exposes these as plain fields so Java callers of setDirection can read them.
     */
    @JvmField
    val LEFT = "LEFT"
    @JvmField
    val RIGHT = "RIGHT"

    /**
     * 根据配置设置顶部栏
     */
    private fun setViewChange(urlConfig: String) {
        // A missing or empty config leaves every button as inflated, applies no strip page and
        // loads no logo.
        val baseUrlData = BootGuide.getBaseUrl(urlConfig)
        val functionConfig: FunctionConfig?
        when (baseUrlData?.length ?: 0) {
            0 -> {

            }
            else -> {
                // If parsing yields null, every setViewData call below receives a null config and
                // hides its button.
                functionConfig = JsonUtils.fromJson(baseUrlData, FunctionConfig::class.java)

                setViewData(home, functionConfig?.home)
                setViewData(search, functionConfig?.search)
                setViewData(history, functionConfig?.history)
                setViewData(filter, functionConfig?.filter)
                // The user button is configured last and with isUser true, which also sets its
                // login icon, popup host and mUserDefMode.
                setViewData(user, functionConfig?.my, true)

                // A strip page id triggers the CMS page request whose programs fill the ad slots
                // in setPage.
                val pageId = functionConfig?.strip?.pageId
                if (!pageId.isNullOrEmpty()) {
                    this@TopView.getPageData(pageId)
                }

                // A non-empty image is loaded directly, an empty image falls back to
                // LOGO_GLOBAL_CONFIG, and a null image loads nothing.
                if (functionConfig?.logo != null) {
                    val image = functionConfig?.logo?.image
                    if (image == null || image.isNotEmpty()) {
                        image?.let {
                            this@TopView.getRemoteLogoDrawable(it)
                        }
                    } else {
                        // logo信息兼容
                        val logoConfig = JsonUtils.fromJson(BootGuide.getBaseUrl("LOGO_GLOBAL_CONFIG"), LogoGloableConfig::class.java)
                        logoConfig?.apply {
                            this.image?.let {
                                this.run {
                                    this@TopView.getRemoteLogoDrawable(it)
                                }
                            }
                        }
                    }

                } else {
                    // logo信息兼容
                    val logoConfig = JsonUtils.fromJson(BootGuide.getBaseUrl("LOGO_GLOBAL_CONFIG"), LogoGloableConfig::class.java)
                    logoConfig?.apply {
                        this.image?.let {
                            this.run {
                                this@TopView.getRemoteLogoDrawable(it)
                            }
                        }
                    }
                }
            }
        }

    }

    private fun setViewData(kSelectorView: KSelectorView?, config: ShowDetails?, isUser: Boolean? = false) {
        // Only show equal to 1 makes a button visible and registers it in mTopViewList and the
        // popup list; any other value or a null config sets it GONE.
        if (config?.show == 1) {
            kSelectorView?.visibility = View.VISIBLE
            mTopViewList?.add(kSelectorView)
            addModeList(kSelectorView, config)
            kSelectorView?.bindDetails(config, isUser)
            if (isUser == true) {
                mIsUserShow = true

                mUserDefMode = config.defMode
                // When logged in under silent login mode the user button is hidden even though its
                // config shows it.
                if (UCUtils.isLogined()) {
                    if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
                        user?.visibility = View.GONE
                    }
                    mUserDefMode?.let {
                        setUserIcon(it == 1 || hasFocus())
                    } ?: let {
                        setUserIcon(true)
                    }
                } else {
                    user?.visibility = View.VISIBLE
                    setUserIcon(false)
                }
            }
            // Makes this view the button's login popup host, so the button reaches setLoginPopu.
            if (isUser == true && kSelectorView != null) {
                kSelectorView?.loginPopu = this
            }
        } else {
            kSelectorView?.visibility = View.GONE
        }
    }

    /**
     * Notified after login state changes and after pay checks refresh the login info.
     */
    interface UserInfoChangeListener {
        fun onUserInfoChange()
    }

    /**
     * 延时结果查询
     */
    private fun splash(loginEntity: LoginEntity) {
        // interval is in seconds: 3 gives a first check after 3000 ms and one every 3000 ms after
        // that.
        val interval = loginEntity?.interval
        val i = interval ?: 0
        // Any earlier login poll is cancelled before the interval is checked, so a zero interval
        // still stops the old poll.
        timerLoginResult?.cancel()
        timerLoginResult = null
        timerLoginResult = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                val exceptionHandler = CoroutineExceptionHandler { _, throwable -> }
                launch(exceptionHandler) {
                   splashRun(loginEntity, this@TopView)
                }
            }
        }
        // A missing or zero interval starts no poll: Timer.schedule rejects a period of 0.
        if (i <= 0) return
        timerLoginResult?.schedule(timerTask, i * 1000L, i * 1000L)
    }

    /**
     * Fills the code page fields that the later codeView event reads. On special pages the values
     * already in the target are written back unchanged, and other pages use the stored content's
     * id and title when content is set.
     */
    private fun upLoadQrCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            var codePageID = ""
            var codePageName = ""
            var codePageType = ""
            when (context) {
                is SmartThemeDetailActivity -> {
                    codePageName = "智能区块详情页"
                    codePageType = "智能区块详情页"
                }
                is SpecialActivity -> {
                    codePageID = sensorTarget.getValue("codePageID","")
                    codePageName = sensorTarget.getValue("codePageName","")
                    codePageType = sensorTarget.getValue("codePageType","")
                }
                is BuildFilterActivity -> {
                    codePageName = "筛选页"
                    codePageType = "筛选页"
                }
                is RaceScheduleActivity -> {
                    codePageName = "赛程表"
                    codePageType = "赛程表"
                }
                else -> {
                    content?.run {
                        codePageID = this.contentID
                        codePageName = this.title
                    }
                    codePageType = "详情页-登录"
                }
            }
            sensorTarget.putValue("codePageID", codePageID)
            sensorTarget.putValue("codePageName", codePageName)
            sensorTarget.putValue("codePageType", codePageType)
            sensorTarget.putValue("codeategory", "登录")
        }
    }

    /**
     * navigatSort is the button's 1-based position among the shown buttons, or 0 when s matches
     * none of them.
     */
    private fun uploadTopClick(s: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val jsonObject = JSONObject()
        jsonObject.put("ClickType", "按钮")
        jsonObject.put("contentType", "")
        jsonObject.put("substanceid", "")
        jsonObject.put("substancename", s)
        jsonObject.put("navigatSort", this.getTopBarSort(s))
        sensorTarget?.trackEvent("topClick", jsonObject)
    }

    /**
     * True when either ad slot holds focus; missing slots count as not focused.
     */
    fun adHasFocus(): Boolean {
        if (adPos1?.hasFocus() == true) {
            return true
        }
        if (adPos2?.hasFocus() == true) {
            return true
        }
        return false
    }

    /**
     * 添加用户信息改变监听
     */
    fun addInfoChangeListener(listen: UserInfoChangeListener?) {
        this.mOnUserInfoChange = listen
    }

    /**
     * Stops only the QR login poll; the pay poll has its own timer.
     */
    override fun cancleTimer() {
        timerLoginResult?.cancel()
        timerLoginResult = null
    }

    /**
     * ShakeUtil handles every key first, and only its last flag differs on smart pages. The parent
     * must be a ViewGroup, or the cast throws ClassCastException.
     */
    public override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (USE_TO_SMART == mUseTo) {
            ShakeUtil.getInstance().handleFocusKeyWithScroll(parent as ViewGroup, parentGroup as ViewGroup?, event, true, false, true, false)
        } else {
            ShakeUtil.getInstance().handleFocusKeyWithScroll(parent as ViewGroup, parentGroup as ViewGroup?, event, true, false, true, true)
        }

        when (event.keyCode) {
            // On smart pages a focused bar consumes up and down, so focus cannot leave vertically.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (mUseTo == USE_TO_SMART && hasFocus()) {
                    //智能专区，up down不分发
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (mUseTo == USE_TO_SMART && hasFocus()) {
                    //智能专区，up down不分发
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // At the left edge the key is consumed only with the top_view_1 layout; other
                // layouts let it pass on.
                if (null == FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_LEFT)
                    && layoutSrc == R.layout.top_view_1
                ) {
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // At the right edge the key is consumed so focus stays in the bar, except on smart
                // pages, which pass it on.
                if (null == FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT)) {
                    if (USE_TO_SMART == mUseTo) {
                        return super.dispatchKeyEvent(event)
                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * mOccupyScreen forces true; otherwise the player's full-screen state for this context
     * decides.
     */
    override fun fullScreen(): Boolean {
        if (mOccupyScreen) {
            return true
        }
        return DefaultPlayerStub.getInstance().isPlayerFullScreen(context)
    }

    override fun getLogoView(): View? = mLogo

    /**
     * Errors and results that are not ok are ignored, so the ad slots keep whatever they already
     * show.
     */
    fun getPageData(pageId: String?) {
        CmsRequests.getPage(pageId, object : CmsResultCallback {
            override fun onCmsResult(json: String?, requestId: Long) {
                val result = JsonUtils.fromJsonType<ModelResult<List<Page>>>(json, object : TypeToken<ModelResult<List<Page>>>() {}.type)

                if (result == null || !result.isOk) {
                } else {
                    val pageList = result.data
                    this@TopView.setPage(result.data)
                }
            }

            override fun onCmsError(requestId: Long, code: String?, desc: String?) {
            }
        })

    }

    /**
     * Closes every button's popup, called when full screen starts, when focus arrives, on pause,
     * on destroy and from cleanTask.
     */
    fun hidPopuView() {
        history?.onPopUpDismiss()
        home?.onPopUpDismiss()
        search?.onPopUpDismiss()
        user?.onPopUpDismiss()
        filter?.onPopUpDismiss()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            // Starts the main page with CLEAR_TASK and then finishes every activity on the stack.
            R.id.home -> {//首页
                favorite("首页")
                context.startActivity(Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
                ActivityStacks.get().finishAllActivity()
            }
            R.id.search -> {//搜索
                favorite("搜索")
                val sensorTarget = SensorDataSdk.getSensorTarget(v?.context)
                sensorTarget?.setPubValue(SensorDataSdk.PubData("searchWay", mSearchWay))
                jumpSearchActivity()
            }
            R.id.history -> {//历史
                favorite("历史")
                context.startActivity(Intent(context, CollectionDetailActivity::class.java).apply {
                    putExtra("action_type", "OPEN_HISTORY")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
            //筛选页面按钮
            R.id.filter -> {
                favorite("筛选")
                context.startActivity(Intent(context, BuildFilterActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
            //用户按钮
            R.id.user -> {
                if (mUseTo == USE_TO_DETAIL) {
                    if (!UCUtils.isLogined()) {
                        favorite("登录")
                        upLoadQrCodeView()
                        user?.let {
                            // Silent login mode opens the login loading activity; otherwise the QR
                            // login popup is shown and the button's own popup is closed.
                            if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
                                ChannelActionsManager.getChannelActions().openLoginLoadingActivity(context, false)
                            } else {
                                LoginUtil.showLoginPopup(context, it, null)
                                it.onPopUpDismiss()
                            }
                        }
                    } else {
                        favorite("我的")
                        UserCenter.jumpUserCenter(UserCenterActivity::class.java.name, null)
                    }
                } else {
                    if (UCUtils.isLogined()) {
                        favorite("我的")
                        UserCenter.jumpUserCenter(UserCenterActivity::class.java.name, null)
                    } else {
                        favorite("登录")
                        upLoadQrCodeView()
                        user?.let {
                            if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
                                ChannelActionsManager.getChannelActions().openLoginLoadingActivity(context, false)
                            } else {
                                LoginUtil.showLoginPopup(context, it, null)
                                it.onPopUpDismiss()
                            }
                        }
                    }
                }
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Teardown removes the lifecycle observer, destroys the rotation, removes the player observer,
     * closes popups, cancels both timers and cancels the scope, which also ends any coroutines
     * still running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val ctx = context
        if (ctx is LifecycleOwner) {
            ctx.lifecycle.removeObserver(this)
        }
        mLooperTask?.onDestroy()
        mLooperTask = null
        mPlayerObserver?.let {
            PlayerObservable.get().deleteObserver(it)
            mPlayerObserver = null
        }
        hidPopuView()
        cancleTimer()
        timerPayResult?.cancel()
        timerPayResult = null
        scope.cancel()
    }


    /**
     * The listener is notified and the user info is stored before the button updates, so
     * setUserIcon below reads the new avatar.
     */
    override fun onLoginStateChange(state: Int, userState: UserProvider.UserState?) {
        mOnUserInfoChange?.onUserInfoChange()
        this.mUserInfo = userState?.userInfo
        when (state) {
            // State 0 restores the login label and the default login icon.
            0 -> {
                user?.setText(" 登录")
                setUserIcon(false)
            }
            1 -> {
                // In silent login mode the button is hidden. If it held focus, checkHasFocus is
                // posted so it runs after the hide has moved focus.
                if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
                    if (hasFocus()) {
                        user?.post(Runnable {
                            checkHasFocus()
                        })
                    }
                    user?.visibility = View.GONE
                } else if (userState?.userInfo != null) {
                    user?.setText(" 我的")
                    mUserDefMode?.let {
                        setUserIcon(it == 1 || hasFocus())
                    } ?: let {
                        setUserIcon(true)
                    }

                }
            }
        }
        // onLoginChange is forwarded only while the button is visible.
        if (user?.visibility == VISIBLE) {
            user?.onLoginChange()
        }

    }

    /**
     * Pairs with onResume: the login listener and the global focus listener are removed, and the
     * rotation is destroyed with its popups closed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val provider = HostProviders.getProvider(UserProvider::class.java)
        provider?.removeListener(this)
        viewTreeObserver.removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
        mLooperTask?.onDestroy()
        mLooperTask = null
        hidPopuView()

    }


    /** Stops the popup rotation while the bar is hidden (lock-top, filter results). */
    fun cleanTask() {
        mLooperTask?.onDestroy()
        mLooperTask = null
        hidPopuView()
    }

    /**
     * Registers the login listener and the focus listener that drives setTextChange.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val provider = HostProviders.getProvider(UserProvider::class.java)
        provider?.addListener(this)

        viewTreeObserver.addOnGlobalFocusChangeListener(onGlobalFocusChangeListener)
    }

    /**
     * indexOfChild gives -1 when child is not a direct child, and requestDefaultFocus treats -1 as
     * having no saved child.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        index = indexOfChild(child)
    }

    override fun requestChildRectangleOnScreen(child: View, rectangle: Rect, immediate: Boolean): Boolean {
        return super.requestChildRectangleOnScreen(child, rectangle, immediate)
    }

    /** 请求默认焦点*/
    fun requestDefaultFocus() {
        if (index >= 0) {
            val childAt = this.getChildAt(index)
            if (childAt?.requestFocus() != true) {
                requestFocus()
            }
        } else {
            requestFocus()
        }
    }

    /**
     * Clears the programs bound to both ad slots.
     */
    fun setAdNull() {
        adPos1?.bindProgram(null)
        adPos2?.bindProgram(null)
    }

    /**
     * Only stores the item; it is read later by checkPay and setLoginPopu.
     */
    fun setContent(any: Any?) {

        this.any = any
    }

    /**
     * A null content is stored, but the ad slots keep their previous data.
     */
    fun setData(content: Content?) {
        this.content = content
        content?.let {
            adPos1?.setData(it)
            adPos2?.setData(it)
        }
    }

    /**
     * LEFT focuses home; RIGHT focuses the first visible ad slot and falls back to the user
     * button; any other value does nothing.
     */
    fun setDirection(direction: String?) {
        if (direction == LEFT) {
            home?.requestFocus()
        } else if (direction == RIGHT) {
            if (adPos1?.adVisible == true) {
                adPos1?.requestFocus()
            } else if (adPos2?.adVisible == true) {
                adPos2?.requestFocus()
            } else {
                user?.requestFocus()
            }
        }
    }

    fun setHasFocusCallBack(callBack: ((Boolean) -> Unit)?) {
        mHasFocusCallback = callBack
    }

    /**
     * Only a QRCodeLayout starts the flow. The coroutine stops at once if already logged in,
     * otherwise it fetches a login entity, shows its QR URL, starts the result poll and reports
     * the code view.
     */
    override fun setLoginPopu(img: View?) {
        if (img is QRCodeLayout) {
            launch (handler) {
                if (UCUtils.isLogined()) {
                    return@launch
                }
                // Without a stored item the pay URL is built from a null bundle.
                val bundle = if (any == null) {
                    null
                } else {
                    ContentBundles.buildBundle(any)
                }
                var redirectUrl: String = ""
                redirectUrl = VipPayUrlBuilder.buildPayUrl(bundle, redirectUrl)
                // A null login response ends the coroutine without showing a QR code or starting
                // the poll.
                val login: LoginEntity = UserCenterRequest.login(redirectUrl) ?: return@launch
                login.verification_uri?.let {
                    img.setQRUrl(it)
                }
                Logger.d("LoginUtil", "轮询登录结果")
                splash(login)
                upLoadQrCodeView()
                SensorDataSdk.getSensorTarget(context)?.trackEvent("codeView")

            }
        }

    }

    /**
     * Only the first page is used. Its program locations pick the slot: 1 binds to adPos1 with
     * true, 2 binds to adPos2 after setting this as its callback, and other locations are ignored.
     */
    fun setPage(pageList: List<Page>?) {
        if (pageList != null && pageList.isNotEmpty()) {
            val page = pageList?.getOrNull(0)

            page?.let {
                val programs = it.programs
                val sensorTarget = SensorDataSdk.getSensorTarget(context)
                if (sensorTarget != null) {
                    // Smart and mine pages set their page type before the programs are bound.
                    if (mUseTo == USE_TO_SMART) {
                        sensorTarget.putValue("currentPageType", "智能区块详情页")
                    } else if (mUseTo == USE_TO_MINE) {
                        sensorTarget.putValue("original_substancename", "我的页")
                        sensorTarget.putValue("currentPageType", "我的页")
                    }
                }
                if (null != programs && programs.isNotEmpty()) {
                    loop@ for (index in programs.indices) {
                        val program = programs[index]
                        when (program.location) {
                            1 -> {
                                this.adPos1?.bindProgram(program, true)
                            }
                            2 -> {
                                // On special and smart pages a location-2 program is skipped;
                                // programs after it are still placed.
                                if (mUseTo == USE_TO_SPECIAL || mUseTo == USE_TO_SMART) {
                                    continue@loop
                                }
                                this@TopView.adPos2?.setAdPosCallback(this)

                                this@TopView.adPos2?.bindProgram(program)
                            }
                        }
                    }
                }
            }
        }
    }

    fun setSearchWay(searchWay: String) {
        mSearchWay = searchWay
    }

    /**
     * Repeated values return at once; a null value is stored but changes nothing else.
     */
    fun setTextChange(gainFocus: Boolean?) {

        if (mGainFocus == gainFocus) {
            return
        }
        mGainFocus = gainFocus
        gainFocus?.run {
            val focused = this
            // Gaining focus stops the rotation and closes its popups, but only when a task exists.
            if (this) {
                if (mLooperTask != null) {
                    this@TopView.gainFocus = true
                    mLooperTask?.stop()
                    hidPopuView()
                }

            } else if (!UCUtils.isLogined()) {
                appendTarget()
            }
            if (UCUtils.isLogined()) {
                mUserDefMode?.let {
                    setUserIcon(it == 1 || focused)
                } ?: let {
                    setUserIcon(true)
                }
            } else {
                setUserIcon(false)
            }
            // Button labels are visible only while the bar has focus.
            history?.setTextVisible(focused)
            home?.setTextVisible(focused)
            search?.setTextVisible(focused)
            user?.setTextVisible(focused)
            filter?.setTextVisible(focused)
        }


    }


    /**
     * true shows the stored avatar at 32px with 4px offsets and does nothing if there is no user
     * info. false clears the icon and shows the login selector at 40px with no offsets.
     */
    fun setUserIcon(isShowUserAvatar: Boolean) {
        if (isShowUserAvatar) {
            mUserInfo?.run {
                // An unchanged avatar returns early, so the icon is not reloaded on every focus
                // change.
                if (user?.getIcon() == mUserInfo?.avatar) {
                    return
                }
                user?.apply {
                    this.setIconLayout(context.resources.getDimensionPixelOffset(R.dimen.width_32px), context.resources.getDimensionPixelOffset(R.dimen.width_32px), context.resources.getDimensionPixelOffset(R.dimen.width_4px), context.resources.getDimensionPixelOffset(R.dimen.width_4px))
                }
                user?.setIcon(this?.avatar)
            }
        } else {
            user?.setIcon("")
            user?.apply {
                this.setIconLayout(context.resources.getDimensionPixelOffset(R.dimen.width_40px), context.resources.getDimensionPixelOffset(R.dimen.width_40px), 0, 0)
            }
            user?.setIcon(R.drawable.selector_login)
        }
    }

    /**
     * These callbacks have no effect on this bar.
     */
    override fun dismissLogoView() {}
    override fun setTextView(programsBean: Program?) {}
    override fun onViewReset() {}
    fun onCallPosTopWindowReset() {}
    fun setShowLogo(show: Boolean) {}

    /**
     * Delegates to the MainScope field, so every launch in this class is tied to that scope and
     * its cancellation.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

}
