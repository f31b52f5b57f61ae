/*
 * Shows a first-launch consent screen and lets the app continue only after the user agrees.
 * onCreate runs initViews, which reads the stored consent flag. If consent is still needed and the
 * channel allows the screen, initViews builds the consent view and a full-screen confirmation
 * popup but does not attach either. checkAccredit then stores the container and may first show a
 * rename notice; checkAccreditState either attaches the consent view or calls the abstract
 * onAccreditGranted. Agreeing saves the flag, uploads the granted permissions and reaches
 * onAccreditGranted through AccreditHandler, while refusing from the popup exits the app.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.ChannelActionsManager
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.cms.AccreditObservable
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Authorization
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.util.DeviceUtil
import com.renrofen.util.FocusKeeper
import com.renrofen.util.ToastUtils

import kotlin.jvm.JvmField

import tv.newtv.plugin.mainpage.R

/**
 * 首开授权页
 */
@NBSInstrumented
abstract class AccreditActivity : Activity(), ISensorData, View.OnClickListener {

    companion object {
        val TAG: String? = AccreditActivity::class.simpleName
        /**
         * The two message codes keep AccreditHandler and RecordNumberHandler apart, since each
         * handler only acts on its own `what` value.
         */
        const val MSG_ACCREDIT = 0x01
        /**
         * Config key that counts how often the rename notice was dismissed; once it reaches 2, the
         * notice is no longer shown.
         */
        const val CHANGE_NAME_TIMES_KEY = "change_name_notification_times"
        const val MSG_WELCOME_NUMBER = 0x02
    }
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    private val userProtocolQuery = "?page=userProtocol"
    private val ppmProtocolQuery = "?page=ppmProtocol"
    private var sensorTarget: ISensorTarget? = null
    @JvmField
    var accredited: Boolean = false
    /**
     * Stays -1 until initViews reads "set_unaccredit_2" from config. 0 means the consent screen
     * still has to be shown, and the agree click sets it to 1 in memory and in config.
     */
    @JvmField
    var unaccreditState = -1 // 0开启 1 关闭
    private var agreeButton: TextView? = null
    private var agreeButton2: TextView? = null
    private var cancelButton: TextView? = null
    private var cancelButton2: TextView? = null
    private var softLink: TextView? = null
    private var protectedLink: TextView? = null
    private var accreditView: View? = null
    private var recordNumberView: TextView? = null
    private var container: ViewGroup? = null
    private var popupContent: View? = null
    /**
     * Both handlers are created with the no-arg constructor while the activity is being built, so
     * they post to the looper of that thread.
     */
    private val handler = AccreditHandler()
    private val recordNumberHandler = RecordNumberHandler()
    private var popupWindow: PopupWindow? = null
    @JvmField
    var sensorKey = System.currentTimeMillis().toString()
    private var changeNameView: View? = null
    override fun getSensorKey(): String {
        return sensorKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Pending handler messages are removed here so that a queued MSG_ACCREDIT or a record-number
     * retry cannot run after destroy. The popup is dismissed inside try because it may still be
     * attached to the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        SensorDataSdk.endSensorTrack(this)
        container?.removeAllViews()
        handler.removeCallbacksAndMessages(null)
        recordNumberHandler.removeCallbacksAndMessages(null)
        try {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupWindow = null
    }

    /**
     * Begins sensor tracking and decides whether consent is needed. The check is the same one
     * checkAccreditState repeats later, so checkAccreditState relies on this method having
     * inflated accreditView.
     */
    fun initViews() {
        SensorDataSdk.beginSensorTrack(this)
        sensorTarget = SensorDataSdk.getSensorTarget(this)
        // A missing key defaults to 0, so a first launch always counts as not yet consented.
        unaccreditState = CacheManager.getConfig().getInt("set_unaccredit_2", 0)
        Logger.e(TAG, "checkAccredit: $unaccreditState  ${"set_unaccredit_2".lastOrNull()} showAccredit:${ChannelActionsManager.getChannelActions().isShowAccredit}")
        if (unaccreditState == 0 && ChannelActionsManager.getChannelActions().isShowAccredit) {
            AccreditObservable.get().setAccreditState(0)
            accreditView = layoutInflater.inflate(R.layout.activity_accredit, null, false)
            val layoutInflater = LayoutInflater.from(this)
            popupContent = layoutInflater.inflate(R.layout.layout_accredit_pop, null)
            popupWindow = PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // When the confirmation popup closes by any route, focus returns to the main agree
            // button and the consent-view event is tracked again.
            popupWindow!!.setOnDismissListener {
                val accreditPop = accreditView
                FocusKeeper.keepFocus(accreditPop?.context)
                sensorTarget?.trackEvent("authoreView")
                agreeButton?.requestFocus()
            }
            agreeButton = accreditView?.findViewById(R.id.tv_accredit_agree)
            cancelButton2 = popupContent?.findViewById(R.id.tv_accredit_cancel_2)
            agreeButton2 = popupContent?.findViewById(R.id.tv_accredit_agree_2)
            cancelButton = accreditView?.findViewById(R.id.tv_accredit_cancel)
            softLink = accreditView?.findViewById(R.id.tv_soft)
            protectedLink = accreditView?.findViewById(R.id.tv_protected)
            recordNumberView = accreditView?.findViewById(R.id.record_number)
            agreeButton?.requestFocus()
            agreeButton?.setOnClickListener(this)
            agreeButton2?.setOnClickListener(this)
            cancelButton?.setOnClickListener(this)
            cancelButton2?.setOnClickListener(this)
            softLink?.setOnClickListener(this)
            protectedLink?.setOnClickListener(this)
            //设置备案号
            if (RecordNumberUtils.getRecordText("welcome").isBlank()) {
                val recordMsg = Message.obtain()
                recordMsg.what = MSG_WELCOME_NUMBER
                recordMsg.obj = RecordNumberUtils.getRecordText("welcome")
                recordNumberHandler.sendMessage(recordMsg)
            } else {
                recordNumberView?.setText(RecordNumberUtils.getRecordText("welcome"))
            }
        } else {
            // Consent is already recorded or the channel hides the screen, so observers are told
            // state 1 right away and no views are built.
            AccreditObservable.get().setAccreditState(1)
        }
    }

    /**
     * Saves the chosen value under "set_unaccredit_2" and publishes state 1 or 0. Refusal exits
     * through ActivityStacks and records the exit status. Acceptance posts MSG_ACCREDIT instead of
     * calling onAccreditGranted directly, so the grant runs on a later loop turn after the click
     * returns. The message's obj is not read by AccreditHandler.
     */
    private fun setAccreditResult(unaccredit: Int, isAccredit: Boolean) {
        CacheManager.getConfig().put("set_unaccredit_2", unaccredit)
        accredited = isAccredit
        AccreditObservable.get().setAccreditState(if (isAccredit) 1 else 0)
        if (!isAccredit) {
            ActivityStacks.get().ExitApp(this)
            LoginSpUtil.setExitAppStatus(true)
        } else {
            handler.sendMessage(Message.obtain().apply {
                what = MSG_ACCREDIT
                obj = accredited
            })
        }
    }

    /**
     * BACK or ESC on key-down opens the confirmation popup instead of leaving, but only while
     * focus is inside the consent view. The event is then consumed; any other key falls through to
     * the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        if (accreditView != null && accreditView!!.hasFocus()) {
                            togglePopup(accreditView)
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Opens the popup if it is not showing and closes it otherwise, then moves focus to the agree
     * button of whichever layer is now on top. If popupWindow is null, the safe call shows
     * nothing, but the stay event is still tracked. FocusKeeper is skipped when the flavor is
     * "yunmi".
     */
    private fun togglePopup(view: View?) {
        if (popupWindow == null || !popupWindow!!.isShowing) {
            popupWindow?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            sensorTarget?.trackEvent("authoreStayView")
            if (TextUtils.equals(Libs.get().flavor, "yunmi")) {
            } else {
                FocusKeeper.keepFocus(this@AccreditActivity)
            }
            agreeButton2?.requestFocus()
        } else {
            popupWindow!!.dismiss()
            if (TextUtils.equals(Libs.get().flavor, "yunmi")) {
            } else {
                FocusKeeper.keepFocus(this@AccreditActivity)
            }
            agreeButton?.requestFocus()
        }
    }

    /**
     * The popup's agree button means "stay and read", so it only closes the popup. The main agree
     * button grants consent. The main cancel button opens the popup to confirm, and only the
     * popup's cancel button actually refuses and exits.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this@AccreditActivity)
        val intent = Intent()
        when (v?.id) {
            R.id.tv_accredit_agree_2, R.id.tv_accredit_agree -> {
                if (v?.id == R.id.tv_accredit_agree_2) {
                    togglePopup(accreditView)
                    trackClick("按钮", "暂不退出并阅读《软件许可及服务协议》《个人信息保护协议》", "authoreStayClick")
                } else {
                    // Setting the in-memory state along with the stored value keeps
                    // checkAccreditState from showing the consent view again in this instance.
                    unaccreditState = 1
                    setAccreditResult(1, true)
                    trackClick("按钮", "同意并继续", "authoreClick")
                    //上传打开个人信息
                    uploadAuthorizations()
                }
            }

            R.id.tv_accredit_cancel_2 -> {
                SensorData.startTrackThread()
                setAccreditResult(0, false)
                trackClick("按钮", "继续退出应用", "authoreStayClick")
            }

            R.id.tv_accredit_cancel -> {
                togglePopup(accreditView)
                trackClick("按钮", "不同意并退出应用", "authoreClick")
            }

            R.id.tv_soft -> {
                val linkText = softLink?.text.toString()
                openProtocolPage(linkText, userProtocolQuery, intent)
            }

            R.id.tv_protected -> {
                val linkText = protectedLink?.text.toString()
                openProtocolPage(linkText, ppmProtocolQuery, intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Blocks opening only when the device does not support Uri and a weex path is configured.
     * Otherwise it opens the H5 path. For example, queryString "?page=userProtocol" gives "<h5
     * path>?page=userProtocol&source=首开授权页&LoginFlag=<flavor>". The click is tracked in both
     * branches.
     */
    private fun openProtocolPage(linkText: String, queryString:String, intent: Intent) {
        Logger.d(TAG, "startWeex: ${BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")}")
        val weexPathProtocol = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
        val h5HtmlPathProtocol = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
        if (!DeviceUtil.isSupportUri() && weexPathProtocol.isNotEmpty()) {
            ToastUtils.makeToastFromResource(this, R.string.not_support_offline_type, 1).show()
        } else {
            intent.setClass(this, SpecialActivity::class.java)
            intent.putExtra("IS_H5",true)
            intent.putExtra("action_uri", "$h5HtmlPathProtocol$queryString&source=首开授权页&LoginFlag=${Libs.get().flavor}")
            startActivity(intent)
        }
        trackClick("协议", linkText, "authoreClick")
    }


    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Entry point after initViews: keeps the container that every later view is added to, then
     * starts the notice and consent sequence.
     */
    fun checkAccredit(container: ViewGroup?) {
        Logger.d(TAG, "checkAccredit: ")
        this.container = container
        showChangeNameNotice()
    }

    /**
     * Decides whether the rename notice comes before the consent check. The notice is skipped if
     * it was already shown in this process, if it has been dismissed twice (count 0 or 1 shows it,
     * 2 skips it), or if no notice text is configured. In each of those cases it goes straight to
     * checkAccreditState.
     */
    private fun showChangeNameNotice() {
        if (Constant.changeNameNotificationIsShow == true) {
            Logger.d(TAG, "changeNameNotice: changeNameNotificationIsShow is true")
            checkAccreditState()
        } else {
            val times = CacheManager.getConfig().getInt(CHANGE_NAME_TIMES_KEY, 0)
            Logger.d(TAG, "changeNameNotice: $times")
            if (times >= 2) {
                checkAccreditState()
                return
            }
            val changeNameUrl = BootGuide.getBaseUrl("YANGSHIPIN_RENAME_NOTICE")
            if (changeNameUrl.isNullOrEmpty()) {
                Logger.d(TAG, "changeNameNotice: no YANGSHIPIN_RENAME_NOTICE info")
                checkAccreditState()
                return
            }
            //显示
            changeNameView = layoutInflater.inflate(R.layout.activity_accredit_changename_notification, null, false)
            val enterApp = changeNameView?.findViewById<Button>(R.id.enter_app)
            val changeNameTitle = changeNameView?.findViewById<TextView>(R.id.change_name_title)
            val changeNameContent = changeNameView?.findViewById<TextView>(R.id.change_name_content)
            // The title comes from the "title" field of the same BootGuide entry, and the content
            // comes from its default value.
            changeNameTitle?.text = BootGuide.getBaseUrl("YANGSHIPIN_RENAME_NOTICE", "title")
            changeNameContent?.text = BootGuide.getBaseUrl("YANGSHIPIN_RENAME_NOTICE")
            // Only key-up of back, menu, escape or a D-pad key dismisses the notice: it raises the
            // stored count by one and continues to the consent check. Key-down events and other
            // keys are not consumed.
            enterApp?.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER -> {
                            CacheManager.getConfig().put(CHANGE_NAME_TIMES_KEY, CacheManager.getConfig().getInt(CHANGE_NAME_TIMES_KEY, 0) + 1)
                            checkAccreditState()
                            return@setOnKeyListener true
                        }
                    }
                    return@setOnKeyListener false
                }
                return@setOnKeyListener false
            }
            // The view is added and the in-process flag is set only when a container exists, so
            // the "already shown" flag is never set for a notice that was not displayed.
            container?.let {
                it.addView(changeNameView)
                changeNameView?.bringToFront()
                enterApp?.requestFocus()
                Constant.changeNameNotificationIsShow = true
            }

        }

    }

    /**
     * Repeats initViews' condition with the current unaccreditState. When consent is needed, it
     * attaches the prepared consent view. Otherwise it calls onAccreditGranted synchronously,
     * unlike the agree click, which goes through the handler. Either way, the rename notice is
     * then removed from the container.
     */
    private fun checkAccreditState() {
        Logger.d(TAG, "realCheckAccredit accredit: $unaccreditState showAccredit: ${ChannelActionsManager.getChannelActions().isShowAccredit}")
        if (unaccreditState == 0 && ChannelActionsManager.getChannelActions().isShowAccredit) {
            Logger.e(TAG, "checkAccredit: sensor = $sensorTarget")
            container?.addView(accreditView)
            sensorTarget?.trackEvent("authoreView")
        } else {
            onAccreditGranted()
        }
        container?.removeView(changeNameView)

    }

    /**
     * Called once consent exists, whether it was stored before, not required by the channel, or
     * just given. Subclasses continue app start-up from here.
     */
    abstract fun onAccreditGranted()

    @SuppressLint("HandlerLeak")
    inner class AccreditHandler : Handler() {

        // Reacts only to MSG_ACCREDIT, posted by setAccreditResult after the user agrees.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_ACCREDIT) {
                onAccreditGranted()
            }
        }
    }

    private fun setupLinkViews(softLink: TextView?, protectedLink: TextView?) {
        val softString = softLink?.text.toString()
        val protectedString = protectedLink?.text.toString()

        setupLinkText(softString, softLink!!)
        setupLinkText(protectedString, protectedLink!!)
    }
    private fun setupLinkText(linkText: String, linkView: TextView) {

        val softSpan = SpannableString(linkText)
        softSpan.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_00AAEE)), 0, linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        softSpan.setSpan(UnderlineSpan(), 0, linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkView.text = softSpan
        linkView.setOnFocusChangeListener { _, hasFocus ->
            // rebuild the span from the current text on every focus change
            val focusText = linkView.text.toString()
            val focusSpan = SpannableString(focusText)
            if (hasFocus) {
                focusSpan.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_1A1A1A)), 0, focusText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                linkView.setBackgroundResource(R.drawable.shape_account_focus)
            } else {
                linkView.background = null
                focusSpan.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_00AAEE)), 0, focusText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            focusSpan.setSpan(UnderlineSpan(), 0, focusText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            linkView.text = focusSpan
        }
    }
    inner class RecordNumberHandler : Handler() {
        /**
         * Handles the record-number messages. A blank text schedules a one-second delayed fetch.
         * The runnable raises welcomeCount and sends only while it is at most 10, so a text that
         * stays blank stops the chain after ten refetches. A non-blank text is written to
         * recordNumberView if that view exists.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_WELCOME_NUMBER) {
                if ((msg.obj as String).isBlank()) {
                    // retry once a second, at most 10 times
                    recordNumberHandler.postDelayed(
                        {
                            val recordMsg = Message.obtain()
                            recordMsg.what = MSG_WELCOME_NUMBER
                            recordMsg.obj = RecordNumberUtils.getRecordText("welcome")
                            Logger.d(TAG, "handleMessage and send next message")
                            welcomeCount += 1
                            if (welcomeCount <= 10) {
                                recordNumberHandler.sendMessage(recordMsg)
                            }
                        }
                        , 1000
                    )
                } else {
                    Logger.d(TAG, "handleMessage setText:" + msg.obj)
                    if (null != recordNumberView) {
                        recordNumberView!!.text = msg.obj as String
                    }
                }
            }
        }
    }

    /**
     * Counts refetches across the whole polling chain for this activity instance and is never
     * reset.
     */
    private var welcomeCount = 0

    /**
     * Sets the click type and content name on the shared sensor target just before tracking, so
     * each event carries the values of the latest click.
     */
    private fun trackClick(clickType: String,substanceName:String,event: String) {
        sensorTarget?.putValue("ClickType", clickType)
        sensorTarget?.putValue("substancename", substanceName)
        sensorTarget?.trackEvent(event)
    }
    /**
     * Reports the current playback and privacy settings as one "appSystemSet" event. Each stored
     * int of 0 maps to the first label, for example skip 0 → "不跳过" and set_ad 0 → "开启"; any other
     * value maps to the second label.
     */
    fun uploadSettings(){
        Logger.d("EVENT_APP_SYSTEM_SET", "uploadSensor: ......sensor = $sensorTarget")
        sensorTarget?.putValue("claritySelect", formatDefinition(CacheManager.getConfig()
            .getString("definition", "hd").toString()))
        sensorTarget?.putValue("titleEnd", if (CacheManager.getConfig().getInt("skip", 0)
                .toString() == "0"
        ) "不跳过" else "跳过")
        sensorTarget?.putValue("aspectRatio",
            if (CacheManager.getConfig().getInt("proportion", 0)
                    .toString() == "0"
            ) "原始比例" else "全屏")
        sensorTarget?.putValue("selfRecommend", if (CacheManager.getConfig().getInt("set_recommend", 0)
                .toString() == "0"
        ) "开启" else "关闭")
        sensorTarget?.putValue("selfAdvert", if (CacheManager.getConfig().getInt("set_ad", 0)
                .toString() == "0"
        ) "开启" else "关闭")
        sensorTarget?.putValue("selfNotify", if (CacheManager.getConfig().getInt("notify", 0)
                .toString() == "0"
        ) "开启" else "关闭")
        sensorTarget?.putValue("selfEvent", if (CacheManager.getConfig().getInt("set_vip", 0)
                .toString() == "0"
        ) "开启" else "关闭")
        sensorTarget?.trackEvent("appSystemSet")
    }

    /**
     * Maps a stored definition code to a display label. The default "hd" gives "480P", and any
     * code not listed gives an empty string.
     */
    fun formatDefinition(defi: String): String {
        var strDefinition = ""
        when (defi) {
            "shd" -> strDefinition = "720P"
            "hd" -> strDefinition = "480P"
            "sd" -> strDefinition = "270P"
            "uhd" -> strDefinition = "4K"
            "fhd" -> strDefinition = "1080P"
        }
        return strDefinition
    }

    /**
     * 上传打开个人信息
     */
    private fun uploadAuthorizations() {
        // Writing 0 turns on advertising, recommendation and member-event settings, which
        // uploadSettings would report as "开启".
        CacheManager.getConfig().put("set_ad", 0)
        CacheManager.getConfig().put("set_recommend", 0)
        CacheManager.getConfig().put("set_vip", 0)
        // random_id is written only while Constant.isGenerateRandom is false, and the flag is then
        // set, so it is generated once per process.
        if(Constant.isGenerateRandom == false){
            CacheManager.getConfig().put("random_id", System.currentTimeMillis().toString())
            Constant.isGenerateRandom = true
        }
        val uid = CacheManager.getUserStore().getUserId()
        // The grant list is uploaded only when a user id is stored. The local settings above are
        // written either way.
        if (!uid.isNullOrEmpty()) {
            // Eight permission codes, each sent with value "1".
            val authorizations = mutableListOf<Authorization.Authorize>(
                Authorization.Authorize("A_NET","1"),
                Authorization.Authorize("A_DEVICE","1"),
                Authorization.Authorize("A_ACCOUNT","1"),
                Authorization.Authorize("A_TRANSACTION","1"),
                Authorization.Authorize("B_ADVERTISE","1"),
                Authorization.Authorize("B_MESSAGE","1"),
                Authorization.Authorize("B_MEMBER_ACTIVITIES","1"),
                Authorization.Authorize("B_PROJECTION","1")
            )
            PlaySettingNetAndLog(this).uploadAuthorize(authorizations, false)
        }
    }

}
