/*
 * Runs one-time startup setup for the app from a content provider's onCreate, but only when the
 * current process name, read from /proc/<pid>/cmdline, equals the package name. initThird sets up
 * logging, a crash handler that logs and then passes the crash on, and the sensor SDK with its
 * event schemas. It then sets up image loading, routing, system config and user-center calls, in
 * an order where some steps feed later ones. The same object also serves as the sensor SDK's
 * handler, deciding which events force a flush, and as CacheManager's clear-data listener. The
 * provider's own data operations all return empty results.
 */
package com.renrofen.host

import com.renrofen.util.PropertiesUtil
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import com.bumptech.glide.request.target.ViewTarget
import com.renrofen.AppContext
import com.renrofen.ChannelActionsManager
import com.renrofen.RouterCallbackImpl
import com.renrofen.SystemBuildInfo
import com.renrofen.action.ActionRouter
import com.renrofen.action.TraceLog
import com.renrofen.ad.NewtvEncryption
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.cboxtv.AppConfig
import com.renrofen.cboxtv.KImageLoader
import com.renrofen.cms.Request
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.external.ExternalJumper
import com.renrofen.host.libary.PermissionCheckHelper
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.Configuration
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorHandler
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.logger.LogKeys
import com.renrofen.logger.ULogger
import com.renrofen.plugin.details.viewmodel.DetailsCallback
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sport.R
import com.renrofen.tvlog.Log
import com.renrofen.util.DeviceUtil
import com.renrofen.util.EnvironmentInitializer
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageHelper

/**
 * Content provider that runs module initialization when the process starts.
 */
class InitializeProvider : ContentProvider(), SensorHandler,
    CacheManager.OnClearDataListener {

    /**
     * Returns true whatever initThird did, including when it skipped setup in a non-main process.
     * An exception thrown inside initThird is not caught here and propagates out of onCreate.
     */
    override fun onCreate(): Boolean {
        Logger.debug(TAG, "onCreate()")
        initThird()
        return true
    }

    /**
     * Returns the first line of the process's cmdline file, or null when the file is empty or any
     * Throwable occurs while opening or reading it.
     */
    private fun readProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            // Runs on both the success return and the error path, so the reader is closed either
            // way. A failure to close is only printed.
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    private fun initThird() {
        val currentProcess = readProcessName(Process.myPid())
        Logger.debug(TAG, "currentProcess $currentProcess")
        // A null process name or a null context also fails this check, so every step below is
        // skipped in those cases. A process whose name differs from the package name, such as one
        // with a ":suffix", does the same.
        if (context?.packageName != currentProcess) {
            Logger.error(TAG, "not app processName, exit")
            return
        }
        EnvironmentInitializer.init(context)
        context?.let {
            CacheManager.init(it, this)
            // The unchecked casts here and below throw ClassCastException if the provider's
            // context is not an Application.
            DetailsCallback.init(it as Application)
        }
        SystemConfig.prepare(this.context)
        // The console log is on for the "operation" flavor regardless of DEBUG_SERVER; for any
        // other flavor it follows DEBUG_SERVER.
        val open = if ("operation" == Libs.get().flavor) true else AppConfig.DEBUG_SERVER
        Log.open(context!!, 0, open, 1024 * 1024L, 60 * 60L)
        Logger.debug(TAG, "Log.open consoleLogOpen=" + open + " flavor=" + Libs.get().flavor)
        // The previous handler is captured before the new one is installed, so the lambda can
        // forward to it instead of calling itself.
        val uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                // A failure while logging the crash is caught so that the crash still reaches the
                // previous handler. If no previous handler existed, nothing further happens.
                Log.e("System.error", Log.getStackTraceString(e))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            uncaughtExceptionHandler?.uncaughtException(thread, e)
        }
        // initSensors registers this object as the SDK handler and declares every event, before
        // the SDK calls below and before loadStoredIdentity may refresh sensor properties.
        initSensors()
        SensorDataSdk.stopTrackThread()
        NewtvEncryption.setContext(context as Application)
        if (PermissionCheckHelper.get().needRequestPermission()) {
            // The listener calls loadStoredIdentity whatever the request code or grant results
            // are, so identity loading waits only for the permission flow to finish.
            PermissionCheckHelper.get().addListener(object : PermissionCheckHelper.PermissionListener {
                override fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    loadStoredIdentity()
                }
            })
        } else {
            loadStoredIdentity()
        }
        try {
            // Glide rejects a tag id change after one is in use, so any exception is caught to
            // keep startup going.
            ViewTarget.setTagId(R.id.tag_glide_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must run before the next line, because KImageLoader is built from
        // MainPageHelper.application.
        MainPageHelper.setApplication(context as Application)
        ImageLoader.registerInstance(KImageLoader(MainPageHelper.application))
        ActionRouter.setHandler(RouterCallbackImpl())
        AppContext.init(context as Application)
        // Runs after initSensors, whose first call set logging to false, so this later value is
        // the last one set.
        SensorDataSdk.setEnableLog(AppConfig.DEBUG_SERVER)
        ULogger.setLogLevel(android.util.Log.ASSERT)
        SuperScriptManager.registerInstance(SuperScriptProviderImpl.getInstance())
        HotFixManager.registerBootGuideListener(context)
        Logger.error(TAG, "BuildConfig.LOW_MEMORY_MODE0")
        Logger.debug(TAG, SystemBuildInfo.describe())

        // The non-null assertion cannot fail here, since a null context already returned at the
        // process check.
        ExternalJumper.setListener(SensorJumpRouter(context!!))

        // RequestCreator gives SystemConfig its factory. The lambda hands DefinitionChecker to
        // SystemConfig as a callback, and SystemConfig decides when to invoke it.
        SystemConfig.init(RequestCreator()) { DefinitionChecker().checkDefinition() }
        TraceLog.log("MainApplication onCreate end")
        run {
            UserCenterUtils.loginEveryDay()
            UserCenterUtils.getRecordList("2")
            Logger.d(TAG, "qua:" + UserCenterUtils.qua())
        }
        ChannelActionsManager.getChannelActions().appStart()
    }

    /**
     * Forwards each create call unchanged to Request.create with the same class, so SystemConfig
     * receives whatever instance Request builds.
     */
    class RequestCreator : SystemConfig.Creator {
        override fun <T> create(clazz: Class<T>): T {
            return Request.create<T>(clazz)
        }
    }

    /**
     * Sets up the sensor SDK with heartbeat enabled and this object as handler, then declares each
     * event name with its parameter key array.
     */
    private fun initSensors() {
        SensorDataSdk.setEnableLog(false)
        // Passing this as handler makes the SDK consult needFlushEvent, onTrackEventHandler and
        // disableStopTrackThreadEvent below.
        SensorDataSdk.init(
            Configuration.Builder()
                .setContext(context as Application)
                .setEnableHeartBeat(true)
                .setDebug(AppConfig.DEBUG_SERVER)
                .setHeartBeatDelay(10 * 60L)
                .setEnableLog(AppConfig.DEBUG_SERVER)
                .setHandler(this)
                .build()
        )

        // The spread operator passes each array's elements as separate vararg arguments to
        // appendEvent.
        SensorDataSdk.appendEvent("buttonClick", *LogKeys.BUTTON_CLICK_PARAMS)
        SensorDataSdk.appendEvent("detailpageView", *LogKeys.DETAIL_PAGE_VIEW_PARAMS)
        SensorDataSdk.appendEvent("pageView", *LogKeys.PAGE_VIEW)
        SensorDataSdk.appendEvent("contentClick", *LogKeys.CONTENT_CLICK_PARAMS)
        SensorDataSdk.appendEvent("storeypageView", *LogKeys.STOREY_PAGE_VIEW)
        SensorDataSdk.appendEvent("play", *LogKeys.EVENT_PLAY)
        SensorDataSdk.appendEvent("start", *LogKeys.EVENT_START)
        SensorDataSdk.appendEvent("playTure", *LogKeys.EVENT_PLAY_TURE)
        SensorDataSdk.appendEvent("playHeartbeat", *LogKeys.EVENT_PLAY_HEART_BEAT)
        SensorDataSdk.appendEvent("pause", *LogKeys.EVENT_PAUSE)
        SensorDataSdk.appendEvent("playContinue", *LogKeys.EVENT_PLAY_CONTINUE)
        SensorDataSdk.appendEvent("fastForward", *LogKeys.EVENT_FAST_FROWARD)
        SensorDataSdk.appendEvent("rewind", *LogKeys.EVENT_REWIND)
        SensorDataSdk.appendEvent("stop", *LogKeys.EVENT_STOP)
        SensorDataSdk.appendEvent("searchResult", *LogKeys.SEARCH_RESULT)
        SensorDataSdk.appendEvent("searchResultClick", *LogKeys.SEARCH_RESULT_CLICK)
        SensorDataSdk.appendEvent("filter", *LogKeys.FILTER)
        SensorDataSdk.appendEvent("filterResult", *LogKeys.FILTER_RESULT)
        SensorDataSdk.appendEvent("filterChoice", *LogKeys.FILTER_CHOICE)
        SensorDataSdk.appendEvent("mySubscription", *LogKeys.MY_SUBSCRIPTION)
        // "mySubscription", "myCollection" and "myFollowing" all use the MY_SUBSCRIPTION keys
        // here.
        SensorDataSdk.appendEvent("myCollection", *LogKeys.MY_SUBSCRIPTION)
        SensorDataSdk.appendEvent("myFollowing", *LogKeys.MY_SUBSCRIPTION)
        SensorDataSdk.appendEvent("ViewRecord", *LogKeys.VIEW_RECORD)
        SensorDataSdk.appendEvent("buyButtonClick", *LogKeys.BUY_BUTTON_CLICK)
        SensorDataSdk.appendEvent("epgList", *LogKeys.EPGLIST)
        SensorDataSdk.appendEvent("epgListClick", *LogKeys.EPGLIST_CLICK)
        SensorDataSdk.appendEvent("specialSubjectview", *LogKeys.SPECIAL_SUBJECT_VIEW)
        SensorDataSdk.appendEvent("buyMemberTVView", *LogKeys.BUY_MEMBERTV_VIEW)
        SensorDataSdk.appendEvent("buyMemberTVClick", *LogKeys.BUY_MEMBERTV_CLICK)
        SensorDataSdk.appendEvent("convertCodeView", *LogKeys.CONVERT_CODE_VIEW)
        SensorDataSdk.appendEvent("convertCodeClick", *LogKeys.CONVERT_CODE_CLICK)
        SensorDataSdk.appendEvent("registerPgView", *LogKeys.REGISTER_PG_VIEW)
        SensorDataSdk.appendEvent("appQuitPgClick", *LogKeys.APP_QUIT_PG_CLICK)
        SensorDataSdk.appendEvent("appOrigin", *LogKeys.APP_ORIGIN)
        SensorDataSdk.appendEvent("appQuit", *LogKeys.APP_QUIT)
        SensorDataSdk.appendEvent("itemShow", *LogKeys.ITEM_SHOW_PARAMS)
        SensorDataSdk.appendEvent("itemClick", *LogKeys.ITEM_CLICK_PARAMS)
        // "itemClick" and "itemShow" are declared a second time with detail-page arrays. Whether a
        // repeat replaces or adds to the first schema depends on appendEvent.
        SensorDataSdk.appendEvent("itemClick", *LogKeys.ITEM_DETAIL_CLICK_PARAMS)
        SensorDataSdk.appendEvent("itemShow", *LogKeys.ITEM_DETAIL_SHOW_PARAMS)
        SensorDataSdk.appendEvent("appUpgrade", *LogKeys.APP_UPGRADE)
        SensorDataSdk.appendEvent("selfUpgradeClick", *LogKeys.SELF_UPGRADE_CLICK)
        SensorDataSdk.appendEvent("selfUpgradeView", *LogKeys.SELF_UPGRADE_VIEW)
        SensorDataSdk.appendEvent("specialSubjectclick", *LogKeys.SPECIAL_SUBJECT_CLICK_PARAMS)
        SensorDataSdk.appendEvent("integralPgClick", *LogKeys.INTEGRAL_PG_CLICK_PARAMS)
        SensorDataSdk.appendEvent("navigationHold", *LogKeys.EMPTY_PARAMS)
        SensorDataSdk.appendEvent("searchkeyWordinput", *LogKeys.SEARCH_KEY_WORD_INPUT)
        SensorDataSdk.appendEvent("associationWordSearch", *LogKeys.ASSOCIATIN_WORD_SEARCH)
        SensorDataSdk.appendEvent("macChange", *LogKeys.MAC_CHANGE)
        SensorDataSdk.appendEvent("contentUpdate", *LogKeys.UPDATE_REMINDER)
        SensorDataSdk.appendEvent("playShortVideo", *LogKeys.PLAY_SHORT_VIDEO)
        SensorDataSdk.appendEvent("playTureShortVideo", *LogKeys.PLAY_TURE_SHORT_VIDEO)
        SensorDataSdk.appendEvent("pauseShortVideo", *LogKeys.PAUSE_SHORT_VIDEO)
        SensorDataSdk.appendEvent("playContinueShortVideo", *LogKeys.PLAY_CONTINUE_SHORT_VIDEO)
        SensorDataSdk.appendEvent("stopShortVideo", *LogKeys.STOP_SHORT_VIDEO)
        SensorDataSdk.appendEvent("fastForwardShortVideo", *LogKeys.FAST_FORWARD_SHORT_VIDEO)
        SensorDataSdk.appendEvent("rewindShortVideo", *LogKeys.REWIND_SHORT_VIDEO)
        SensorDataSdk.appendEvent("pageExposure", *LogKeys.PAGE_EXPOSURE)
        SensorDataSdk.appendEvent("itemShowshortVideo", *LogKeys.ITEM_SHOW_SHORT_VIDEO)
        SensorDataSdk.appendEvent("itemClickshortVideo", *LogKeys.ITEM_CLICK_SHORT_VIDEO)
        SensorDataSdk.appendEvent("authoreView", *LogKeys.AUTHORE_VIEW)
        SensorDataSdk.appendEvent("authoreClick", *LogKeys.AUTHORE_CLICK)
        SensorDataSdk.appendEvent("authoreStayView", *LogKeys.AUTHORESTAY_VIEW)
        SensorDataSdk.appendEvent("authoreStayClick", *LogKeys.AUTHORESTAY_CLICK)
        SensorDataSdk.appendEvent("authoreTVView", *LogKeys.AUTHORE_TV_VIEW)
        SensorDataSdk.appendEvent("systemSetClick", *LogKeys.SYSTEM_SET_CLICK)
        SensorDataSdk.appendEvent("appSystemSet", *LogKeys.APP_SYSTEM_SET)
        SensorDataSdk.appendEvent("SynctoTVreferer", *LogKeys.IEVENT_SYNCTOTVREFERER)
        SensorDataSdk.appendEvent("mycctvchannelcodeScan", *LogKeys.IEVENT_MYCCTVCHANNELCODESCAN)
        SensorDataSdk.appendEvent("mycctvchannelcodeView", *LogKeys.IEVENT_MYCCTVCHANNELCODEVIEW)
        SensorDataSdk.appendEvent("mycctvpageView", *LogKeys.IEVENT_MYCCTVPAGEVIEW)
        SensorDataSdk.appendEvent("Refresh", *LogKeys.IEVENT_REFRESH)
        SensorDataSdk.appendEvent("playerClick", *LogKeys.IEVENT_PLAYERCLICK)
        SensorDataSdk.appendEvent("updateRemindSuc", *LogKeys.IEVENT_UPDATEREMINDSUC)
        SensorDataSdk.appendEvent("playCatonsStart", *LogKeys.PLAY_CATON_START)
        SensorDataSdk.appendEvent("playCatonEnd", *LogKeys.PLAY_CATON_END)
        SensorDataSdk.appendEvent("videoLoading", *LogKeys.VIDEO_LOADING)
        SensorDataSdk.appendEvent("codeView", *LogKeys.CODE_VIEW)
        SensorDataSdk.appendEvent("topClick", *LogKeys.TOP_CLICK)
        SensorDataSdk.appendEvent("contentView", *LogKeys.CONTENT_VIEW)
        SensorDataSdk.appendEvent("AIPlayTure", *LogKeys.AI1_PLAY_TURE_PARAMS)
        SensorDataSdk.appendEvent("AIStop", *LogKeys.AI1_PLAY_STOP_PARAMS)
        SensorDataSdk.appendEvent("playChangeStart", *LogKeys.AI1_PLAY_CHANGE_START_PARAMS)
        SensorDataSdk.appendEvent("playChangeStop", *LogKeys.AI1_PLAY_CHANGE_STOP_PARAMS)
        SensorDataSdk.appendEvent("AIContentClick", *LogKeys.AI1_CONTENT_CLICK_PARAMS)
        SensorDataSdk.appendEvent("AIPageView", *LogKeys.AI1_CONTENT_CLICK_PARAMS)
        SensorDataSdk.appendEvent("racePageView", *LogKeys.RACE_PAGE_VIEW_PARAMS)
        SensorDataSdk.appendEvent("racePageClick", *LogKeys.RACE_PAGE_CLICK_PARAMS)
        // A second "myFollowing" declaration, this time with MY_FOLLOWING_PARAMS; the same
        // appendEvent rule applies.
        SensorDataSdk.appendEvent("myFollowing", *LogKeys.MY_FOLLOWING_PARAMS)
        SensorDataSdk.appendEvent("activateAttestation", *LogKeys.ACTIVATE_ATTESTATION_PARAMS)
        SensorDataSdk.appendEvent("feedback", *LogKeys.FEED_BACK_PARAMS)
        SensorDataSdk.appendEvent("rankListPageView", *LogKeys.RANKING_PAGE_VIEW_PARAMS)
        SensorDataSdk.appendEvent("pageClick", *LogKeys.PAGE_CLICK_PARAMS)
        SensorDataSdk.appendEvent("pageEnd", *LogKeys.PAGE_END_PARAMS)
        SensorDataSdk.appendEvent("pageEndAct", *LogKeys.PAGE_END_ACT_PARAMS)
        SensorDataSdk.appendEvent("pageButtonClick", *LogKeys.PAGE_BUTTON_CLICK_PARAMS)

    }


    /**
     * Called by CacheManager through the listener registered at its init. Each of the four keys
     * gets its own call to currentTimeMillis, so the stored times can differ by a few
     * milliseconds.
     */
    override fun onClearData() {
        CacheManager.getUserStore().put("HistoryProvider", System.currentTimeMillis())
        CacheManager.getUserStore().put("AttentionProvider", System.currentTimeMillis())
        CacheManager.getUserStore().put("CollectProvider", System.currentTimeMillis())
        CacheManager.getUserStore().put("SubscribeProvider", System.currentTimeMillis())
    }


    override fun needFlushEvent(event: String): Boolean {
        // An exact, case-sensitive match against eleven names. For example, "playTure" returns
        // true and logs, while "pause" or "PlayTure" returns false. Names that initSensors never
        // declares, such as "AITstop", still match because only the string is compared.
        val needFlush = ("playTure" == event
                || "appOrigin" == event
                || "playTureShortVideo" == event
                || "AIPlayTure" == event
                || "AITplayTure" == event
                || "throwscreenplaytrue" == event
                || "stop" == event
                || "stopShortVideo" == event
                || "AIStop" == event
                || "AITstop" == event
                || "throwscreenstop" == event)
        if (needFlush) {
            Logger.debug("MainApplication", "sensor action($event) force start flush")
        }
        return needFlush
    }

    /**
     * The handler ignores every tracked event and its JSON payload.
     */
    override fun onTrackEventHandler(event: String, jsonObject: JSONObject?) {
    }

    /**
     * Returns false for every event name.
     */
    override fun disableStopTrackThreadEvent(event: String): Boolean {
        return false
    }

    /**
     * The provider serves no data. delete and update report 0 rows, while getType, insert and
     * query return null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {

        const val TAG = "InitializeProvider"
    }


    /**
     * Applies the stored MAC and UUID, if present.
     */
    private fun loadStoredIdentity() {
        // A null Properties result leaves every field unchanged.
        val properties = PropertiesUtil.load(context)
        if (properties != null) {
            // The default "" means a missing key and an empty value are handled alike:
            // DeviceUtil.mac keeps its previous value.
            val mac = properties.getProperty("mac", "")
            if (!mac.isNullOrEmpty()) {
                DeviceUtil.mac = mac
            }
            val uuid = properties.getProperty("uuid", "")
            if (!uuid.isNullOrEmpty()) {
                // The UUID is set in memory and stored in the config cache. Sensor properties are
                // refreshed only if SensorData is already initialized; otherwise the new UUID is
                // not pushed here.
                Constant.UUID = uuid
                CacheManager.getConfig().put(Constant.UUID_KEY, uuid)
                if (SensorData.isInit()) {
                    SensorData.updateDynamicSuperProperties()
                }
            }
        }
    }

}
