/*
 * Holds the server-issued configuration table and answers key lookups from it, where an entry is
 * either a plain string or a JSON object with named fields. init registers BootGuideImpl as the
 * default base-URL provider and starts a BootGuideUpdater with this object as its listener. The
 * updater's callbacks replace mServerAddressMap. onBootGuidePrepareComplete marks the table ready,
 * fires the one-shot ready listener and starts the refresh alarm. Each alarm expiry asks the
 * updater to fetch again, and a finished refresh notifies the update listeners. Per-key change
 * callbacks and the device-key observer both pass through checkKeyAction, which applies switches
 * aimed at particular devices.
 */
package com.renrofen.cms

import android.content.Context
import android.text.TextUtils
import com.renrofen.DefaultBaseUrlProvider
import com.renrofen.ObserverManager
import com.renrofen.TencentManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.util.DeviceUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable
import java.util.Observer

/**
 * 启动配置表：保存服务端下发的地址与配置项，并提供按 key 读取的方法
 */
object BootGuide: Observer, BootGuideAlarmTask.OnTaskTimeOver, BootGuideUpdater.OnBootGuideUpdateListener {
    const val WEATHER = "WEATHER"
    const val PAY = "PAY"
    const val SEARCH = "SEARCH"
    const val USER_BEHAVIOR = "USER_BEHAVIOR"
    const val CNTV_EPG = "CNTV_EPG"
    const val PUSH_MANAGER_SERVER = "PUSH_MANAGER_SERVER"
    const val POINT = "POINT"
    const val COPYRIGHT_TIP = "COPYRIGHT_TIP"
    const val NEWTV_COPYRIGHT_TIP = "NEWTV_COPYRIGHT_TIP"
    const val YANGSHIPIN_RENAME_NOTICE = "YANGSHIPIN_RENAME_NOTICE"
    const val BOOT_GUIDE = "BOOT_GUIDE"
    const val BOOT_GUIDE2 = "BOOT_GUIDE2"
    const val ENABLE_WEEX = "ENABLE_WEEX"
    const val SENSOR_SERVICE_URL = "SENSOR_SERVICE_URL"
    const val CNTV_VDN_LIVE = "CNTV_VDN_LIVE"
    const val SENSOR_ITEM_VIEW_UPLOAD = "SENSOR_ITEM_VIEW_UPLOAD"
    const val CNTV_VDN_VIDEO = "CNTV_VDN_VIDEO"
    const val CDN = "CDN"
    const val PAGE_SUBSCRIPTION = "PAGE_SUBSCRIPTION"
    const val PAGE_COLLECTION = "PAGE_COLLECTION"
    const val PAGE_MEMBER = "PAGE_MEMBER"
    const val PAGE_POINT = "PAGE_POINT_5.0"
    const val PAGE_BANNER = "listBanner"
    const val PAGE_SECOND_MY = "PAGE_SECOND_MY"
    const val PAGE_BIND_ACCOUNT = "PAGE_BIND_ACCOUNT"
    const val PAGE_USERCENTER = "PAGE_USERCENTER"
    const val PAGE_POPULAR_MEMBER_VIDEOS = "PAGE_POPULAR_MEMBER_VIDEOS"
    const val PAGE_PRODUCT = "PAGE_PRODUCT"
    const val DEBUG_SERVER = "DEBUG_SERVER"
    const val PAGE_LOGIN = "PAGE_LOGIN"
    const val LIVE_DELAY_TIME = "LIVE_DELAY_TIME"
    const val SERVER_TIME = "SERVER_TIME"
    const val SENSOR_VOD_PLAYER_HEARTBEAT = "SENSOR_VOD_PLAYER_HEARTBEAT"
    const val SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH = "SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH"
    const val SENSOR_LIVE_PLAYER_HEARTBEAT = "SENSOR_LIVE_PLAYER_HEARTBEAT"
    const val SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH = "SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH"
    const val SA_ONLINE_HEART_BEAT_SWITCH = "SA_ONLINE_HEART_BEAT_SWITCH"
    const val SA_ONLINE_HEART_BEAT_INTERVAL = "SA_ONLINE_HEART_BEAT_INTERVAL"
    const val TENCENT_URL = "TENCENT_URL"
    const val TENCENT_DETAIL_HOT = "TENCENT_DETAIL_HOT"
    const val LOGO_GLOBAL_CONFIG = "LOGO_GLOBAL_CONFIG"
    const val CUSTOM_LOCK_NAVIGATION = "CUSTOM_LOCK_NAVIGATION"
    const val GROWUP_SETUP = "GROWUP_SETUP"
    const val DYNAMIC_KEY = "DYNAMIC_KEY"
    const val RENEWAL_MANAGE = "RENEWAL_MANAGE"
    const val RENEWAL_MANAGE_5_0 = "RENEWAL_MANAGE_5.0"
    const val CUSTOM_LOCK_NAVIGATION_6_02 = "CUSTOM_LOCK_NAVIGATION_6_02"
    const val EXIT_CONTENTID = "EXIT_CONTENTID"
    const val EXIT_CONTENTID_6_04 = "EXIT_CONTENTID_6_04"
    const val CITY_CODE = "CITY_CODE"
    const val ABOUT_US_CONFIG = "ABOUT_US_CONFIG"
    const val VERSION_UP = "VERSION_UP"
    const val BACKGROUND_IMAGE = "BACKGROUND_IMAGE"
    const val BACKGROUND_IMAGE_5_0 = "BACKGROUND_IMAGE_5.0"
    const val BACKGROUND_IMAGE_LOW_DEVICE = "BACKGROUND_IMAGE_LOW_DEVICE"
    const val SPECIAL_ENTER_CONFIG = "SPECIAL_ENTER_CONFIG"
    const val TIP_TIME = "TIP_TIME"
    const val TIP_VOD_DURATION = "TIP_VOD_DURATION"
    const val Help_FeedBack_H5 = "Help_FeedBack_H5"
    const val Help_FeedBack_WEEX = "Help_FeedBack_WEEX"
    const val Help_FeedBack_WEEX_TEST = "Help_FeedBack_WEEX_TEST"
    const val Help_FeedBack_H5_TEST = "Help_FeedBack_H5_TEST"
    const val Help_FeedBack_WEEX_2022 = "Help_FeedBack_WEEX_2022"
    const val Help_FeedBack_H5_2022 = "Help_FeedBack_H5_2022"
    const val HTML_PATH_USER_PROTOCOL = "HTML_PATH_USER_PROTOCOL"
    const val HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX = "HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX"
    const val HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX = "HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX"
    const val HTML_PATH_VIP_PRIVILEGE_YSP_WEEX = "HTML_PATH_VIP_PRIVILEGE_YSP_WEEX"
    const val HTML_PATH_COLLECT_PROTOCOL_YSP = "HTML_PATH_COLLECT_PROTOCOL_YSP"
    const val HTML_PATH_MINIPROD_PROTOCOL_YSP = "HTML_PATH_MINIPROD_PROTOCOL_YSP"
    const val HTML_PATH_VIP_PRIVILEGE_YSP = "HTML_PATH_VIP_PRIVILEGE_YSP"
    const val HTML_PATH_LOGOUT_WEEX = "HTML_PATH_LOGOUT_WEEX"
    const val HTML_PATH_LOGOUT = "HTML_PATH_LOGOUT"
    const val HTML_PATH_ABOUT_US = "HTML_PATH_ABOUT_US"
    const val HTML_PATH_HELPER = "HTML_PATH_HELPER"
    const val HTML_PATH_VIP_PRIVILEGE = "HTML_PATH_VIP_PRIVILEGE_2.0"
    const val HTML_PATH_MEMBER_PROTOCOL = "HTML_PATH_MEMBER_PROTOCOL"
    const val HTML_PATH_MEMBER_PROTOCOL_TX = "HTML_PATH_MEMBER_PROTOCOL_TX"
    const val BOSS_EXCHANGECODE_PAGE_BG = "BOSS_EXCHANGECODE_PAGE_BG"
    const val MENUSTYLE_ALL_GRAY = "MENUSTYLE_ALL_GRAY"
    const val VIP_OR_POINT_SIGN = "VIP_OR_POINT_SIGN"
    const val SHOW_RACE = "SHOW_RACE"
    const val TICKET_GET_CARDS_SIGN = "TICKET_GET_CARDS_SIGN"
    const val SHOW_INTEGRAL_HEADER = "SHOW_INTEGRAL_HEADER"
    const val BUGLY_APP_ID = "BUGLY_APP_ID"
    const val TICKET = "TICKET"
    const val KEY_RIGHT_UNIT_USE_SERVER = "KEY_RIGHT_UNIT_USE_SERVER"
    const val FUNCTION_BAR_PANEL_TOP = "FUNCTION_BAR_PANEL_TOP"
    const val FUNCTION_BAR_AIMORE_TOP = "FUNCTION_BAR_AIMORE_TOP"
    const val FUNCTION_BAR_MY_TOP = "FUNCTION_BAR_MY_TOP"
    const val FUNCTION_BAR_DETAIL_TOP = "FUNCTION_BAR_DETAIL_TOP"
    const val FUNCTION_BAR_CG_DETAIL_TOP = "FUNCTION_BAR_CG_DETAIL_TOP"
    const val FUNCTION_BAR_SPECIAL_TOP = "FUNCTION_BAR_SPECIAL_TOP"
    const val FUNCTION_BAR_SCHEDULE_TOP= "FUNCTION_BAR_SCHEDULE_TOP"
    const val FUNCTION_BAR_FILTER_TOP= "FUNCTION_BAR_FILTER_TOP"
    const val SHOW_START_LOGO= "SHOW_START_LOGO"
    const val MEMBER_CENTER_PARAMS = "MEMBER_CENTER_PARAMS"
    /**
     * These are string flag values, so callers compare them against getBaseUrl results, which are
     * always strings.
     */
    const val TRUE = "1"
    const val FALSE = "0"
    private const val USE_TO_DETAIL = 0
    const val DETAIL_PAGE_TO_MY = "DETAIL_PAGE_TO_MY"
    const val DETAIL_PAGE_TO_HISTORY_OR_FILTER = "DETAIL_PAGE_TO_HISTORY_OR_FILTER"
    const val DETAIL_PAGE_TO_HOME = "DETAIL_PAGE_TO_HOME"
    const val DETAIL_PAGE_TO_SEARCH = "DETAIL_PAGE_TO_SEARCH"
    const val MARK_VIPPRODUCTID = "MARK_VIPPRODUCTID"
    const val MARK_IS4K = "MARK_IS4K"
    const val MARK_NEW_REALEXCLUSIVE = "MARK_NEW_REALEXCLUSIVE"
    const val IS_ORIENTED = "IS_ORIENTED"
    const val PAGE_LOGIN_TIP = "PAGE_LOGIN_TIP"
    const val PAY_CONFIRM_STYLE = "payConfirm"
    const val PAGE_Q4_MY = "PAGE_Q4_MY"
    const val PAGE_5_0_MY = "PAGE_5.0_MY"
    const val ACTIVATE = "ACTIVATE"
    const val BIG_DATA_IS_CONTAINS_UUID = "BIG_DATA_IS_CONTAINS_UUID"
    const val ACTIVATE2 = "ACTIVATE2"
    const val CHANNEL_ORDER_INFO_DEFAULT_URL = "CHANNEL_ORDER_INFO_DEFAULT_URL"
    const val APM_TINGYUN_TWO = "APM_TINGYUN_TWO"
    const val MATCH_REFRESH_CONFIG = "MATCH_REFRESH_CONFIG"
    const val ORDER_OPEN_FILTER = "ORDER_OPEN_FILTER"
    const val AI_TV_SHOW_PLAY_COUNT = "AI_TV_SHOW_PLAY_COUNT"
    const val AI_TV_SHOW_SUB_COUNT = "AI_TV_SHOW_SUB_COUNT"
    const val AI_TV_SHOW_LIKE_COUNT = "AI_TV_SHOW_LIKE_COUNT"
    const val LOG = "LOG"
    const val CMS = "CMS"
    const val RECOMMEND = "RECOMMEND"
    const val USER  = "USER"
    const val AI_SEARCH_KEYBOARD  = "AI_SEARCH_ KEYBOARD"
    const val PERSON  = "PERSON"
    const val TINKER = "TINKER"
    const val AI_CMS= "AI_CMS"
    const val AI_LIVE_TRY_SEE_TIME = "AI_LIVE_TRY_SEE_TIME"
    const val AI_CLOSE_LIVE = "AI_CLOSE_LIVE"
    const val CHECK_TAG_LOGIN_STATUS = "Login-Status"
    const val SENSOR_CONTENT_VIEW_UPLOAD = "SENSOR_CONTENT_VIEW_UPLOAD"
    const val AI_BIG_DATA = "AI_BIG_DATA"
    const val AI21_CHANNEL_LIST_PAGE_ID = "AI21_CHANNEL_LIST_PAGE_ID"
    const val AD = "AD"
    const val PERMISSTION_CHECK = "PERMISSTION_CHECK"
    const val APM_TINGYUN_PRIVATE = "APM_TINGYUN_PRIVATE"
    const val HOTSEARCH_CONTENTID  = "HOTSEARCH_CONTENTID"
    const val SWITCH_PROBLEM_FEEDBACK = "SWITCH_PROBLEM_FEEDBACK"
    const val PAGE_AI21_RELATED_RECOMMEND  = "PAGE_AI21_RELATED_RECOMMEND"
    const val PAGE_AI21_BLOCK_RECOMMEND  = "PAGE_AI21_BLOCK_RECOMMEND"
    const val MEDIA_ACCOUNT_HOTPLAY = "mediaAccount-hotPlay"
    const val CASHIER_STYLE_CONFIG = "CASHIER_STYLE_CONFIG"
    const val CCTVRECOMMEND = "CCTVRECOMMEND"
    const val CCTVZONE_CHANNEL_BACKGROUND = "CCTVZONE_CHANNEL_BACKGROUND"
    const val CMGM_BASE_VIP_PRODUCTIDS = "CMGM_BASE_VIP_PRODUCTIDS"
    const val CNTV_USER_LOGIN_HOST = "CNTV_USER_LOGIN_HOST"
    const val CNTV_USER_LOGIN_HOST_S = "CNTV_USER_LOGIN_HOST_S"
    const val ENABLE_HOT_FIX = "ENABLE_HOT_FIX"
    const val EPG_FILTER_STRIP_CONTENT = "EPG_FILTER_STRIP_CONTENT"
    const val FILTER_MODEL_4K = "FILTER_MODEL_4K"
    const val IP_ADDRESS = "IP_ADDRESS"
    const val PRODUCT = "PRODUCT"
    const val TAG = "BootGuide"
    const val XST_OLD_BASE_PRODID = "XST_OLD_BASE_PRODID"
    const val XST_OLD_SHOW_PRODID = "XST_OLD_SHOW_PRODID"
    const val XST_OLD_SHOW_PRODKEY = "XST_OLD_SHOW_PRODKEY"
    const val XST_VIP_CONTAINER_PRODID = "XST_VIP_CONTAINER_PRODID"
    /**
     * 后台标志位：命中的设备（deviceKey 或渠道）上禁用 Weex
     */
    const val SYSTEM_DISABLE_WEEX = "SYSTEM_DISABLE_WEEX"

    /**
     * 后台标志位：低内存设备
     */
    const val SYSTEM_LOW_MEMORY_DEVICES = "SYSTEM_LOW_MEMORY_DEVICES"

    /**
     * 后台标志位：命中的设备（deviceKey 或渠道）上系统媒体播放器列入黑名单
     */
    const val SYSTEM_MEDIA_PLAYER_BLACK = "SYSTEM_MEDIA_PLAYER_BLACK"
    const val MY_GROW_LEVEL = "MY_GROW_LEVEL_5.1"

    /**
     * Set only in onBootGuidePrepareComplete and never reset here. onLocalDataPrepareComplete
     * fills the map without setting it.
     */
    private var isReady = false

    /**
     * The current table. Each updater callback swaps in a whole new map instead of merging into
     * the old one. Lookups understand only JSONObject and String values and read anything else as
     * empty.
     */
    private var mServerAddressMap: HashMap<String, Any> ?= null

    /**
     * Created lazily by addUpdateListener. Duplicates are rejected, so each listener is notified
     * once per refresh.
     */
    private var updateList: ArrayList<BootGuildUpdateListener> ?= null

    private var mAlarmTask: BootGuideAlarmTask?=null
    /**
     * Cleared after onBootGuideReady is delivered, so a repeated prepare completion does not call
     * it a second time.
     */
    private var mBootGuideListener: BootGuildListener?= null
    private var mBootGuideUpdater: BootGuideUpdater?= null

    /**
     * Returned for the CMS key in pre-publish mode, ahead of the map and even before any map has
     * been loaded.
     */
    private const val PRE_PUBLISH_CMS_SERVER = "http://203.0.113.61/"

    /**
     * Keys whose values are comma-separated lists of device keys or flavors. checkKeyAction acts
     * only on these, and update rechecks exactly these once the device key arrives.
     */
    private val configFields = ArrayList<String>().apply {
        add(SYSTEM_LOW_MEMORY_DEVICES)
        add(SYSTEM_DISABLE_WEEX)
        add(SYSTEM_MEDIA_PLAYER_BLACK)
    }

    /**
     * Returns the "value" field of a JSON entry or a String entry unchanged. An empty key, a
     * missing map, an absent key, another value type or a JSON entry without "value" all give "".
     * For example, {"value":"abc"} gives "abc".
     */
    @JvmStatic
    fun getBaseUrl(key: String ?) :String{
        val result :String
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        // Only the CMS key is overridden; every other key still reads from the map in pre-publish
        // mode.
        if (CmsLibary.isPrePublish()) {
            if (key == CMS) {
                return  PRE_PUBLISH_CMS_SERVER
            }
        }
        if(mServerAddressMap != null) {
            // key cannot be empty at this point because the isEmpty check above has already
            // returned.
            val value = mServerAddressMap!![key!!]
            result = when (value) {
                is JSONObject -> {
                    try {
                        // getString throws JSONException when the field is absent. That case is
                        // caught here so the method returns "".
                        value.getString("value")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                }
                is String -> {
                    value
                }
                else -> {
                    ""
                }
            }
        } else {
            result = ""
        }
        return result
    }

    /**
     * Same lookup, except that a JSON entry yields its subKey field instead of "value". A plain
     * String entry is returned whole and subKey is ignored.
     */
    @JvmStatic
    fun getBaseUrl(key :String, subKey: String?) :String{
        val result :String
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        if (CmsLibary.isPrePublish()) {
            if (key == CMS) {
                return  PRE_PUBLISH_CMS_SERVER
            }
        }
        if(mServerAddressMap != null) {
            val value =
                mServerAddressMap!![key]
            result = when (value) {
                is JSONObject -> {
                    try {
                        value.getString(subKey)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                }
                is String -> {
                    value
                }
                else -> {
                    ""
                }
            }
        } else {
            result = ""
        }
        return result
    }

    /**
     * Tries the keys in order and returns the first non-empty lookup. For example, getBaseUrls(A,
     * B) with A missing and B set yields B's value. Returns "" when every lookup is empty or no
     * keys are given, and never returns null despite the nullable type.
     */
    @JvmStatic
    fun getBaseUrls(vararg keys: String):String? {
        for (k in keys) {
            val baseUrl=getBaseUrl(k)
            if(!TextUtils.isEmpty(baseUrl)){
                return baseUrl
            }
        }
        return ""
    }

    /**
     * 配置值为逗号分隔的 deviceKey / 渠道列表，命中当前设备时执行对应处理；
     * deviceKey 未就绪时注册观察者，待就绪后在 update 中重新检查
     */
    private fun checkKeyAction(key: String?, value: Any?) {
        if (key == null) {
            return
        }
        // Keys outside configFields, which covers most per-key changes, are ignored.
        if (configFields.contains(key)) {
            if (value != null && value is JSONObject) {
                val v = value.getString("value")
                // The list is split on commas without trimming, so entries must match exactly.
                // "a,b" matches device key "b", but "a, b" produces " b", which does not.
                val split = v.split(",")
                val deviceKey = TencentManager.getInstance().deviceKey
                // With no device key yet, this subscribes to the DeviceKey observable and stops.
                // update later reruns the check for every configFields key.
                if (deviceKey == null || deviceKey.isEmpty()) {
                    Logger.e(TAG, "deviceKey is not ready...")
                    val observer = ObserverManager.Companion.getInstance().getObservable("DeviceKey")
                    observer?.addObserver(this)
                    return
                }
                var accept = false
                // accept turns true when any list entry equals the build flavor reported by Libs.
                split.forEach {
                    if (it == Libs.get().getFlavor()) {
                        accept = true
                    }
                }
                // A match on either the device key or the flavor triggers the key's action.
                // SYSTEM_LOW_MEMORY_DEVICES has no branch below, so a match on it changes nothing
                // in this method.
                if (split.contains(deviceKey) || accept) {
                    if (key == SYSTEM_DISABLE_WEEX) {
                        DeviceUtil.disableWeex()
                    } else if (key == SYSTEM_MEDIA_PLAYER_BLACK) {
                        DeviceUtil.blackListSystemMediaPlayer()
                    }
                }
            }

        }
    }

    /**
     * Creates and starts the alarm only once; later calls do nothing while mAlarmTask is set. The
     * delay is REFRESH_CONFIG_TIME parsed as a Long, or null when that value is missing or not
     * numeric. For example, "600000" gives 600000L and "" gives null.
     */
    private fun prepareAlarmTask(){
        if(mAlarmTask == null){
            mAlarmTask = BootGuideAlarmTask(CmsLibary.getApplication())
                .setTimeDelay(getBaseUrl("REFRESH_CONFIG_TIME").toLongOrNull()).setTaskTimeOver(this)
            mAlarmTask?.start()
        }
    }

    /**
     * SuperScriptManager is initialized before the ready listener is told, and NavCache starts
     * after it. The listener reference is then dropped, so it fires at most once per init.
     */
    private fun sendBroadCastBootGuildReady(){
        SuperScriptManager.getInstance().init(CmsLibary.getContext())
        Logger.e("BootGuide", "dispatch bootGuide ready broadcast")
        mBootGuideListener?.onBootGuideReady()
        mBootGuideListener = null
        NavCache.start()
    }

    /**
     * Notifies each registered listener in the order it was added. Nothing happens if no listener
     * has ever been added.
     */
    private fun sendBroadCastBootGuildUpdate(){
        if(updateList!=null){
            for (entry: BootGuildUpdateListener in updateList!!) {
                entry.onBootGuideUpdate()
            }
        }

    }

    /**
     * Null listeners are ignored. A listener already in the list (by equals) is not added again.
     */
    fun addUpdateListener(listener: BootGuildUpdateListener?){
        if(listener!=null){
            if(updateList==null){
                updateList = ArrayList()
            }
            if(updateList!=null&&updateList!!.contains(listener)){
                return
            }
            updateList?.add(listener)
        }
    }

    /**
     * The ready listener is stored before the updater is created and initialized, so a
     * prepare-complete callback finds it even if that callback arrives during init.
     */
    fun init(context: Context, bootGuildListener: BootGuildListener){
        mBootGuideListener = bootGuildListener
        DefaultBaseUrlProvider.setInstance(BootGuideImpl())
        mBootGuideUpdater = BootGuideUpdater(this)
        mBootGuideUpdater?.init(context)
    }

    fun isReady():Boolean{
        return isReady
    }

    /**
     * Order matters. The map must be stored before prepareAlarmTask runs, because the alarm delay
     * is read from REFRESH_CONFIG_TIME through getBaseUrl. isReady is set before listeners are
     * told, so they see the table as ready.
     */
    override fun onBootGuidePrepareComplete(data: HashMap<String, Any>?) {
        Logger.d("BootGuideUpdater","BootGuide:onBootGuidePrepareComplete()")
        mServerAddressMap = data
        isReady = true
        sendBroadCastBootGuildReady()
        prepareAlarmTask()
    }

    /**
     * Locally stored data fills the map so lookups work early. It does not set isReady or notify
     * any listener.
     */
    override fun onLocalDataPrepareComplete(data: HashMap<String, Any>?) {
        mServerAddressMap = data
    }

    /**
     * The new map is stored before listeners are called, so a listener that calls getBaseUrl sees
     * the refreshed values.
     */
    override fun onBootGuideUpdateComplete(data: HashMap<String, Any>?) {
        Logger.d("BootGuideUpdater","BootGuide:onBootGuideUpdateComplete()")
        mServerAddressMap = data
        sendBroadCastBootGuildUpdate()
    }

    /**
     * Each alarm expiry requests a fresh fetch from the updater. A null context skips the fetch.
     */
    override fun onTaskTimeOver(context: Context?) {
        Logger.d(TAG, "onTaskTimeOver refresh BootGuide(context=$context)")
        if(context!=null){
            mBootGuideUpdater?.doUpdate(context)
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added has no effect.
     */
    fun removeUpdateListener(listener: BootGuildUpdateListener?){
        if(listener!=null){
            updateList?.remove(listener)
        }
    }

    /**
     * Called by the DeviceKey observable once the key exists. It rechecks every configFields key
     * against the current map, then removes that observable from ObserverManager.
     */
    override fun update(o: Observable?, arg: Any?) {
        Logger.d("BootGUide", "DeviceKey Ready, value=$arg")
        configFields.forEach {
            checkKeyAction(it, mServerAddressMap?.get(it))
        }
        ObserverManager.Companion.getInstance().removeObservable("DeviceKey")
    }

    /**
     * A per-key change from the updater. Only configFields keys have any effect here, through
     * checkKeyAction.
     */
    override fun onKeyValueChange(key: String, value: Any) {
        checkKeyAction(key, value)
    }

}
