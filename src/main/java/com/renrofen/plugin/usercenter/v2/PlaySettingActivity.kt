/*
 * Builds a playback settings screen from the shared settingItems map, where each key names a
 * section and each SettingItem is inflated into the container it names. Every item view registers
 * an ItemObserver on one SelectionObservable. Publishing an item marks each view of the same item
 * class as selected or not, and has the item save itself. Clicks go through handleItemClick to
 * onItemSelected, which reports the choice, publishes it and, for the logout and unauthorize
 * entries, branches on login state. While the screen is shown, four toggles live under plain
 * config keys; onPause copies them to the "_login" keys, and syncSettingsWithLogin (run in
 * onCreate and onResume) resets them for guests or restores them from those keys.
 */
package com.renrofen.plugin.usercenter.v2

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Authorization
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.v2.view.AccreditLogoutView
import com.renrofen.plugin.usercenter.v2.view.LogoutTarget
import com.renrofen.util.DeviceUtil
import com.renrofen.util.FocusManager
import com.renrofen.util.ToastUtils
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.v2.widget.block.entry.view.CenterAlignVerticalScrollView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class PlaySettingActivity : BaseActivity(), View.OnFocusChangeListener, PlaySettingNetAndLog.RevokeListener,
        CenterAlignVerticalScrollView.OnScrollListener {
    private var unAccreditLayout: RelativeLayout? = null
    private var containerView: ViewGroup? = null
    private var scrollContainer: CenterAlignVerticalScrollView? = null
    /**
     * Last view that gained focus, recorded by onFocusChange.
     */
    private var focusedView: View? = null
    private var pendingRefresh = false
    private var playSettingNetAndLog: PlaySettingNetAndLog? = null
    /**
     * Assigned in onCreate; dispatchKeyEvent and onItemSelected both use it, so it must exist
     * before any input arrives.
     */
    private lateinit var accreditView: AccreditLogoutView
    /**
     * Wraps the view of the "set_unlogin" item; stays null until populateSection builds that
     * section.
     */
    private var logoutTarget: LogoutTarget? = null
    /**
     * Login state captured at onPause.
     */
    private var wasLoggedIn = false
    var traceUnit: NBSTraceUnit? = null

    private val selectionObservable = SelectionObservable()


    companion object {
        const val TAG = "PlaySettingActivity"
        /**
         * 默认清晰度
         */
        //默认分辨率名称
        const val DEFAULT_DEFINITION_NAME = "智能清晰度"
        const val KEY_DEFINITION = "definition"

        const val KEY_SKIP = "skip"

        const val KEY_PROPORTION = "proportion"

        const val KEY_SET_RECOMMEND = "set_recommend"

        const val KEY_SET_RECOMMEND_LOGIN = "set_recommend_login"

        const val KEY_SET_AD = "set_ad"

        const val KEY_SET_AD_LOGIN = "set_ad_login"

        const val KEY_NOTIFY = "notify"

        const val KEY_NOTIFY_LOGIN = "notify_login"

        const val KEY_SET_VIP = "set_vip"

        const val KEY_SET_VIP_LOGIN = "set_vip_login"

        const val KEY_SET_SCREEN_LOGIN = "set_screen_login"

        // Lives in the companion, so every instance shares it; each instance's init block replaces
        // the entries again.
        val settingItems: MutableMap<String, List<SettingItem>> = HashMap()
        val loginSettingItems: MutableMap<String, List<SettingItem>> = HashMap()

        // keys whose selection is confirmed with a toast
        val toastKeys: List<String> = arrayListOf(KEY_SET_RECOMMEND, KEY_SET_AD, KEY_NOTIFY, KEY_SET_VIP)


        // The tag is the SettingItem stored by populateSection, so an untagged view is ignored.
        private fun handleItemClick(activity: PlaySettingActivity, key: String, tvName: TextView?, view: View) {
            val tag = view.tag
            if (tag != null) activity.onItemSelected(tag, key, tvName)
        }
    }

    private val list: MutableList<Authorization.Authorize> = ArrayList()

    /**
     * The definition list always starts with the automatic entry, adds 4K only when it is not
     * disabled in config, then adds 1080P down to 270P: six entries with 4K, five without.
     */
    init {
        settingItems[KEY_DEFINITION] = arrayListOf(PlaySettingDataClass.Definition(DEFAULT_DEFINITION_NAME, "", "auto"))

        // The safe cast succeeds because arrayListOf above produced an ArrayList, which is why add
        // is allowed on a List-typed map value.
        if ((!SystemConfig.dmlCenter.is4KDisabled)) {
            (settingItems[KEY_DEFINITION] as? ArrayList<SettingItem>)?.add(PlaySettingDataClass.Definition("4K", "", "uhd"))
        }
        (settingItems[KEY_DEFINITION] as? ArrayList<SettingItem>)?.let {
            it.add(PlaySettingDataClass.Definition("1080P", "蓝光", "fhd"))
            it.add(PlaySettingDataClass.Definition("720P", "超清", "shd"))
            it.add(PlaySettingDataClass.Definition("480P", "高清", "hd"))
            it.add(PlaySettingDataClass.Definition("270P", "标清", "sd"))
        }

        // Two-choice sections use values 0 and 1. For recommend, ad, notify and vip, 0 is the "开启"
        // (on) entry, which matches the 0 that syncSettingsWithLogin writes for guests.
        settingItems[KEY_SKIP] = arrayListOf(PlaySettingDataClass.VideoJump("不跳过", 0), PlaySettingDataClass.VideoJump("跳过", 1))
        settingItems[KEY_PROPORTION] = arrayListOf(PlaySettingDataClass.VideoScale("原始比例", 0), PlaySettingDataClass.VideoScale("全屏", 1))
        settingItems[KEY_SET_RECOMMEND] = arrayListOf(PlaySettingDataClass.VideoRecommend("开启", 0), PlaySettingDataClass.VideoRecommend("关闭", 1))
        settingItems[KEY_SET_AD] = arrayListOf(PlaySettingDataClass.VideoAD("开启", 0), PlaySettingDataClass.VideoAD("关闭", 1))
        settingItems[KEY_NOTIFY] = arrayListOf(PlaySettingDataClass.VideoMsgNotify("开启", 0), PlaySettingDataClass.VideoMsgNotify("关闭", 1))
        settingItems[KEY_SET_VIP] = arrayListOf(PlaySettingDataClass.VideoVip("开启", 0), PlaySettingDataClass.VideoVip("关闭", 1))
        // The unauthorize entry carries its stored config value, with 0 when none is saved.
        settingItems["set_unaccredit_2"] = arrayListOf(PlaySettingDataClass.VideoUnAccredit("解除授权", CacheManager.getConfig().getInt("set_unaccredit_2", 0)))
        settingItems["set_unlogin"] = arrayListOf(PlaySettingDataClass.VideoUnLogin("注销申请", "", 0))
    }

    /**
     * The authorization view gets first refusal; a key it consumes never reaches the activity's
     * normal handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (accreditView.dispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getSensorKey(): String {
        return super.getSensorKey()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace hooks wrap the lifecycle call here and in onResume, onRestart, onStart and onStop.
        NBSTraceEngine.startTracing(PlaySettingActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_setting_v2)

        scrollContainer = findViewById(R.id.scroll_container)

        // Runs before populateSection, which publishes each item whose isSelected() is true while
        // building the views.
        syncSettingsWithLogin()

        playSettingNetAndLog = PlaySettingNetAndLog(this)
        // map is used only for its side effect. Sections come out in HashMap order, but each item
        // goes into its own containerId, so only the list order within a section decides view
        // order.
        settingItems.keys.map { key -> populateSection(settingItems, key) }

        unAccreditLayout = findViewById(R.id.rl_un_accredit)
        containerView = findViewById(R.id.container)
        accreditView = AccreditLogoutView(this)
        scrollContainer?.addOnScrollListener(this)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches every ItemObserver, so later publishes no longer touch this screen's views or
        // call saveToLocal.
        selectionObservable.deleteObservers()
        scrollContainer?.addOnScrollListener(null)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            focusedView = v
            FocusManager.getInstance().focusIn(v, false)
        } else {
            FocusManager.getInstance().focusOut(v, false)
        }
    }

    /**
     * The plain values are copied to the "_login" keys only when a token exists, so guest defaults
     * never overwrite an account's values. Example: logged in with set_ad=1, pause writes
     * set_ad_login=1; the next onResume with a token restores set_ad=1, and without one writes 0.
     */
    override fun onPause() {
        super.onPause()
        pendingRefresh = false
        wasLoggedIn = isLoggedIn()
        if (isLoggedIn()) {
            CacheManager.getConfig().put(KEY_SET_AD_LOGIN, CacheManager.getConfig().getInt(KEY_SET_AD, 0))
            CacheManager.getConfig().put(KEY_SET_RECOMMEND_LOGIN, CacheManager.getConfig().getInt(KEY_SET_RECOMMEND, 0))
            CacheManager.getConfig().put(KEY_SET_VIP_LOGIN, CacheManager.getConfig().getInt(KEY_SET_VIP, 0))
            CacheManager.getConfig().put(KEY_NOTIFY_LOGIN, CacheManager.getConfig().getInt(KEY_NOTIFY, 0))
        }
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PlaySettingActivity::class.java.name)
        super.onResume()
        syncSettingsWithLogin()
        // Republishes the selected item of each toggle section so the views follow the values just
        // synced; a section with no selected item leaves its views unchanged.
        listOf(KEY_SET_AD, KEY_SET_RECOMMEND, KEY_SET_VIP, KEY_NOTIFY).forEach { key -> settingItems[key]?.filter { it.isSelected() }?.forEach { selectionObservable.publish(it) } }
        // Lets the logout entry refresh its state on each return to the screen.
        logoutTarget?.let { it.onLogoutResume(playSettingNetAndLog) }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * setChanged is required because Observable.notifyObservers does nothing unless the changed
     * flag is set.
     */
    class SelectionObservable : Observable() {
        fun publish(data: Any) {
            setChanged()
            notifyObservers(data)
        }
    }

    /**
     * Observers react only to published items of exactly their own class, which makes each section
     * behave like a radio group. Example: publishing the VideoAD item with value 1 selects that
     * view and deselects the VideoAD value-0 view, while VideoVip views ignore it.
     */
    class ItemObserver(val context: Activity, val itemView: View, val type: Any?) : Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (type != null && arg != null && type.javaClass == arg.javaClass) {
                val select = type == arg
                itemView.isSelected = select
                // The logout and unauthorize entries keep their own look; only other items toggle
                // the check icon and recenter.
                if (arg.javaClass.simpleName != PlaySettingDataClass.VideoUnLogin::class.simpleName && arg.javaClass.simpleName != PlaySettingDataClass.VideoUnAccredit::class.simpleName) {
                    itemView.findViewById<View>(R.id.setting_item_icon)?.visibility = if (select) View.VISIBLE else View.GONE
                    val findViewById = itemView.findViewById<View?>(R.id.rl_set_item)
                    if (findViewById is RelativeLayout) {
                        findViewById.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
                itemView.invalidate()
                // Each observer whose class matches calls saveToLocal on the published item, so a
                // two-item section saves it twice per publish.
                if (arg is SettingItem) {
                    arg.saveToLocal()
                }
            }
        }
    }

    /**
     * The !! throws if the item's containerId is not in the inflated layout.
     */
    private fun populateSection(settingItems: Map<String, List<SettingItem>>, key: String) {
        settingItems[key]?.forEach { data ->
            val container = findViewById<LinearLayout>(data.containerId)!!
            val inflater = layoutInflater
            val itemView = inflater.inflate(data.itemLayout, container, false)
            val tvName = itemView.findViewById<TextView?>(R.id.name_text)
            val tvSubName = itemView.findViewById<TextView?>(R.id.name_sub_text)
            itemView.tag = data
            itemView.setOnFocusChangeListener(this)
            tvName?.text = data.name
            // The "set_unlogin" list holds one item, so this captures that single view.
            if (key == "set_unlogin") {
                logoutTarget = LogoutTarget(itemView)
            }
            if (data.subName.isNullOrEmpty()) {
                tvSubName?.visibility = View.GONE
            } else {
                tvSubName?.visibility = View.VISIBLE
                tvSubName?.text = data.subName
            }
            itemView.setOnClickListener { view ->
                handleItemClick(
                        this,
                        key,
                        tvName,
                        view
                )
            }

            // The observer is registered before the publish below, so the new view reflects its
            // own initial selection and also updates earlier views of the same class.
            selectionObservable.addObserver(ItemObserver(this, itemView, data))


            container.addView(itemView)

            if (data.isSelected()) {
                this.selectionObservable.publish(data)
            }
            // Initial focus goes to the automatic-definition entry.
            if (TextUtils.equals(data.name, DEFAULT_DEFINITION_NAME)) {
                itemView.requestFocus()
            }
        }
    }

    /**
     * Login state is taken to be a non-empty stored token.
     */
    private fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(CacheManager.getUserStore().getToken())
    }

    /**
     * A guest choosing the "关闭" (off) label is reported and sent to accreditView.openActivity
     * without a publish, so the off value is not saved for guests.
     */
    private fun onItemSelected(data: Any, type: String, view: TextView?) {
        val isLogin = isLoggedIn()
        if (!isLogin && view?.text == "关闭") {
            playSettingNetAndLog?.reportSetting(type, "关闭", list)

            accreditView.openActivity()
            return
        }

        // A separate PlaySettingNetAndLog is built just to look up typeStr, which completes the
        // toast text as "您已" plus the label plus typeStr.
        val (typeStr, url) = PlaySettingNetAndLog(this).getSettingInfo(type)
        //上报埋点
        playSettingNetAndLog?.reportSetting(type, view?.text?.toString(), list)

        selectionObservable.publish(data)
        if (toastKeys.contains(type)) {
            ToastUtils.showShortToast(this, "您已" + view?.text?.toString() + typeStr)
        }
        // Special entries are recognized by their simple class name.
        if (data.javaClass.simpleName == PlaySettingDataClass.VideoUnLogin::class.simpleName) {
            Logger.debug(TAG, logoutTarget?.getLogoutCode()?.toString() + " isLogin = " + isLoggedIn())
            // A logout code of 1 while logged in asks for a revoke, whose outcome arrives in
            // onRevokeResult.
            if (logoutTarget?.getLogoutCode() == 1 && isLoggedIn()) {
                playSettingNetAndLog?.revokeLogout(this@PlaySettingActivity)
            } else if (isLoggedIn()) {
                openLogoutWeb()
            } else {
                accreditView.openActivity()
            }

        } else if (data.javaClass.simpleName == PlaySettingDataClass.VideoUnAccredit::class.simpleName) {
            if (isLoggedIn()) {
                accreditView.showAccreditView(playSettingNetAndLog, unAccreditLayout)
            } else {
                accreditView.openActivity()
            }

        }
    }

    /**
     * Shows the not-supported toast when isSupportUri() is false and the weex URL is non-empty.
     * Otherwise it puts the H5 flag and logout URL on this activity's own intent and opens
     * SpecialActivity with it.
     */
    private fun openLogoutWeb() {
        val uri = BootGuide.getBaseUrl("HTML_PATH_LOGOUT_WEEX")
        val disableWeex = DeviceUtil.isSupportUri()
        if (!disableWeex && uri.isNotEmpty()) {
            ToastUtils.makeToastFromResource(this, R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
        } else {
            intent.putExtra("IS_H5", true)
            intent.putExtra("action_uri", "${BootGuide.getBaseUrl("HTML_PATH_LOGOUT")}")
            accreditView.openActivity(intent, SpecialActivity::class.java)
        }

        Logger.debug("", "weexUri = $uri ,disableWeex = $disableWeex ,h5url = ${BootGuide.getBaseUrl("HTML_PATH_LOGOUT")}")
    }

    // Not logged in: reset to defaults; logged in: restore the values saved for the account
    private fun syncSettingsWithLogin() {
        if (!isLoggedIn()) {
            CacheManager.getConfig().put(KEY_SET_AD, 0)
            CacheManager.getConfig().put(KEY_SET_RECOMMEND, 0)
            CacheManager.getConfig().put(KEY_SET_VIP, 0)
            CacheManager.getConfig().put(KEY_NOTIFY, 0)
        } else {
            CacheManager.getConfig().put(KEY_SET_AD, CacheManager.getConfig().getInt(KEY_SET_AD_LOGIN, 0))
            CacheManager.getConfig().put(KEY_SET_RECOMMEND, CacheManager.getConfig().getInt(KEY_SET_RECOMMEND_LOGIN, 0))
            CacheManager.getConfig().put(KEY_SET_VIP, CacheManager.getConfig().getInt(KEY_SET_VIP_LOGIN, 0))
            CacheManager.getConfig().put(KEY_NOTIFY, CacheManager.getConfig().getInt(KEY_NOTIFY_LOGIN, 0))
        }
    }

    /**
     * Contract for one selectable entry: where it is placed, which layout it inflates, whether it
     * starts selected and how it persists itself when published.
     */
    abstract class SettingItem(open val name: String, open val subName: String? = null) {
        abstract val containerId: Int
        abstract val itemLayout: Int
        abstract fun isSelected(): Boolean
        abstract fun saveToLocal()
    }

    /**
     * A result of 0 means the revoke succeeded; the logout entry is refreshed the same way as in
     * onResume.
     */
    override fun onRevokeResult(result: Int) {
        if (result == 0) {
            logoutTarget?.let { it.onLogoutResume(playSettingNetAndLog) }
            ToastUtils.showShortToast(this, "您已撤销申请")
        } else {
            ToastUtils.showShortToast(this, "撤销申请失败")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PlaySettingActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PlaySettingActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PlaySettingActivity::class.java.name)
        super.onStop()
    }

    /**
     * The floating back view appears once the content is scrolled down from the top (y > 0) and
     * hides again at y = 0.
     */
    override fun onScrollChange(x: Int, y: Int, oldX: Int, oldY: Int) {
        if (y > 0) {
            findViewById<View?>(R.id.float_back)?.visibility = View.VISIBLE
        } else {
            findViewById<View?>(R.id.float_back)?.visibility = View.GONE
        }
    }
}
