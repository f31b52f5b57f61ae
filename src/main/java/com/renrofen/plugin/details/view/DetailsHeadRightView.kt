/*
 * Shows the right-hand header of a detail page: title, update line, metadata, description and a
 * row of action buttons, with their focus rules and click tracking. The constructor inflates the
 * layout and wires clicks, then setContent fills the text fields and calls setCorner,
 * setViewVisible and getPerson in that order. setViewVisible decides from the content's vipFlag
 * which of the vip, vip_pay and check buttons to show, often in delayed or asynchronous callbacks.
 * Whenever a button that holds focus is about to be hidden, focus is moved to fullScreen first.
 * When a hidden button is shown while fullScreen holds focus, setDefaultFocus moves focus onto it.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.Person
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.QueryPersons
import com.renrofen.MainHandler
import com.renrofen.TimeUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.util.TextJoiner
import com.renrofen.plugin.details.util.PageButtonClickTracker
import com.renrofen.plugin.details.views.PosRightWindowView
import com.renrofen.plugin.details.remind.UpdateRemindHelper
import com.renrofen.plugin.usercenter.util.PayUtils
import com.renrofen.plugin.usercenter.util.PayAuthCallback
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.view.FrameLayoutFocusView
import com.renrofen.util.FocusManager
import com.renrofen.util.CmsLiveUtil
import com.renrofen.util.DateFormatUtil
import com.renrofen.util.FeatureUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class DetailsHeadRightView : FrameLayout, OnClickListener {
    private var title: TextView? = null
    private var content: Content? = null
    private var recentMsg: TextView? = null
    private var update: SelectorView? = null
    private var fullScreen: SelectorView? = null
    private var vipPay: SelectorView? = null
    private var areaAirtimeVideoType: TextView? = null
    private var directorActors: TextView? = null
    private var description: TextView? = null
    private var briefIntroduction: TextView? = null
    private var describes: FrameLayoutFocusView? = null
    private var corner1: ImageView? = null
    private var posRight: PosRightWindowView? = null
    /**
     * Stored by both setSelect overloads and read back by getSelect; only the non-null overload
     * also restyles the collect button.
     */
    private var select: Boolean? = false

    //相关演员
    private var person: Person? = null
    /**
     * Read from the showCollect XML attribute in initalized, defaulting to true; when false the
     * collect button is set to GONE right after inflation.
     */
    private var showCollect: Boolean = true
    /**
     * External listener set through setViewOnClickListener; onClick forwards every click to it
     * before handling describes itself.
     */
    private var listener: OnClickListener? = null
    private var living: View? = null
    private val handler = CoroutineExceptionHandler { _, _ -> }
    internal val TAG = "DetailsHeadRightView"

    /**
     * Only the attribute-set constructor exists, so all setup, including the showCollect
     * attribute, happens in initalized during construction.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initalized(attrs)
    }

    /**
     * Returns early when the content has no person ids, or when the DETAILPAGE_PERSONLIB_SHOW boot
     * value is exactly "1".
     */
    private fun getPerson() {
        if (this.content?.personIds == null || this.content?.personIds?.size == 0) {
            return
        }
        if (TextUtils.equals("1", BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW"))) {
            return
        }
        val queryPersons = QueryPersons()
        queryPersons.ids = this.content?.personIds
        queryPersons.ts = (System.currentTimeMillis()).toString() + ""
    }

    /**
     * Stops any running animation on each view before setting it to GONE, so a hidden button does
     * not keep animating.
     */
    internal fun goneView(vararg view: View) {
        view.forEach {
            it.clearAnimation()
            it.visibility = View.GONE
        }
    }

    /**
     * Builds the page-button click event with a reflectively created PageButtonClickTracker. The
     * button type is "简介" only for the description button and "按钮" for all others. Program fields
     * fall back to empty strings when content is null. Any exception during tracking is swallowed,
     * so a tracking failure never breaks the click.
     */
    private fun uploadSensorPageButtonClick(content: Content?, substancename: String) {
        context?.let {
            try {
                val target = PageButtonClickTracker::class.java.newInstance()
                target.mDetailButName(substancename)
                target.mAppPageName("详情页")
                target.mPublicButtonType(if (TextUtils.equals("简介", substancename)) substancename else "按钮")
                target.mPageProgramID(if (content != null) content.contentID else "")
                target.mPageProgramName(if (content != null) content.title else "")
                target.mPageProgramType(if (content != null) content.contentType else "")
                target.mPageFirstTVType(if (content != null) content.videoType else "")
                target.mPageSecondTVType(if (content != null) content.videoClass else "")
                target.mDetailRecColumnName("")
                target.mDetailRecColumnID("")
                target.isFirstLeve("1")
                target.onCornerAction(it, null)
            } catch (e: Exception) {
                // tracking failures are ignored
            }
        }

    }

    /**
     * Sends updateRemindSuc with the content's ids and types. If SensorDataSdk returns no target,
     * nothing is tracked.
     */
    private fun updateremindsuc(content: Content?) {
        SensorDataSdk.getSensorTarget(context)?.let {
            it.putValue("substanceid", content?.contentID)
            it.putValue("substancename", content?.title)
            it.putValue("firstLevelProgramType", content?.videoType)
            it.putValue("secondLevelProgramType", content?.videoClass)
            it.putValue("contentType", content?.contentType)
            it.trackEvent("updateRemindSuc")
        }

    }

    /**
     * Overrides focus movement only on ACTION_DOWN. Up from any button in the row goes to
     * describes, and up from describes goes to update when it is visible. Down from update goes to
     * describes, and down from describes goes to fullScreen. Cases not handled here, including
     * every key-up event, fall through to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val v = findFocus()
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // A view that is GONE cannot hold focus, so a hidden collect, vip, vip_pay or
                    // check button simply fails this test.
                    if (fullScreen?.hasFocus() == true || findViewById<SelectorView>(R.id.collect).hasFocus() ||
                            findViewById<SelectorView>(R.id.vip).hasFocus() ||
                            findViewById<SelectorView>(R.id.vip_pay).hasFocus() ||
                            posRight?.hasFocus() == true ||
                            findViewById<SelectorView>(R.id.check).hasFocus()) {
                        describes?.requestFocus()
                        return true
                    } else if (describes?.hasFocus() == true) {
                        // If update is not visible, up from describes is not consumed and falls
                        // through to the default dispatch below.
                        if (update?.visibility == View.VISIBLE) {
                            update?.requestFocus()
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (update?.hasFocus() == true) {
                        describes?.requestFocus()
                        Logger.e(TAG,"dispatchKeyEvent: 1")
                        return true
                    } else if (describes?.hasFocus() == true) {
                        fullScreen?.requestFocus()
                        Logger.e(TAG,"dispatchKeyEvent: 2")
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (describes?.hasFocus() == true) {
                        // Right is swallowed on describes and update, so neither passes focus
                        // sideways.
                        return true
                    }
                    if (update?.hasFocus() == true) {
                        return true
                    }
                    // For other focused views, the next focus to the right is searched only inside
                    // this view. The event is consumed even when nothing is found, so right never
                    // moves focus out of this header.
                    val next = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_RIGHT)
                    next?.requestFocus()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun fullScreenOrDescribesHasFocus(): Boolean {
        // The double-bang asserts both views were found at inflation. Because of the
        // short-circuit, describes is only checked when fullScreen does not have focus.
        return fullScreen?.hasFocus()!! || describes?.hasFocus()!!
    }

    fun getSelect(): Boolean? {
        return select
    }
    /**
     * True only when the update button is VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    fun getUpadateVisibile(): Boolean {
        return update?.visibility == View.VISIBLE
    }

    fun initalized(attrs: AttributeSet?) {
        this.clipChildren = false
        this.clipToPadding = false
        // The typed array is recycled right after showCollect is read, and before the layout is
        // inflated.
        val obtainStyledAttributes = context.resources.obtainAttributes(attrs, R.styleable.DetailsHeadRightView)
        obtainStyledAttributes?.let {
            showCollect = it.getBoolean(R.styleable.DetailsHeadRightView_showCollect, true)
            obtainStyledAttributes.recycle()
        }
        // Inflates straight into this FrameLayout, so every findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.details_head_right, this)
        title = findViewById(R.id.title)
        title?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        recentMsg = findViewById(R.id.recentMsg)
        update = findViewById(R.id.update)
        fullScreen = findViewById(R.id.fullScreen)
        // With the window player enabled, the button reads "播放" and uses the play selector;
        // otherwise it reads "全屏" with the fullscreen selector.
        if (!SystemConfig.dmlCenter.isWindowPlayerDisabled) {
            fullScreen?.setImgBg(R.drawable.selector_play)
            fullScreen?.setText("播放")
        } else {
            fullScreen?.setImgBg(R.drawable.selector_fullscreen)
            fullScreen?.setText("全屏")
        }
        vipPay = findViewById(R.id.vip_pay)
        areaAirtimeVideoType = findViewById(R.id.areaAirtimeVideoType)
        directorActors = findViewById(R.id.directorActors)
        description = findViewById(R.id.description)
        briefIntroduction = findViewById(R.id.brief_introduction)
        describes = findViewById(R.id.describes)
        corner1 = findViewById(R.id.corner1)
        posRight = findViewById(R.id.posRight)
        living = findViewById(R.id.living)
        fullScreen?.setOnClickListener(this)
        describes?.setOnClickListener(this)
        if (!showCollect) {
            findViewById<SelectorView>(R.id.collect).visibility = View.GONE
        }
        findViewById<SelectorView>(R.id.collect)?.setOnClickListener(this)
        findViewById<SelectorView>(R.id.vip)?.setOnClickListener(this)
        vipPay?.setOnClickListener(this)
        findViewById<SelectorView>(R.id.ticket)?.setOnClickListener(this)
        findViewById<SelectorView>(R.id.check).setOnClickListener(this)
        update?.setOnClickListener {
            uploadSensorPageButtonClick(content, "更新提醒")
            SensorDetailViewLog.uploadHeadViewButtonClick(context,content,"更新提醒","按钮")
            // The second argument is whether the icon currently shows selector_update. The
            // callback's boolean picks the icon afterwards, and a true result also sends the
            // updateRemindSuc event.
            UpdateRemindHelper.toggleUpdateRemind(context, update?.imgBg == R.drawable.selector_update, content) {
                if (it) {
                    update?.setImgBg(R.drawable.selector_update)
                    updateremindsuc(content)
                } else {
                    update?.setImgBg(R.drawable.selector_unupdate)
                }
            }
        }
        // describes scales to 1.02 through FocusManager while focused and is restored when focus
        // leaves.
        describes?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                FocusManager.getInstance().focusIn(v, 1.02f)
            } else {
                FocusManager.getInstance().focusOut(v)
            }
        }
    }

    /**
     * The external listener sees every click first. Only describes is handled here: it tracks the
     * click and opens the details pop window with the current content and person.
     */
    override fun onClick(v: View?) {
        listener?.onClick(v)
        when (v?.id) {
            R.id.describes -> {
                uploadSensorPageButtonClick(content, "简介")
                SensorDetailViewLog.uploadHeadViewButtonClick(context,content,"简介","简介")
                val window = TencentDetailsPopWindow()
                window.show(context, this, content, person)
                // Resets the pop window's shared isShowing flag when the window closes.
                window.setOnDismissListener {
                    TencentDetailsPopWindow.isShowing = false
                }
            }
        }
    }

    /**
     * Stores content first, because setCorner, setViewVisible, getPerson and the click handlers
     * all read it later.
     */
    fun setContent(content: Content?) {
        this.content = content
        posRight?.setData(content)
        title?.text = content?.title
        // The selected state is set 200 ms after the text, not at once; in a TextView, selection
        // is what lets a marquee scroll when the layout uses one.
        postDelayed({ title?.isSelected = true }, 200)
        val updateTime = content?.recentMsg

        // Area, airtime and video type are joined with empty parts skipped, so missing fields
        // leave no gaps.
        val areas = TextJoiner.joinNonEmpty(content?.area, content?.airtime, content?.videoType)

        val actors = TextUtils.isEmpty(content?.director)

        // A director or actor value of "无" is treated like an empty one. For example, director "无"
        // with actors "A" yields only the "主演:A" part.
        val actorsBuider = TextJoiner.joinNonEmpty(if (actors || "无" == content?.director) "" else "导演:${content?.director}",
                if (TextUtils.isEmpty(content?.actors) || "无" == content?.actors) "" else "主演:${content?.actors}")
        val desc = content?.description
        when {
            // A non-empty review list wins: the line shows "更新至:" plus the formatted start time of
            // the first review. Otherwise the plain recentMsg is used, and updateRecentMsg hides
            // the line when that is empty.
            content?.review != null && content.review.size > 0 -> updateRecentMsg("更新至:" + DateFormatUtil.formatDate(content.review[0].startTime))
            else -> updateRecentMsg(updateTime)
        }
        // These fields are only switched to VISIBLE here, and only when there is text to show.
        if (!areas.isNullOrEmpty()) {
            areaAirtimeVideoType?.visibility = View.VISIBLE
            areaAirtimeVideoType?.text = areas
        }
        if (!actorsBuider.isNullOrEmpty()) {
            directorActors?.visibility = View.VISIBLE
            directorActors?.text = actorsBuider
        }

        if (!desc.isNullOrEmpty()) {
            description?.text = desc
            description?.visibility = View.VISIBLE
            // A description longer than 21 characters also shows the brief-introduction view. For
            // example, 30 characters shows it, but exactly 21 does not.
            if (desc.length > 21) {
                briefIntroduction?.visibility = View.VISIBLE
            }
        }
        // Corners and button visibility are applied after the text, and getPerson runs last.
        setCorner(content)
        setViewVisible(content)
        this.getPerson()
    }

    fun setCorner(content: Content?) {
        if (content != null) {
            // This is a substring test against "1|3|4", so flags 1, 3 and 4 load the VIP corner;
            // an empty flag does not.
            if (!content.vipFlag.isNullOrEmpty() && "1|3|4".contains(content.vipFlag)) {
                val corner = DetailCorner(content.vipProductId)
                loadSuperscript(corner1, corner)
            }
            // The multiview corner is shown only when the first live URL has minor streams.
            if (!content.liveUrls.isNullOrEmpty() && !content.liveUrls.getOrNull(0)?.minorStreams.isNullOrEmpty()) {
                val baseUrl = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1")
                // An empty MULTIVIEW_CORNER value exits setCorner without showing video_corner;
                // the VIP corner above has already been handled by then.
                if (baseUrl.length <= 0) {
                    return
                }
                findViewById<ImageView>(R.id.video_corner).visibility = View.VISIBLE
                val builder = IImageLoader.Builder(findViewById(R.id.video_corner), context, baseUrl).setScaleType(ImageView.ScaleType.FIT_CENTER)
                ImageLoader.loadImage(builder)
            }
        }
    }

    /**
     * Only the first matching corner item is used. The target is made visible only when that item
     * has an image URL.
     */
    private fun loadSuperscript(target: ImageView?, `object`: Any?) {
        val list = SuperScriptManager.getInstance().findSuitCornerItem(`object`, 0)
        if (list != null && list.size > 0) {
            val url = list[0].cornerImg
            if (url != null) {
                Logger.e(TAG, "loadSuperscript: $url")
                target?.visibility = View.VISIBLE
                val builder = IImageLoader.Builder(target, target?.context, url).setScaleType(ImageView.ScaleType.FIT_CENTER)
                ImageLoader.loadImage(builder)
            }
        }
    }

    /**
     * Focus goes to the first visible button in the order vip, vip_pay, check, and falls back to
     * fullScreen. For example, when vip is hidden and vip_pay is visible, vip_pay gets focus.
     */
    fun setDefaultFocus() {
        if (findViewById<SelectorView>(R.id.vip).visibility == View.VISIBLE) {
            findViewById<SelectorView>(R.id.vip).requestFocus()
        } else if (findViewById<SelectorView>(R.id.vip_pay).visibility == View.VISIBLE) {
            findViewById<SelectorView>(R.id.vip_pay).requestFocus()
        } else if (findViewById<SelectorView>(R.id.check).visibility == View.VISIBLE) {
            findViewById<SelectorView>(R.id.check).requestFocus()
        } else {
            fullScreen?.requestFocus()
        }
        Logger.e(TAG, "setDefaultFocus: ")

    }

    fun setFullScreenFocus() {
        fullScreen?.requestFocus()
    }

    /**
     * Passes the program to posRight together with the content stored by setContent.
     */
    fun setProgram(program: Program) {
        posRight?.setProgram(program, content)
    }

    fun setSelect(select: Boolean?) {
        this.select = select
    }

    fun setUpdateRequestFocus() {
        update?.requestFocus()
    }

    fun setViewOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Only vipFlag values "1", "3" and "4" change anything; null content and any other flag leave
     * the buttons untouched.
     */
    fun setViewVisible(content: Content?) {
        content ?: return
        when (content.vipFlag) {
            "1" -> {
                // Runs the pay check in a new main-scope coroutine, and errors thrown there are
                // only logged.
                MainScope().launch(CoroutineExceptionHandler { _, throwable ->
                    Logger.e(TAG, "setViewVisible: ${throwable.message}")
                }) {
                    PayUtils.checkPayAuth(content, object : PayAuthCallback {
                        override fun onPayAuthResult(isAuth: Boolean) {
                            if (isAuth) {
                                // Focus moves off vipPay before it is hidden, so focus never stays
                                // on a GONE view.
                                if (vipPay?.hasFocus() == true) {
                                    fullScreen?.requestFocus()
                                }
                                vipPay?.clearAnimation()
                                vipPay?.visibility = View.GONE
                            } else {
                                // If vipPay was hidden while fullScreen held focus, it is shown
                                // first, and setDefaultFocus then moves focus onto it (or onto
                                // vip, if vip is visible). In every case vipPay ends up visible.
                                if (vipPay?.visibility != View.VISIBLE) {
                                    if (fullScreen?.hasFocus() == true) {
                                        vipPay?.visibility = View.VISIBLE
                                        setDefaultFocus()
                                    }
                                }
                                vipPay?.visibility = View.VISIBLE
                            }
                        }
                    })
                }
            }
            "3" -> {
                // Same pattern for the vip button: it is always shown, and takes default focus
                // only if it was hidden while fullScreen was focused.
                if (findViewById<SelectorView>(R.id.vip).visibility != View.VISIBLE) {
                    if (fullScreen?.hasFocus() == true) {
                        findViewById<SelectorView>(R.id.vip).visibility = View.VISIBLE
                        setDefaultFocus()
                    }
                }
                findViewById<SelectorView>(R.id.vip).visibility = View.VISIBLE
            }
            "4" -> {
                // Without live parameters, the rights query starts after 500 ms on the main
                // handler. The method then returns, so the 4K and live-time checks below do not
                // run.
                if (content.liveParam.isNullOrEmpty()) {
                    MainHandler.getInstance().postDelayed({
                        UserCenter.getProgramRights(content.contentUUID, "NEWTV") { s, bundle ->
                            if ("member_open_good" == s) {
                                if (vipPay?.hasFocus() == true || findViewById<SelectorView>(
                                        R.id.check
                                    ).hasFocus()
                                ) {
                                    fullScreen?.requestFocus()
                                }
                                goneView(
                                    findViewById<SelectorView>(R.id.vip_pay),
                                    findViewById<SelectorView>(R.id.check)
                                )
                            } else {
                                UserCenter.getTicketsWait(content.contentUUID, object : ITicketsWaitCallBack {
                                    override fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?) {
                                        if (hasTicket) {
                                            // vip_pay's focus is read before goneView hides it,
                                            // because once hidden it can no longer report focus.
                                            val hasFocus = findViewById<SelectorView>(R.id.vip_pay).hasFocus()
                                            goneView(
                                                findViewById<SelectorView>(R.id.vip),
                                                findViewById<SelectorView>(R.id.vip_pay)
                                            )
                                            // checkPointStatus is called only when check was GONE
                                            // at this point, before it is shown below.
                                            if (findViewById<SelectorView>(R.id.check).visibility == View.GONE) {
                                                LoginUtil.checkPointStatus(context, content)
                                            }
                                            if (findViewById<SelectorView>(R.id.check).visibility != View.VISIBLE) {
                                                // check takes default focus only when fullScreen or
                                                // the just-hidden vip_pay held focus; otherwise it
                                                // is shown without moving focus.
                                                if (fullScreen?.hasFocus() == true || hasFocus) {
                                                    findViewById<SelectorView>(R.id.check).visibility = View.VISIBLE
                                                    setDefaultFocus()
                                                }
                                            }
                                            findViewById<SelectorView>(R.id.check)?.visibility = View.VISIBLE
                                        } else {
                                            // The mirror case without a ticket: check's focus is
                                            // recorded, vip and check are hidden, and vip_pay is
                                            // shown.
                                            val hasFocus = findViewById<SelectorView>(R.id.check).hasFocus()
                                            goneView(
                                                findViewById<SelectorView>(R.id.vip),
                                                findViewById<SelectorView>(R.id.check)
                                            )
                                            if (findViewById<SelectorView>(R.id.vip_pay).visibility != View.VISIBLE) {
                                                if (fullScreen?.hasFocus() == true || hasFocus) {
                                                    findViewById<SelectorView>(R.id.vip_pay).visibility = View.VISIBLE
                                                    setDefaultFocus()
                                                }
                                            }
                                            findViewById<SelectorView>(R.id.vip_pay)?.visibility = View.VISIBLE
                                        }
                                    }
                                })
                            }
                        }
                    }, 500)
                    return
                }
                // When the content is flagged as 4K and the device does not support 4K, vipPay is
                // hidden and no pay check is made.
                if (CmsLiveUtil.isEnabledFlag(content.vip4kFlag) && !FeatureUtil.isSupport4K()) {
                    if (vipPay?.hasFocus() == true) {
                        fullScreen?.requestFocus()
                    }
                    vipPay?.clearAnimation()
                    vipPay?.visibility = View.GONE
                    return
                }
                val currentTimeMillis = TimeUtil.currentTimeMillis()
                // Only the first live parameter is used. Once the current time has reached its
                // live time, vipPay is hidden without a pay check.
                if (currentTimeMillis >= CmsLiveUtil.getLiveTimeMillis(content.liveParam[0])) {
                    if (vipPay?.hasFocus() == true) {
                        fullScreen?.requestFocus()
                    }
                    vipPay?.clearAnimation()
                    vipPay?.visibility = View.GONE
                    return
                }
                // Before the live time, the same pay-auth handling as flag "1" runs, but after a
                // 500 ms delay on the main handler instead of in a coroutine.
                MainHandler.getInstance().postDelayed({
                    PayUtils.checkPayAuth(content,object :PayAuthCallback{
                        override fun onPayAuthResult(isAuth: Boolean) {
                            if (isAuth) {
                                if (vipPay?.hasFocus() == true) {
                                    fullScreen?.requestFocus()
                                }
                                vipPay?.clearAnimation()
                                vipPay?.visibility = View.GONE

                            } else {
                                if (vipPay?.visibility != View.VISIBLE) {
                                    if (fullScreen?.hasFocus() == true) {
                                        vipPay?.visibility = View.VISIBLE
                                        setDefaultFocus()
                                    }
                                }
                                vipPay?.visibility = View.VISIBLE
                                }
                        }
                    })
                }, 500)
            }
        }
    }

    /**
     * vis is passed straight to setVisibility, so callers supply VISIBLE, INVISIBLE or GONE.
     */
    fun showLiving(vis: Int) {
        living?.visibility = vis
    }


    fun updateRecentMsg(msg: String?) {

        // An empty or null message makes the line INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (msg.isNullOrEmpty()) {
            this.recentMsg?.visibility = View.INVISIBLE
        } else {
            this.recentMsg?.visibility = View.VISIBLE
            this.recentMsg?.text = msg
        }

    }

    /**
     * A non-null Boolean argument resolves to this overload rather than the nullable one. It also
     * switches the collect icon and label between "已收藏" and "收藏".
     */
    fun setSelect(select: Boolean){
        Logger.e(TAG, "setSelect: $select")
        this.select = select
        if (select) {
            findViewById<SelectorView>(R.id.collect).setImgBg(R.drawable.selector_collection)
            findViewById<SelectorView>(R.id.collect).setText("已收藏")
        } else {
            findViewById<SelectorView>(R.id.collect).setImgBg(R.drawable.selector_uncollection)
            findViewById<SelectorView>(R.id.collect).setText("收藏")
        }
    }
}
