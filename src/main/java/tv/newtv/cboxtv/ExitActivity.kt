/*
 * Shows the dialog asking whether to leave the app. It has cancel and exit buttons, plus either a
 * recommendation list or a single poster that may be an advertisement. onCreate builds the views,
 * and trackPageParams then sets the analytics values and asks the suggestion list to load.
 * shouldIntercept takes a page result and chooses between the list, an ad poster or a program
 * poster. The ad path falls back to the program image on any failure; on success it fills
 * selectedId and adEventContent so a poster click goes to the ad target. Every click is reported
 * to analytics and then finishes the activity.
 */
package tv.newtv.cboxtv

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.DetailSuggest
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdListener2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.util.JsonUtils
import com.renrofen.view.CommonFocusListener
import org.json.JSONObject
import com.renrofen.action.ActionRouter
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * The cancel button sets RESULT_CANCELED and the exit button sets RESULT_OK. A poster click jumps
 * to content and sets no result inside onClick.
 */
@NBSInstrumented
class ExitActivity : XBaseDialogActivity(), View.OnClickListener, ISensorData, DetailSuggest.SuggestListener {

    private var sensorTarget: ISensorTarget? = null
    private var page: Page? = null
    private var program: Program? = null

    /**
     * Marker stored in selectedId once the ad image has loaded; onClick compares selectedId with
     * it to decide whether a poster click follows the ad target or the program.
     */
    private val adFlagValue: Int = 1
    /**
     * Marker stored in selectedId when the program poster starts loading.
     */
    private var defaultId = 0
    /**
     * Null until a poster starts loading. Any value other than adFlagValue, null included, sends a
     * poster click to the program.
     */
    private var selectedId: Int? = null

    private var posterImage: ImageView? = null
    /**
     * Click-report entries of the loaded ad, handed to ActionRouter.reportClick when the ad poster
     * is clicked; set only when the ad carries eventContent.
     */
    private var clickList: List<String?>? = null

    private var adShowing = false

    /**
     * Returns false only when the page should appear as the recommendation list: more than one
     * program, or block type "8". It returns true when there are no pages or no programs, and when
     * a single program goes to the poster container. It also stores the first page and the
     * extension flag, exposing isItemFlow as flag == 1. For example, 3 programs make the list
     * visible and return false, while 1 program whose isAd() is 1 starts loadQuitAd and returns
     * true.
     */
    override fun shouldIntercept(result: ModelResult<List<Page>>): Boolean {
        if (result.data.isNullOrEmpty()) {
            return true
        }
        result.data?.let {
            val pages = it

            // Indexing is safe here because the isNullOrEmpty check above has already returned for
            // an empty list.
            page = pages[0]
            extensionFlag = result.isExtension

            val sensorTarget = SensorDataSdk.getSensorTarget(this@ExitActivity)
            sensorTarget?.putValue("isItemFlow", extensionFlag == 1)

            // 判断是否有数据
            var programs = pages[0].programs
            if (programs == null || programs.isEmpty()) {
                return true
            }

            // A single program inside a block of type "8" still takes the list branch.
            if (programs.size != 1 || pages[0].blockType == "8") {
                // 展示列表逻辑
                suggestList?.visibility = View.VISIBLE

                return false
            }

            // The container is made visible before its image loads, so the up-key handling in
            // dispatchKeyEvent can already move focus to it.
            focusContainer?.visibility = View.VISIBLE
            program = programs[0]
            // isAd() yields an Int, and only 1 takes the ad path; loadQuitAd itself falls back to
            // loadProgramImage on failure, so both branches end with some poster attempt.
            if (program?.isAd() == 1){
                adShowing = true
                loadQuitAd()
                return true
            }else {
                loadProgramImage()
                return true
            }

        }
        return false
    }

    /**
     * On key down, the recommendation list first gets the chance to consume the event when it
     * holds focus; in that case true is returned without calling super. Otherwise, up from either
     * button moves focus to the poster container when it is visible, and the event still goes
     * through normal dispatch.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            suggestList?.takeIf {
                it.hasFocus()
            }?.takeIf {
                it.interruptKeyEvent(event)
            }
                    ?.let {
                        return true
                    }

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && (cancelButton?.hasFocus() == true || sureButton?.hasFocus() == true)) {
                if (focusContainer?.visibility == View.VISIBLE) {
                    focusContainer?.requestFocus()
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun getBackgroundColor(): Int {
        // ARGB with alpha CF (207 of 255) over black gives a mostly opaque dark backdrop.
        return Color.parseColor("#CF000000")
    }

    private var focusContainer: FocusRelativeLayout? = null
    private var cancelButton: TextView? = null
    private var sureButton: TextView? = null
    private var suggestList: DetailSuggest? = null

    /**
     * Must run after setContentView because it looks views up by id. The cancel button gets the
     * first focus, so an immediate confirm press keeps the app open.
     */
    fun initView() {
        posterImage = findViewById(R.id.exit_image)
        focusContainer = findViewById(R.id.focus_container)

        suggestList = findViewById(R.id.list_recommend)
        suggestList?.setCheckRect(true, false, true, false)

        focusContainer?.setUseScale(true)
        cancelButton = findViewById(R.id.cancle)
        sureButton = findViewById(R.id.sure)
        cancelButton?.onFocusChangeListener = CommonFocusListener()
        sureButton?.onFocusChangeListener = CommonFocusListener()

        cancelButton?.requestFocus()

        sureButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        focusContainer?.setOnClickListener(this)

        sensorTarget = SensorDataSdk.getSensorTarget(this)
    }

    private var extensionFlag: Int = 0

    /**
     * The two buttons send their label to analytics and set the result code. The poster container
     * jumps to the program unless selectedId equals adFlagValue; in that case it parses
     * adEventContent into a Program, jumps there and reports the ad's click list. Every branch,
     * unknown ids included, reaches finish(), so any click closes the dialog; with empty
     * adEventContent the ad poster closes it without a jump.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this@ExitActivity)
        when (v?.id) {
            R.id.cancle -> {
                trackExitClick("", "我再看看", "")
                setResult(Activity.RESULT_CANCELED)
            }

            R.id.sure -> {
                trackExitClick("", "退出应用", "")
                setResult(Activity.RESULT_OK)
            }

            R.id.focus_container -> {
                if (selectedId != adFlagValue) {
                    program?.let {
                        trackExitClick(it.substanceid, it.substancename, it.contentType)
                        ActivityJumper.jump(it)
                    }
                } else {
                    if (!TextUtils.isEmpty(adEventContent)) {
                        val tmpProgram = JsonUtils.fromJson(adEventContent, Program::class.java)
                        tmpProgram?.let {
                            trackExitClick(it.l_id, "", it.contentType)
                            ActivityJumper.jump(it)
                            ActionRouter.reportClick(clickList)
                        }
                    }
                }
            }
            else -> {

            }
        }
        finish()
        NBSActionInstrumentation.onClickEventExit()
    }


    override fun onTitleChanged(title: String?) {}


    /**
     * Returns the per-instance key that onCreate assigns from the current time in milliseconds.
     */
    override fun getSensorKey(): String {
        return key
    }

    private var key: String = ""
    /**
     * The key is assigned before beginSensorTrack, which receives this activity and can read it
     * through getSensorKey. initView must precede trackPageParams because the latter calls into
     * suggestList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        key = System.currentTimeMillis().toString()
        SensorDataSdk.beginSensorTrack(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        initView()
        trackPageParams()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with beginSensorTrack in onCreate for the same activity.
        SensorDataSdk.endSensorTrack(this)
    }

    /**
     * Sets the page name and records a pageExposure event on every resume, not only the first.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()

        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.putValue("pagename", "apk退出页")
        sensorTarget?.trackEvent("pageExposure")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Does nothing when there is no program or its image url is empty, leaving selectedId as it
     * was. Otherwise selectedId is set to defaultId before loading, so a click during loading goes
     * to the program.
     */
    private fun loadProgramImage() {
        program?.let {
            if (TextUtils.isEmpty(it.img)) {
                return
            }

            selectedId = defaultId

            ImageLoader.loadImage(IImageLoader.Builder(posterImage, this@ExitActivity, it.img)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
        }
    }

    /**
     * Requests the ad for the "quit" position. A thrown request exception, the error callback, no
     * resolved item, an empty filePath or a failed image load each fall back to loadProgramImage.
     * The ad session starts before the image is shown, and an exception from it is only printed,
     * so image loading still proceeds.
     */
    fun loadQuitAd() {
        try {
            AdDispatcher.newRequest().setAt("quit").execute(object : AdListener2 {
                override fun onAdResult(result: String) {
                    val item: AdBeanV2.AdspacesItem? = AdDispatcher.getInstance().resolve(result,13) as AdBeanV2.AdspacesItem?
                    if(item != null && !TextUtils.isEmpty(item.filePath)) {
                        try {
                            AdDispatcher.getInstance().createSession(item).start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        posterImage?.visibility = View.VISIBLE
                        ImageLoader.loadImage(IImageLoader.Builder(posterImage, this@ExitActivity, item.filePath)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .asGif()
                                .setCallback(object : LoadCallback<Drawable> {

                                    override fun onFailed(data: Drawable?) {
                                        loadProgramImage()
                                    }

                                    override fun onSuccess(data: Drawable?) {
                                        // eventContent and the click list are kept only when
                                        // eventContent is present. selectedId becomes adFlagValue
                                        // either way, so with no eventContent a poster click just
                                        // closes the dialog.
                                        if (!TextUtils.isEmpty(item.eventContent)) {
                                            adEventContent = item.eventContent
                                            clickList = item.click
                                        }

                                        selectedId = adFlagValue
                                        posterImage?.setImageDrawable(data)
                                    }
                                }))
                    }else{
                        loadProgramImage()
                    }
                }

                override fun onAdError(code: String, desc: String) {
                    loadProgramImage()
                }
            })
        }catch (e: Exception) {
            e.printStackTrace()
            loadProgramImage()
        }

    }

    /**
     * JSON of a Program that describes where the ad poster leads; empty until an ad image loads
     * with event content.
     */
    private var adEventContent: String = ""

    /**
     * Clears the panel ids and names, sets the exit page type and hands the tracker the source
     * parameters for the next page. It then starts loading recommendations for the config id
     * stored under EXIT_CONTENTID_6_04, using the "exit_" prefix and this activity as listener.
     * suggestList must already be set by initView.
     */
    fun trackPageParams() {
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.putValue("currentPageType", "apk退出")
        sensorTarget?.putValue("firstLevelPanelID", "")
        sensorTarget?.putValue("firstLevelPanelName", "")
        sensorTarget?.putValue("secondLevelPanelID", "")
        sensorTarget?.putValue("secondLevelPanelName", "")
        val jsonObject = JSONObject()
        jsonObject.put("rePageID", "")
        jsonObject.put("rePageName", "apk退出")
        jsonObject.put("pageType", "apk退出")
        jsonObject.put("codePageID", "")
        jsonObject.put("codePageName", "apk退出")
        jsonObject.put("codePageType", "apk退出")
        jsonObject.put("playSource", "apk退出")
        sensorTarget?.setNextSensorParam(jsonObject)
        // 获取推荐位数据
        val configId = BootGuide.getBaseUrl("EXIT_CONTENTID_6_04")
        suggestList?.loadSuggestWithListener(configId, "exit_", this)
    }

    /**
     * Puts the clicked content's id, name and type on the tracker and fires appQuitPgClick. It
     * then creates a ContentClickTracker by reflection with the same fields and calls
     * onCornerAction with JSON holding ClickType, which falls back to "按钮". Exceptions from the
     * reflective part are logged and swallowed, so the caller's jump and finish still run.
     */
    private fun trackExitClick(substanceId: String?, substanceName: String?, contentType: String?) {
        val json: JSONObject = JSONObject()
        sensorTarget?.putValue("substanceid", substanceId)
        sensorTarget?.putValue("substancename", substanceName)
        sensorTarget?.putValue("contentType", contentType)
        sensorTarget?.trackEvent("appQuitPgClick")
        json.put("ClickType", sensorTarget?.findValue("ClickType", "按钮") as String?)
        try {
            val target = ContentClickTracker::class.java.newInstance() as CornerActionListener
            val tracker = target as ContentClickTracker
            tracker.substanceId = substanceId
            tracker.substanceName = substanceName
            tracker.contentType = contentType
            Log.d(ContentClickTracker::class.java.simpleName, "track: $target")
            target.onCornerAction(this, json)
        } catch (e: Exception) {
            Log.e ("TClass.java", "track: ", e)
        }
    }

    /**
     * This and the remaining lifecycle overrides only wrap the super calls in instrumentation
     * begin and end hooks.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this@ExitActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@ExitActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this@ExitActivity::class.java.name)
        super.onStop()
    }
}
