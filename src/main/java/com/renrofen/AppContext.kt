/*
 * Brings the application's libraries up at startup in three stages: registrations that run
 * synchronously inside init, a boot-guide callback from CmsLibary, and a background thread started
 * at the end of init. The callback and the thread can finish in either order, and each ends by
 * calling startAd, which starts the remote ad module only after both have set their volatile
 * flags, and only once. Work that needs access from AccreditObservable (version update, the
 * NBSAppAgent start, initTencent) runs at once if access is already granted, and otherwise is
 * attached as a granted callback. initSensors runs on exactly one of the two paths per launch,
 * chosen by AppConfig.DEBUG_SERVER.
 */
package com.renrofen

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.renrofen.action.PubEnv
import com.renrofen.action.TicketStore
import com.renrofen.ad.AdLibrary
import com.renrofen.ad.HttpBuilder
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.cboxtv.AppConfig
import com.renrofen.cms.AccreditObservable
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildListener
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.VersionUpdate
import com.renrofen.host.MainApplicationLike
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.OnLineHeartBeatConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.logger.ULogger
import com.renrofen.playerproxy.AdPlayerFactory
import com.renrofen.playerproxy.DefaultPlayerStub
import com.renrofen.playerproxy.LivePlayerFactory
import com.renrofen.playerproxy.PlayerViewFactory
import com.renrofen.plugin.PlayerViewCreator
import com.renrofen.plugin.player.player.PlayerImpl
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView
import com.renrofen.plugin.player.player.videoview.VideoPlayerView
import com.renrofen.plugin.player.player.view.LivePlayView
import com.renrofen.plugin.usercenter.TokenManager
import com.renrofen.plugin.usercenter.UserRefresherImpl
import com.renrofen.provider.HostProviders
import com.renrofen.provider.TicketManager
import com.renrofen.provider.UserRefresher
import com.renrofen.pub.ad.AdRemoteImpl
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.typeface.TypefaceLoader
import com.renrofen.util.ActivityUtils
import com.renrofen.util.DeviceUtil
import com.renrofen.util.MockDataUtil
import tv.newtv.cboxtv.ActiveAuthManager
import tv.newtv.cboxtv.HttpInterceptorConfig
import tv.newtv.cboxtv.MainPageHelper
import kotlin.concurrent.thread

/**
 * Holds startup state for the process: the flags below are written from the boot-guide callback
 * and from the startup thread, and are read by startAd.
 */
object AppContext {
    const val TAG = "AppContext"

    @Volatile
    private var appStarted = false

    private var adRemoteStarted = false

    /**
     * Read and written only on the startup thread in init, so it is not marked volatile.
     */
    private var adSdkInitialized = false
    @JvmField
    @Volatile
    var bootGuideReady = false

    /**
     * Set first thing in init; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApplication: Application

    var screenProvider = "tv.newtv.tvlauncher.screenProvider"

    /**
     * Comes from Libs, not from mApplication, so it does not depend on init having run.
     */
    @JvmStatic
    val context: Context
        get() = Libs.get().context

    // Does nothing.
    @JvmStatic
    fun preload() {
    }

    /**
     * Returns before the boot-guide callback and the background thread finish, so nothing after
     * this call can assume ads, sensors or downloads are ready.
     */
    @JvmStatic
    fun init(application: Application) {
        mApplication = application
        val start = System.currentTimeMillis()

        HttpBuilder.get().register(HttpInterceptorConfig())

        PlayerViewFactory.setPlayerViewClass(VideoPlayerView::class.java)
        PlayerViewFactory.setPlayerViewCreator(PlayerViewCreator())

        LivePlayerFactory.setPlayerViewClass(LivePlayView::class.java)
        AdPlayerFactory.setPlayerViewClass(StartUpAdPlayerView::class.java)

        // 接入播放器
        DefaultPlayerStub.setPlayer(PlayerImpl.getInstance())
        UserRefresher.setRefresher(UserRefresherImpl())

        TicketStore.setTicketManager(TicketManager.getInstance())

        ActivityUtils.init(application)
        checkUpdateDatabase(application)
        initSdkCore(application)

        HostProviders.init()
        val deviceID = DeviceUtil.getDeviceId(application)
        ULogger.init(
                application,
                Libs.get().flavor,
                Libs.get().channelId,
                Libs.get().appKey,
                CacheManager.getConfig().getString(Constant.UUID_KEY, ""),
                deviceID
        )
        // The listener's onBootGuideReady drives everything that needs boot-guide values; it sets
        // the ready flag in three places (this object, MainApplicationLike and Constant).
        CmsLibary.init(application, "YOUR_APP_KEY", "50000203", "sharp", AppConfig.DEBUG_SERVER, 0, object : BootGuildListener {
            override fun onBootGuideReady() {
                ActiveAuthManager.getInstance().startActivation()
                Logger.d(TAG, "cms bootguide ready...")
                // Set before the thread below calls startAd, so that call sees the boot guide as
                // ready.
                bootGuideReady = true
                MainApplicationLike.bootGuideReady = true
                Constant.BOOTGUIDEREADY = true

                val cvId = BootGuide.getBaseUrl("SENSOR_CONTENT_VIEW_UPLOAD")
                val ivId = BootGuide.getBaseUrl("SENSOR_ITEM_VIEW_UPLOAD")
                Logger.d(TAG, "cvId: $cvId, ivId: $ivId")
                // Empty or null values fall back to the literals "0" and "1". For example, a
                // missing SENSOR_CONTENT_VIEW_UPLOAD value gives CVID "0".
                Constant.CVID = if (TextUtils.isEmpty(cvId)) "0" else cvId
                Constant.IVID = if (TextUtils.isEmpty(ivId)) "1" else ivId
                // If access is not granted yet, VersionUpdate.init is deferred to the granted
                // callback instead of being skipped.
                if (AccreditObservable.get().isAccess()) {
                    VersionUpdate.init(application)
                } else {
                    AccreditObservable.get().attach {
                        granted {
                            VersionUpdate.init(application)
                        }
                    }
                }

                //向外发送CMS准备完毕的消息
                val bootGuideIntent = Intent()
                // Local broadcast that only receivers registered in this process can get, telling
                // them the CMS boot guide is ready.
                bootGuideIntent.action = "com.renrofen.bootguide.ready"
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(bootGuideIntent)

                // Runs ad start, PubEnv start, typeface loading and, when DEBUG_SERVER is false,
                // sensor setup off the callback's thread.
                thread {
                    startAd()
                    PubEnv.start()
                    TypefaceLoader.load(BootGuide.getBaseUrl("TYPE_FACE"), TypefaceLoadListener(application))
                    if (!AppConfig.DEBUG_SERVER) {
                        initSensors(application)
                    }
                }

                // Silent login only: the open ID is fetched asynchronously and passed to
                // TokenManager.login when it arrives.
                if (Constant.LOGIN_MODEL_SILENT == "1") {
                    ChannelActionsManager.getChannelActions().getOpenIdAsync(object : UserInfoCallback() {
                        override fun onOpenIDReady(openID: String?) {
                            Logger.i(TAG, "onOpenIDReady: $openID")
                            TokenManager.login(openID)
                        }
                    })
                }
                syncServiceTime()
            }

        })
        val mainPageHelper = MainPageHelper()
        mainPageHelper.init()
        thread {
            // Skips ad SDK setup when the boot guide has no AD base URL; Constant.isADSdkInit is
            // set to 1 after an attempt, even if AdLibrary.init returned false.
            if (!adSdkInitialized && !TextUtils.isEmpty(BootGuide.getBaseUrl("AD"))) {
                // Falls back to the device id when no UUID is cached.
                val deviceBindId = CacheManager.getConfig().getString(Constant.UUID_KEY, DeviceUtil.getDeviceId(application))
                val deviceCode = DeviceUtil.getMacAddress(application)

                adSdkInitialized = AdLibrary.init(
                        application,
                        "YOUR_APP_KEY",
                        "50000203",
                        deviceBindId,
                        deviceCode, BootGuide.getBaseUrl("AD")
                )
                Logger.e(TAG, adSdkInitialized.toString())
                Constant.isADSdkInit = 1
                if (adSdkInitialized) {
                    // Hot-ad preloading failures are caught and printed, so setDebugLevel still
                    // runs after them.
                    try {
                        val deviceCodeKey = CacheManager.getConfig().getString(Constant.UUID_KEY, DeviceUtil.getDeviceId(application))
                        val providerCode = Libs.get().channelId
                        val deviceCodeValue = DeviceUtil.getMacAddress(application)
                        AdLibrary.enablePreloadHotAd(application, deviceCodeKey, "YOUR_APP_KEY", providerCode, deviceCodeValue, BootGuide.getBaseUrl("AD"), MockDataUtil.getCacheDir(Libs.get().context, "").absolutePath + "/hotAd")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AdLibrary.setDebugLevel(AppConfig.DEBUG_SERVER)
                }
            }
            //上传设备信息
            uploadDeviceInfo(application)
            // Set before startAd, so if the boot guide was already ready, this call starts the ad
            // module.
            appStarted = true
            startAd()

            // Splitting the literal "1.1.0" on dots gives three parts, so initTingYun receives the
            // second key.
            val parts = "\\.".toRegex().split("1.1.0", 0).toTypedArray()

            if (parts.size >= 4) {
                Logger.e(TAG, ">=4")
                initTingYun("YOUR_TINGYUN_KEY_1", application)
            } else {
                Logger.e(TAG, "= 3")
                initTingYun("YOUR_TINGYUN_KEY_2", application)
            }
            // With DEBUG_SERVER true, sensors start here and not in the boot-guide thread.
            if (AppConfig.DEBUG_SERVER) {
                initSensors(application)
            }

            // The connection is configured with 15000 passed to both connectTimeout and readTimeout.
            FileDownloader.setupOnApplicationOnCreate(application)
                    .connectionCreator(FileDownloadUrlConnection.Creator(FileDownloadUrlConnection.Configuration()
                            .connectTimeout(15000)
                            .readTimeout(15000)))
                    .commit()
            if (AccreditObservable.get().isAccess()) {
                initTencent(application)
            } else {
                AccreditObservable.get().attach {
                    granted {
                        initTencent(application)
                    }
                }
            }
        }
        val end = System.currentTimeMillis()
        val startupTime = end - start
    }

    // Starts the ad module once both the boot guide and the app are ready.
    @Synchronized
    private fun startAd() {
        // Because of @Synchronized and adRemoteStarted, the two callers cannot both get past this
        // check, so AdRemoteImpl.init runs at most once.
        if (bootGuideReady && appStarted && !adRemoteStarted) {
            adRemoteStarted = true
            AdRemoteImpl.init(BootGuide.getBaseUrl("AD"))
        }
    }

    private fun initSdkCore(application: Application) {
        val pluginBuilder = StringBuilder()
        PubEnv.init(application, "YOUR_APP_KEY", "50000203", "sharp", AppConfig.DEBUG_SERVER, pluginBuilder.toString())
        PubEnv.setFocusTagId(com.renrofen.sport.R.id.tag_focus_id)
    }

    private fun initSensors(application: Application) {
        Logger.e(TAG, "initSensors: -----------------------")
        // Non-numeric values fall back to 600. For example, "300" gives 300 and "abc" gives 600.
        val interval = parseLongOr(BootGuide.getBaseUrl("SA_ONLINE_HEART_BEAT_INTERVAL"), 600)
        // Only the exact string "true" enables the heartbeat; "TRUE" or an empty value disables
        // it.
        val heartBeatSwitch = BootGuide.getBaseUrl("SA_ONLINE_HEART_BEAT_SWITCH") == "true"

        val onLineHeartBeatConfig = OnLineHeartBeatConfig()
        onLineHeartBeatConfig.delay = interval
        onLineHeartBeatConfig.isEnable = heartBeatSwitch
        // 初始化
        SensorDataSdk.getConfiguration()?.updateOnlineHeartBeatConfig(onLineHeartBeatConfig)
        SensorData.init(application, "YOUR_APP_KEY", "50000203")
        // Dynamic super properties are refreshed only once a UUID is known.
        if (!TextUtils.isEmpty(Constant.UUID)) {
            SensorData.updateDynamicSuperProperties()
        }
    }

    /**
     * Reached only through the startup thread, either directly or from the granted callback once
     * access is given.
     */
    private fun initTencent(application: Application) {
        TencentManager.getInstance().initTencent(
                application.applicationContext,
                object : TencentManager.LoadCallback2 {
                    override fun onLoadFailed() {

                    }

                    override fun onLoadComplete() {

                    }

                })
    }

    /**
     * Configures the TingYun agent and starts it once access is granted.
     */
    private fun initTingYun(KEY: String, application: Application) {
        val server = BootGuide.getBaseUrl("APM_TINGYUN_PRIVATE")
        Logger.d(TAG, "tingyun server=$server")
        // The builder is kept so that the start can be deferred until access is granted.
        val builder = NBSAppAgent.setLicenseKey(KEY)
                .setRedirectHost(server)
                .setDefaultCert(false)
                .setStartOption(511)
                .setChannelID(Libs.get().channelId)
                .enableLogging(Libs.get().isDebug())
        NBSAppAgent.setLogging(100)

        // The instrumentation hooks run immediately, whether or not access is granted; only the
        // agent start waits.
        attachNbsInstrumentation(application)
        if (AccreditObservable.get().isAccess()) {
            startTingYunAgent(builder, application)
        } else {
            AccreditObservable.get().attach {
                granted {
                    startTingYunAgent(builder, application)
                }
            }
        }
    }

    private fun startTingYunAgent(builder: NBSAppAgent, application: Application) {
        // The MAC address is set as the user identifier before the agent starts.
        NBSAppAgent.setUserIdentifier(DeviceUtil.getMacAddress(application))
        builder.start(application)
    }

    /**
     * Any exception, including NumberFormatException, is printed and gives defaultTime.
     */
    private fun parseLongOr(time: String, defaultTime: Long): Long {
        try {
            return time.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultTime
    }

    /**
     * Runs the TingYun instrumentation hooks for the application.
     * @param application
     */
    private fun attachNbsInstrumentation(application: Application) {
        NBSAppInstrumentation.attachBaseContextBeginIns(application.applicationContext)
        NBSAppInstrumentation.attachBaseContextEndIns()
        NBSAppInstrumentation.applicationCreateBeginIns()
        NBSAppInstrumentation.applicationCreateEndIns()
    }

    /**
     * Uploads two comma-separated records: device manufacturer, model and OS release under code
     * 86, then app label, versionName and PubEnv version under code 87.
     */
    private fun uploadDeviceInfo(application: Application) {
        try {
            val stringBuilder = StringBuilder()
            val context = application.applicationContext
            // A lookup failure here throws before either upload, so neither record is sent.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            stringBuilder.delete(0, stringBuilder.length)
            var version = ""
            val tempVersion = Build.VERSION.RELEASE
            if (!TextUtils.isEmpty(tempVersion)) {
                // Semicolons are stripped from the release, so "9;x" becomes "9x".
                version = tempVersion.replace(";", "")
            }
            stringBuilder.append(Build.MANUFACTURER).append(",")
            stringBuilder.append(Build.MODEL).append(",")
            stringBuilder.append(version)
            stringBuilder.trimToSize()
            UpLogProxy.getInstance().uploadLog(86, stringBuilder.toString())

            stringBuilder.delete(0, stringBuilder.length)
            // A null applicationInfo appends the text "null" in place of the label.
            stringBuilder.append(packageInfo.applicationInfo?.loadLabel(context.packageManager)).append(",")
            stringBuilder.append(packageInfo.versionName).append(",")
            stringBuilder.append(PubEnv.getVersion())
            stringBuilder.trimToSize()
            UpLogProxy.getInstance().uploadLog(87, stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 每次启动app
     * 检测数据库版本升级
     *
     * @param application
     */
    private fun checkUpdateDatabase(application: Application) {
        try {
            // Once the flag is stored as true, later launches skip the check.
            val update_database = CacheManager.getConfig().getBoolean("update_database", false)
            if (TextUtils.equals("sharp", "xiaomi") && !update_database) {
                //获取cbox 数据库
                val db = application.getDatabasePath("cbox_database")
                Logger.d(TAG, "check database path=" + db.absolutePath)
                if (db.exists()) {
                    Logger.e(TAG, "find cbox_database contains it,need clear uuid")
                    CacheManager.getConfig().remove(Constant.UUID_KEY)
                } else {
                    Logger.e(TAG, db.absolutePath + " 不存在")
                }
                //所有版本升级的渠道 都会去执行 这个方法，只需要执行一次即可
                CacheManager.getConfig().putBoolean("update_database", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The reply is handled by ServiceTimeCallback, which sets the server time.
     */
    private fun syncServiceTime() {
        Logger.i(TAG, "syncServiceTime")
        CmsRequests.getClock(ServiceTimeCallback())
    }
}
