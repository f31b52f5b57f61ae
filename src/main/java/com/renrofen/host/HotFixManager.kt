/*
 * Sets up Bugly-based Tinker hot patching at startup from the build flavor, the version name and a
 * cached switch. init decides debug mode from the version and loads the switch, then setupBugly
 * picks an app id and passes the switch to TinkerConfig. The shared disableHotFix flag is
 * recomputed by loadSwitch whenever refreshSwitch runs or a boot guide update caches the enable
 * command. The cache entry under HOT_FIX_KEY therefore carries the boot guide's choice into later
 * loads.
 */
package com.renrofen.host

import android.content.Context
import com.renrofen.cboxtv.AppConfig
import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildUpdateListener
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.tinkers.configs.TinkerConfig
import com.renrofen.util.DeviceUtil
import com.renrofen.util.VersionUtil
import com.tencent.bugly.crashreport.CrashReport

object HotFixManager {

    private const val TAG = "HotFix"
    private const val KEY_ENABLED = "YOUR_BUGLY_APP_ID_1"
    private const val KEY_DEFAULT = "YOUR_BUGLY_APP_ID_2"
    private const val KEY_SECOND_GROUP = "YOUR_BUGLY_APP_ID_3"
    private const val KEY_THIRD_GROUP = "YOUR_BUGLY_APP_ID_4"
    private const val KEY_FOURTH_GROUP = "YOUR_BUGLY_APP_ID_5"
    private const val KEY_FIFTH_GROUP = "YOUR_BUGLY_APP_ID_6"
    private const val HOT_FIX_KEY = "ENABLE_HOT_FIX" //热修复开关命令

    private const val ENABLED_VALUE = "1"
    private const val DISABLED_VALUE = "0"

    /**
     * Set by init from checkDebugBuild; it selects the app id and Tinker's debug flag.
     */
    private var debugMode = false
    /**
     * When true, patches are neither enabled, downloaded nor applied; only loadSwitch writes it.
     */
    private var disableHotFix = false
    /**
     * Set once setupBugly has finished configuring Tinker.
     */
    private var initialized = false

    /**
     * This flavor defaults to hot fix off, but a cached enable command can still turn it on.
     */
    private fun isFlavorDisabled(): Boolean {
        return "tcl" == BuildConfig.FLAVOR
    }

    /**
     * In debug mode this returns KEY_ENABLED whatever the flavor or boot guide says. Otherwise the
     * flavor maps to one of five group keys, and unlisted flavors fall back to KEY_DEFAULT. A
     * non-empty BUGLY_APP_ID from the boot guide then replaces that group key.
     */
    private fun getHotFixKey(enabled: Boolean): String {
        if (enabled) {
            return KEY_ENABLED
        }

        val groupKey = if (BuildConfig.FLAVOR == "hisense") {
            KEY_DEFAULT
        } else if (BuildConfig.FLAVOR == "xiaomi") {
            KEY_DEFAULT
        } else if (BuildConfig.FLAVOR == "sony") {
            KEY_DEFAULT
        } else if (BuildConfig.FLAVOR == "sharp") {
            KEY_DEFAULT
        } else if (BuildConfig.FLAVOR == "philips") {
            KEY_DEFAULT

        } else if (BuildConfig.FLAVOR == "tcl") {
            KEY_SECOND_GROUP
        } else if (BuildConfig.FLAVOR == "pptv") {
            KEY_SECOND_GROUP
        } else if (BuildConfig.FLAVOR == "skyworthbox") {
            KEY_SECOND_GROUP
        } else if (BuildConfig.FLAVOR == "changhong") {
            KEY_SECOND_GROUP
        } else if (BuildConfig.FLAVOR == "konka") {
            KEY_SECOND_GROUP

        } else if (BuildConfig.FLAVOR == "gimi") {
            KEY_THIRD_GROUP
        } else if (BuildConfig.FLAVOR == "haier") {
            KEY_THIRD_GROUP
        } else if (BuildConfig.FLAVOR == "booslink") {
            KEY_THIRD_GROUP
        } else if (BuildConfig.FLAVOR == "letv") {
            KEY_THIRD_GROUP
        } else if (BuildConfig.FLAVOR == "jmgo") {
            KEY_THIRD_GROUP

        } else if (BuildConfig.FLAVOR == "oppo") {
            KEY_FOURTH_GROUP
        } else if (BuildConfig.FLAVOR == "jgbox") {
            KEY_FOURTH_GROUP
        } else if (BuildConfig.FLAVOR == "dangbei") {
            KEY_FOURTH_GROUP
        } else if (BuildConfig.FLAVOR == "ali") {
            KEY_FOURTH_GROUP
        } else if (BuildConfig.FLAVOR == "coocaa") {
            KEY_FOURTH_GROUP

        } else if (BuildConfig.FLAVOR == "damai") {
            KEY_FIFTH_GROUP
        } else if (BuildConfig.FLAVOR == "funshion") {
            KEY_FIFTH_GROUP
        } else KEY_DEFAULT

        // a key delivered by the boot guide takes precedence over the built-in one
        val baseUrl = BootGuide.getBaseUrl("BUGLY_APP_ID")
        return if (baseUrl.isEmpty()) groupKey else baseUrl
    }

    /**
     * Fallback for the cached switch: DISABLED_VALUE for the disabled flavor, else ENABLED_VALUE,
     * so an empty cache keeps the flavor's default.
     */
    private val defaultSwitch: String
        get() {
            if (isFlavorDisabled()) {
                return DISABLED_VALUE
            }

            return ENABLED_VALUE
        }


    /**
     * Order matters: debugMode must be set before setupBugly reads it to choose the key.
     */
    @JvmStatic
    fun init(context: Context) {
        debugMode = checkDebugBuild(context)
        loadSwitch(context)
        setupBugly(context)

    }

    private fun setupBugly(context: Context) {
        val key = getHotFixKey(debugMode)
        // disableHotFix is computed here from the flavor and the cached switch command.
        loadSwitch(context)
        Logger.i(TAG, "flavor=" + BuildConfig.FLAVOR + " key=" + key + " disableHotFix=" + disableHotFix)

        // The strategy carries channel, package name, device id and version into the Tinker setup
        // below.
        val userStrategy = CrashReport.UserStrategy(context)
        userStrategy.appChannel = BuildConfig.FLAVOR
        userStrategy.appPackageName = context.packageName
        userStrategy.deviceID = DeviceUtil.getDeviceId(context)
        userStrategy.appVersion = VersionUtil.getVersionName(context)

        // The Tinker id comes from the config cache; a missing entry yields an empty string.
        val tinker = CacheManager.getConfig().getString("TINKER", "").toString()
        Logger.error(TAG, "initBugly: $tinker")
        // All three patch switches follow !disableHotFix, while the automatic upgrade check and
        // the restart prompt stay off.
        TinkerConfig.getInstance().init()
                .setAppId(key)
                .setAutoCheckUpgrade(false)
                .setDebug(debugMode)
                .setUserStrategy(userStrategy)
                .setTinkerId(tinker)
                .setDeviceModel(DeviceUtil.getDeviceModel(context))
                .setEnableHotfix(!disableHotFix)
                .setAutoDownloadPatch(!disableHotFix)
                .setAutoPatch(!disableHotFix)
                .setNotifyUserRestart(false)

        initialized = true
    }

    private fun checkDebugBuild(context: Context): Boolean {
        val version = VersionUtil.getVersionName(context)
        val numbers = version.split("\\.".toRegex()).toTypedArray()
        if (numbers.size <= 3 && !AppConfig.DEBUG_SERVER) {
            return false
        }
        return true
    }

    /**
     * This only recomputes disableHotFix; a null context does nothing.
     */
    @JvmStatic
    fun refreshSwitch(context: Context?) {
        context?.let { loadSwitch(it) }
    }

    /**
     * The flavor sets the default and the cached command overrides it. For the disabled flavor, a
     * cached "1" turns patching on; for any other flavor, a cached "0" turns it off. Any other
     * cached value leaves the flavor default in place.
     */
    private fun loadSwitch(context: Context?) {
        //缓存
        var key = CacheManager.getConfig().getString(HOT_FIX_KEY, defaultSwitch)
        //判断flavor
        disableHotFix = isFlavorDisabled()
        if (disableHotFix) {
            if (key == ENABLED_VALUE) {
                disableHotFix = false
            }
        } else if (key == DISABLED_VALUE) {
            disableHotFix = true
        }
    }

    /**
     * Each call registers another listener.
     */
    fun registerBootGuideListener(context: Context?) {
        BootGuide.addUpdateListener(UpdateListener(context))
    }

    /**
     * On a boot guide update, an ENABLE_HOT_FIX value of "1" is cached and applied to
     * disableHotFix at once. Any other value removes the cached command, so the next loadSwitch
     * falls back to the flavor default.
     */
    class UpdateListener(private val context: Context?) : BootGuildUpdateListener {
        override fun onBootGuideUpdate() {
            var key: String = BootGuide.getBaseUrl("ENABLE_HOT_FIX")
            Logger.debug(TAG, "onBootGuideUpdate: key=$key")
            if (key == ENABLED_VALUE) {
                CacheManager.getConfig().put(HOT_FIX_KEY, key)
                loadSwitch(context)
            } else {
                CacheManager.getConfig().remove(HOT_FIX_KEY)
            }
        }
    }

}
