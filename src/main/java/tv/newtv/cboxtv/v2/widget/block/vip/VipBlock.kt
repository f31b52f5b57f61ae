/*
 * Shows a VIP panel on a TV page: a login button before login, and after login a user-info area
 * with nickname, avatar, VIP expiry, login-source icon, grade icon and optionally a coupon
 * counter. While attached to a window the block listens for login-state changes; each change
 * toggles the views and passes the user state to UserInfoHolder, which fills its fields and asks a
 * grade presenter for the level icon that comes back through onUserIncrease. A login-button click
 * goes through handleLoginClick, which records analytics values and then opens the member center,
 * a silent-login loading screen or the login activity. The block also saves the focused child when
 * the window loses focus and restores it when focus returns.
 */
package tv.newtv.cboxtv.v2.widget.block.vip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.renrofen.ChannelActionsManager
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.TrackerLauncher
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.usercenter.v2.CouponActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradeRecordView
import com.renrofen.plugin.usercenter.v2.presenter.IGradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.common.time.format.DateFormatter
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.FocusKeeper
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageBlock
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * VIP block: shows the login entry, or the member's info and coupons after login.
 */
class VipBlock @JvmOverloads constructor(context: Context,
                                         attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0): SwapRelativeLayout(context, attrs, defStyleAttr), PageBlock,
    BlockView, UserProvider.LoginStateListener, View.OnClickListener, LifecycleObserver {

    /**
     * Page handed in by setData and cleared by onDestroy.
     */
    private var page: Page? = null
    /**
     * Last state received in onLoginStateChange, stored before any view is updated.
     */
    private var loginState: Int = 0

    /**
     * Wraps the login_complete subtree; after onDestroy sets it to null, the safe call in
     * onLoginStateChange skips binding.
     */
    private var loginCompleteHolder: UserInfoHolder? = null

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's children become children of this block, which is
        // why the findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.vip_block_layout, this, true)
        loginCompleteHolder = UserInfoHolder(findViewById(R.id.login_complete))
        updateTipView = findViewById(R.id.update_newtv_vip)
        // The constructor's context is passed on, so handleLoginClick can check whether it is a
        // MainActivity.
        findViewById<View>(R.id.login_btn)?.setOnClickListener{handleLoginClick(context, it)}
    }

    private var focusedView: View? = null

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        // Reports true only for a left D-pad event that arrives while focus is inside this block;
        // a null event gives false.
        return event != null && hasFocus() && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removal in onDetachedFromWindow, so login callbacks arrive only while
        // attached; if no provider is returned, nothing is registered.
        HostProviders.getProvider(UserProvider::class.java)
            ?.addListener(this)
    }

    override fun onClick(v: View?) {
        // Only coupon_area gets this listener, set when the coupon count is positive; it opens the
        // coupon screen with no extras.
        UserCenter.jumpUserCenter(CouponActivity::class.java.name, null)
    }

    /**
     * Releases the page, the holder and the lifecycle observer; the login listener is removed
     * separately, on detach.
     */
    fun onDestroy() {
        page = null
        loginCompleteHolder = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HostProviders.getProvider(UserProvider::class.java)
            ?.removeListener(this)
    }

    override fun onLoginStateChange(state: Int, userStat: UserProvider.UserState?) {
        loginState = state
        // 0: logged out, 1: logged in; other states leave the views unchanged
        if (state == UserProvider.STATE_LOGGED_OUT) {
            (findViewById<StandardPosterView>(R.id.id_module_193_view1))?.setFocusRect(null)
            findViewById<View>(R.id.login_btn)?.visibility = View.VISIBLE
            findViewById<View>(R.id.login_complete)?.visibility = View.GONE
            if(updateTipView != null){
                updateTipView!!.text =""
            }
            hideCouponArea()
        } else if (state == UserProvider.STATE_LOGGED_IN) {
            // The focus rect keeps the block's global left and right, but its top is forced to 0
            // and its bottom to the poster's height; for a visible rect (100,300,500,700) and a
            // poster 200 tall, the result is (100,0,500,200).
            val posterView = findViewById<StandardPosterView>(R.id.id_module_193_view1)
            posterView?.let { poster ->
                val rect = Rect()
                this@VipBlock.getGlobalVisibleRect(rect)
                rect.top = 0
                rect.bottom = poster.measuredHeight
                poster.setFocusRect(rect)
            }
            findViewById<View>(R.id.login_btn)?.visibility = View.GONE
            findViewById<View>(R.id.login_complete)?.visibility = View.VISIBLE
            // bindUserInfo also reloads grade data, so each logged-in callback refreshes the level
            // icon.
            loginCompleteHolder?.bindUserInfo(userStat)
            if(updateTipView != null){
                // Falls back to empty text when the state or its tip message is missing.
                updateTipView!!.text = userStat?.tipMessage?.simpleTips ?: ""
            }
                updateTipView?.setMarqueeEnable(true)
            // With a null user state the coupon views keep whatever state they had.
            if (userStat != null) {
                if(userStat.couponCount > 0){
                    // 显示【我的优惠券】
                   findViewById<StandardPosterView>(R.id.id_module_193_view3)?.let {
                       it.visibility = View.GONE
                       it.setFocusVisible(View.GONE)
                       it.isFocusable = false
                   }
                   findViewById<View>(R.id.coupon_area)?.let{
                       it.visibility = View.VISIBLE
                       it.setOnClickListener(this)
                   }
                    findViewById<TextView>(R.id.coupon_text)?.text = userStat.couponCount.toString()
                } else{
                    // 隐藏【我的优惠券】
                    hideCouponArea()
                }
            }

        }
    }

    /**
     * 隐藏【我的优惠券】
     */
    private fun hideCouponArea() {
        // Reverses the coupon branch: view3 is visible again but stays unfocusable, and the click
        // listener is removed so the hidden area cannot open coupons.
        findViewById<StandardPosterView>(R.id.id_module_193_view3)?.let {
            it.visibility = View.VISIBLE
            it.setFocusVisible(View.VISIBLE)
            it.isFocusable = false
        }
        findViewById<View>(R.id.coupon_area)?.let{
            it.visibility = View.GONE
            it.setOnClickListener(null)
        }
    }

    private var lifecycle: Lifecycle? = null

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // On losing window focus, the focused descendant is saved only if focus is inside this
        // block.
        if (!hasWindowFocus) {
            if (hasFocus()) {
                focusedView = findFocus()
                FocusKeeper.keepFocus(context)
            }
        } else if (focusedView != null) {
            // If the saved view has since been hidden, focus falls back to the block itself.
            if (focusedView!!.visibility == View.VISIBLE) {
                focusedView!!.requestFocus()
            } else {
                requestFocus()
            }
            // Cleared so that a later focus gain with no earlier loss does nothing.
            focusedView = null
        }
    }


    override fun requestDefaultFocus(): Boolean {
        // getFirstFocusView returns this block, so the default focus request goes to the block
        // itself.
        return firstFocusView.requestFocus()
    }

    override fun setAppLifeCycle(appLifecycleProvider: AppLifecycleProvider?) {

        // With a null provider or owner, lifecycle stays null and no observer is added.
        lifecycle = appLifecycleProvider?.lifecycleOwner?.lifecycle
        lifecycle?.addObserver(this)
    }

    override fun setData(page: Page?) {
        this.page = page
    }

    companion object {
        @JvmStatic
        private fun handleLoginClick(context: Context?, view: View?) {
            // A null sensor target skips all analytics, but navigation below still happens.
            val iSensorTarget = SensorDataSdk.getSensorTarget(context)
            // Page values are published only when the click came from a MainActivity context.
            if (iSensorTarget != null && context is MainActivity) {
                // The casts need the stored values to be Strings; only the second-level lookup
                // below is inside the try.
                var fistPageId = (iSensorTarget.findValue("firstLevelPanelID", "") as String).toString()
                var fistPageName = (iSensorTarget.findValue("firstLevelPanelName", "") as String).toString()
                try {
                    // A non-empty second-level ID replaces both the first-level ID and name; with
                    // first "A" and second "B", "B" and its name are published.
                    if(!TextUtils.isEmpty((iSensorTarget.findValue("secondLevelPanelID", "") as String).toString())){
                        fistPageId =  (iSensorTarget.findValue("secondLevelPanelID", "") as String).toString()
                        fistPageName =  (iSensorTarget.findValue("secondLevelPanelName", "") as String).toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The same ID and name go into both the re-page keys and the code-page keys.
                iSensorTarget.setPubValue(SensorDataSdk.PubData("rePageID", fistPageId))
                iSensorTarget.setPubValue(
                    SensorDataSdk.PubData("rePageName", fistPageName)
                )
                iSensorTarget.setPubValue(SensorDataSdk.PubData("pageType", "推荐位"))
                iSensorTarget.setPubValue(SensorDataSdk.PubData("codePageID", fistPageId))
                iSensorTarget.setPubValue(SensorDataSdk.PubData("codePageName", fistPageName))
                iSensorTarget.setPubValue(SensorDataSdk.PubData("codePageType", "推荐位"))
            }
            // Logged-in users go to the member center without the contentClick event below.
            if (UCUtils.isLogined()) {
                UserCenter.jumpUserCenter(
                    MemberCenterActivity::class.java.name, null
                )
            } else {
                if (iSensorTarget != null) {
                    // Records a contentClick event with fixed button values, then copies the panel
                    // and topic values into a JSON object for the corner tracker.
                    iSensorTarget.putValue("ClickType", "按钮")
                    iSensorTarget.putValue("substanceid", "")
                    iSensorTarget.putValue("contentType", "")
                    iSensorTarget.putValue("recommendPosition", "")
                    iSensorTarget.putValue("substancename", "立即登录")
                    iSensorTarget.trackEvent("contentClick")
                    val jsonObject = JSONObject()
                    jsonObject.put("original_substanceid", iSensorTarget.findValue("firstLevelPanelID", ""))
                    jsonObject.put("original_substancename", iSensorTarget.findValue("firstLevelPanelName", ""))
                    jsonObject.put("original_Secsubstanceid", iSensorTarget.findValue("secondLevelPanelID", ""))
                    jsonObject.put("original_Secsubstancename", iSensorTarget.findValue("secondLevelPanelName", ""))
                    //专题显示信息
                    jsonObject.put("topicID", iSensorTarget.findValue("topicID", ""))
                    jsonObject.put("topicName", iSensorTarget.findValue("topicName", ""))
                    jsonObject.put("topicPosition", iSensorTarget.findValue("topicPosition", ""))
                    jsonObject.put("actiontype", iSensorTarget.findValue("actiontype", ""))
                    jsonObject.put("ClickType", iSensorTarget.findValue("ClickType", "按钮"))
                    context?.run {
                        TrackerLauncher.apply {
                            try {
                                // The tracker is created by reflection, and any exception is
                                // swallowed so a tracking failure cannot stop the navigation that
                                // follows.
                                ContentClickTracker::class.java.newInstance().also {
                                    it.substanceId = ""
                                    it.substanceName = "立即登录"
                                    it.contentType = ""
                                    it.recommendPosition = ""
                                    it.currentPageType = "推荐位"
                                    val track = "track: $it"
                                    // this@run is the context passed into handleLoginClick.
                                    it.onCornerAction(this@run, jsonObject)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                // The configured login mode decides between the loading activity, opened with the
                // library's own context, and the login screen.
                if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()) {
                    ChannelActionsManager.getChannelActions().openLoginLoadingActivity(Libs.get().getContext(), false)
                } else {
                    UserCenter.jumpUserCenter(
                        LoginActivity::class.java.name, null
                    )
                }
            }
        }
    }

    private var updateTipView : MarqueeTextView? = null

    /**
     * Binds the views inside login_complete and also serves as the GradeRecordView that the
     * presenter reports back to.
     */
    class UserInfoHolder(view: View?) : GradeRecordView {

        /**
         * The views are looked up once; a null root view leaves every field null, so the later
         * setters are skipped.
         */
        private val nickNameView = view?.findViewById<TextView>(R.id.user_nick_name)
        private val avatarView = view?.findViewById<ImageView>(R.id.user_head)
        private val vipTimeView = view?.findViewById<TextView>(R.id.vip_user_time)
        private val wechatIconView = view?.findViewById<View>(R.id.wechat_icon)
        private val qqIconView = view?.findViewById<View>(R.id.qq_icon)
        private val vipMemberView = view?.findViewById<View>(R.id.vip_member)
        private val levelIconView = view?.findViewById<ImageView>(R.id.user_level)
        private val presenter: IGradePresenter = GradePresenter(this)

        fun reloadUserInfo() {
            // The grade request is sent only when a non-empty token is cached.
            val userTicket = CacheManager.getUserStore().getToken()
            if (!userTicket.isNullOrEmpty()) {
                presenter.loadUserIncrease(userTicket)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindUserInfo(userStat: UserProvider.UserState?) {
            // Runs before the null check, so even a null state triggers a grade request when a
            // token exists.
            reloadUserInfo()
            if (null != userStat) {
                val userinfo = userStat.userInfo
                nickNameView?.text = userinfo?.nickName
                ImageLoader.loadImage(
                    (IImageLoader.Builder(
                        this.avatarView,
                        this.avatarView?.context,
                        userinfo?.avatar
                    )
                        .setPlaceHolder(R.drawable.vip_user_head)
                        .setErrorHolder(R.drawable.vip_user_head)
                        )
                )

                // A non-empty vipNameList marks a VIP; INVISIBLE keeps the badge's layout space
                // for normal users.
                if (userStat.vipNameList.size > 0) {
                    // vip user
                    vipMemberView?.visibility = View.VISIBLE
                } else {
                    // normal user
                    vipMemberView?.visibility = View.INVISIBLE
                }
                // An empty expiry clears the text; otherwise the formatted date follows the
                // prefix.
                val listTime = userStat.tipMessage.expTime
                if (listTime.length > 0) {
                    vipTimeView?.text =  "有效期:" + DateFormatter.formatDate(listTime)
                } else {
                    vipTimeView?.text = ""
                }

                // Type "11" shows only the wechat icon and type "7" only the qq icon; any other
                // value, including null, hides both.
                if (TextUtils.equals(userStat.userInfo?.type, "11")) {
                    //微信登录
                    wechatIconView?.visibility = View.VISIBLE
                    qqIconView?.visibility = View.GONE
                } else if (TextUtils.equals(userStat.userInfo?.type, "7")) {
                    //qq登录
                    wechatIconView?.visibility = View.GONE
                    qqIconView?.visibility = View.VISIBLE
                } else {
                    wechatIconView?.visibility = View.GONE
                    qqIconView?.visibility = View.GONE
                }
            }
        }

        /**
         * Offline notices from the presenter are ignored here.
         */
        override fun userOffline(message: String) {
        }

        private fun getSplitPart(content: String, split: String, part: Int): String {
            // Returns the segment at index part, or an empty string when there are too few;
            // ("a-b","-",1) gives "b", and part 2 gives "".
            val spl = content.split(split)
            return if (spl.size > part) {
                spl[part]
            } else {
                ""
            }
        }

        override fun onUserIncrease(userIncrease: UserIncrease) {
            // Runs the interface's own handling before updating the level icon.
            super.onUserIncrease(userIncrease)
            // A null icon leaves the level view unchanged. An empty icon hides it. A non-empty
            // icon makes the view visible and is loaded into it.
            val src = userIncrease.data?.gradeIcon ?: return
            if (src.isEmpty()) {
                levelIconView?.visibility = View.GONE
            } else {
                levelIconView?.let {
                    it.visibility = View.VISIBLE
                    ImageLoader.loadImage(
                        (IImageLoader.Builder(
                            it,
                            it.context,
                            src
                        ))
                    )
                }
            }
        }
    }

    private fun emptyHook(){
    }

    /**
     * This block keeps no builder, page IDs or menu style.
     */
    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {

    }

    override fun setMenuStyle(style: PageConfig?) {
    }

    override fun getFirstFocusView(): View {
        // The block itself is the first focus target, which requestDefaultFocus relies on.
        return this
    }
}
