/*
 * Drives a top-bar view that pairs a "my" button with either a login panel showing a QR code or a
 * member panel, according to whether a user token is cached. bindData must run first: it gets the
 * activity-scoped TopBarLoginViewModel, registers with UserProvider for login-state changes, and
 * stores the focus listener, sensor target and sort index. Opening the bar shows the member panel,
 * or shows the login panel and requests a QR code. Each QR code then triggers a login-result poll
 * through qrCodeListener and loginResultListener. Login-state callbacks swap the panels, update
 * the avatar and refresh the VIP tip; onPostInit releases the request and the listener.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Authorization
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.topbar.listener.ItemFocusListener
import com.renrofen.plugin.topbar.viewmodel.TopBarLoginViewModel
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.login.LoginDialogManager
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.util.ToastUtils
import com.renrofen.view.CircleImageView
import kotlinx.android.synthetic.main.layout_top_bar_my_view.view.*
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class TopBarMyView : BaseTopBarView, View.OnFocusChangeListener, UserProvider.LoginStateListener, LifecycleObserver {

    private var focusListener: ItemFocusListener? = null
    private var userProvider: UserProvider? = null
    private var loginViewModel: TopBarLoginViewModel? = null
    private var memberButton: SelectorView?=null
    private var sensorTarget: ISensorTarget? = null
    /**
     * Stays -1 until bindData supplies the bar's position; the click event reports it as
     * navigatSort.
     */
    private var topBarSort: Int = -1

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes this view the layout's parent, so the synthetic
        // top_bar_* accessors used below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_my_view, this, true)
        top_bar_my_btn.setLayout(R.layout.selector_top_bar_my_btn_horizontal_layout)
        memberButton = findViewById(R.id.top_bar_member_btn)
        top_bar_my_btn.onFocusChangeListener = this
        memberButton?.onFocusChangeListener = this
        // Builds a fixed analytics payload and sends it as "topClick" only when a sensor target is
        // set; the user centre is opened either way.
        top_bar_my_btn.setOnClickListener {
            val jsonObject = JSONObject()
            jsonObject.put("ClickType", "按钮")
            jsonObject.put("contentType", "")
            jsonObject.put("substanceid", "")
            jsonObject.put("substancename", "我的")
            jsonObject.put("navigatSort",topBarSort)
            jsonObject.put("currentPageType", "副导航")
            jsonObject.put("original_substanceid", "")
            jsonObject.put("original_substancename", "副导航")
            jsonObject.put("original_contentType", "")
            jsonObject.put("detailpageType", "")
            jsonObject.put("original_firstLevelProgramType", "")
            jsonObject.put("original_secondLevelProgramType", "")
            sensorTarget?.trackEvent("topClick", jsonObject)
            context.startActivity(Intent(context, UserCenterActivity::class.java))
        }
    }

    /**
     * Must run before the bar is shown. Until then loginViewModel and userProvider are null, and
     * every later call through them does nothing.
     */
    override fun bindData(listener: ItemFocusListener, target: ISensorTarget?, sort: Int) {
        val context = context
        // ViewModelProviders.of(activity) returns one instance per activity, so this view shares
        // login requests with anything else in that activity. With any other context no QR or
        // login request is ever made.
        if (context is FragmentActivity) {
            loginViewModel = ViewModelProviders
                    .of(context)
                    .get(TopBarLoginViewModel::class.java)
        }
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)
        this.focusListener = listener
        sensorTarget = target
        topBarSort = sort
        top_bar_login_view.setSensorTarget(target)
        top_bar_member_view.setTopBarSort(sort)
        top_bar_member_view.setSensorTarget(target)
    }

    /**
     * Undoes bindData's registration: it stops any running login request, unregisters from
     * UserProvider and drops a pending delayed cancel.
     */
    override fun onPostInit() {
        Logger.log(TAG, "onDestroy")
        loginViewModel?.cancel()
        userProvider?.removeListener(this)
        top_bar_login_view.removeCallbacks(loginResetTask)
    }

    /**
     * True when either button holds focus; a missing member button counts as not focused.
     */
    override fun getDownFocusStatus(): Boolean {
        return top_bar_my_btn.hasFocus()||memberButton?.hasFocus()==true
    }

    /**
     * The token cached in the user store, not the login-state callback, decides which panel opens.
     * Panels already visible are left alone, so reopening does not reset a QR code that is already
     * shown.
     */
    override fun setBarVisible(visible: Boolean) {
        val token = CacheManager.getUserStore().getToken()
        Logger.log(TAG, "onOpenViewVisible: visible=$visible   token is null=${token.isEmpty()}")
        changeBtnLayoutParams(visible)
        playAnimation(top_bar_open_container, visible)
        if (visible) {
            if (token.isNotEmpty()) {
                if (top_bar_member_view.visibility != View.VISIBLE) {
                    top_bar_member_view.show()
                }
            } else {
                if (top_bar_login_view.visibility != View.VISIBLE) {
                    // A delayed cancel left over from an earlier close must not kill the QR
                    // request about to be made.
                    top_bar_login_view.removeCallbacks(loginResetTask)
                    top_bar_login_view.show()
                    loginViewModel?.getLoginQr(qrCodeListener)
                }
            }
        } else {
            if (top_bar_login_view.visibility == View.VISIBLE) {
                top_bar_login_view.removeCallbacks(loginResetTask)
                // The login request is not cancelled at once. It runs on for HIDE_DELAY_MS (120000
                // ms), so a quick reopen within two minutes can still finish a scan in progress.
                top_bar_login_view.postDelayed(loginResetTask, HIDE_DELAY_MS)
            }
            top_bar_login_view.clearAnimation()
            top_bar_login_view.hide()
            top_bar_member_view.clearAnimation()
            top_bar_member_view.hide()
        }
        // Only the visible flag is passed here, so updateVipSwitchTip gets a null user from this
        // path.
        setVipSwitchTip(visible = visible)
    }

    override fun getLeftBtnView(): View? {
        return top_bar_my_btn
    }

    override fun onResetState() {
        Logger.log(TAG, "onResume")
    }

    override fun updateData() {
        top_bar_my_btn.requestFocus()
    }

    /**
     * Both buttons share this handler; the listener receives this bar as the item and the concrete
     * button as the view.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Logger.log(TAG, " onFocusChange hasFocus=$hasFocus view.id =${v?.id}" + "  hasFocus()=${hasFocus()} ")
        if (v == null) return

        focusListener?.onItemFocus(this, v, hasFocus)
    }

    override fun onLoginStateChange(state: Int, user: UserProvider.UserState?) {
        Logger.log(TAG, "onLoginStateChange: state=$state   user=${user?.toString()}    hasFocus()=${hasFocus()}" +
                "  top_bar_login_view.visibility=${top_bar_login_view.visibility}" + "    top_bar_member_view.visibility" +
                "=${top_bar_member_view.visibility} ")
        // Every state change first stops the current QR or login poll; only the logged-out branch
        // may start a new one.
        loginViewModel?.cancel()
        when (state) {
            UserProvider.STATE_LOGGED_IN -> {
                //成功
                top_bar_login_view.clearQrCode()
                top_bar_member_view.setUserInfo(user)
                updateUserInfo(user?.userInfo)
                // The panels are swapped only when the login panel is on screen; when the bar is
                // closed, only the data is updated.
                if (top_bar_login_view.visibility == View.VISIBLE) {
                    top_bar_login_view.hide()
                    top_bar_member_view.show()
                }
                setVipSwitchTip(user)
            }
            UserProvider.STATE_LOGGED_OUT -> {
                //未登录
                top_bar_member_view.setUserInfo(null)
                updateUserInfo(null)
                // A login view that is already shown gets a new QR request.
                if (top_bar_login_view.visibility == View.VISIBLE) loginViewModel?.getLoginQr(qrCodeListener)
                // The panel swap is needed only if this bar has focus and the member panel is
                // showing; otherwise clearing the user data is enough.
                if (!hasFocus() || top_bar_member_view.visibility != View.VISIBLE) return
                // Focus moves to the "my" button before the member panel is hidden, so focus stays
                // inside this bar instead of being lost with the hidden view.
                if (memberButton?.hasFocus() == true) {
                    top_bar_my_btn.requestFocus()
                }
                top_bar_member_view.hide()
                top_bar_login_view.show()
                //获取二维码
                loginViewModel?.getLoginQr(qrCodeListener)
            }
            else -> {
            }
        }
    }

    /**
     * Called with each QR result. A null entity or a missing view model stops polling; otherwise
     * the same entity is used to poll for the login result.
     */
    private var qrCodeListener: (LoginEntity?) -> Unit = { entity: LoginEntity? ->
        top_bar_login_view.setQrCode(entity)
        scanSucceeded = false
        val model = loginViewModel
        if (entity != null && model != null) {
            model.getLoginResult(entity, loginResultListener)
        } else {
            model?.cancel()
        }
    }

    /**
     * Guards the "authorization_ing" toast so repeated poll replies show it only once.
     */
    private var scanSucceeded = false
    private var loginResultListener = { info: TencentAccessInfo? ->
        val errorCode = info?.error_code
        val errorMessage = info?.error
        Logger.log(TAG, "LoginResultListener : errorCode=$errorCode  errorMessage=$errorMessage ")
        when (errorCode) {
            // Error code 0 means success here: authorization flags are uploaded and a success
            // toast is shown. The panel swap itself waits for onLoginStateChange.
            0 -> {
                requestAuthorization()
                ToastUtils.makeToast(context, resources.getString(R.string.login_success), Toast.LENGTH_LONG)
                        .show()
            }
            // For this code the error string selects the message. Pending, expired, slow-down and
            // unknown strings take no action.
            944009 -> {
                when (errorMessage) {
                    "login_account_exist_bind" -> {
                        ToastUtils.makeToast(context, resources.getString(R.string.login_account_exist_bind),
                                Toast.LENGTH_LONG)
                                .show()
                    }
                    "login_account_not_match_bind" -> {
                        ToastUtils.makeToast(context, resources.getString(R.string.login_account_diff),
                                Toast.LENGTH_LONG)
                                .show()
                    }
                    "login_account_type_not_match_bind" -> {
                        ToastUtils.makeToast(context, resources.getString(R.string.login_account_type_diff),
                                Toast.LENGTH_LONG)
                                .show()
                    }
                    "authorization_pending" -> {

                    }
                    "authorization_ing" -> {
                        if (!scanSucceeded) {
                            scanSucceeded = true
                            ToastUtils.makeToast(context, resources.getString(R.string.scan_success),
                                    Toast.LENGTH_LONG)
                                    .show()
                        }
                    }
                    "device_code_expire" -> {

                    }
                    "slow_down" -> {

                    }
                    else -> {

                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Uploads eight authorization entries, each set to "1", through PlaySettingNetAndLog after a
     * successful login.
     */
    private fun requestAuthorization() {
        val list = ArrayList<Authorization.Authorize>()
        list.add(Authorization.Authorize("A_NET", "1"))
        list.add(Authorization.Authorize("A_DEVICE", "1"))
        list.add(Authorization.Authorize("A_ACCOUNT", "1"))
        list.add(Authorization.Authorize("A_TRANSACTION", "1"))
        list.add(Authorization.Authorize("B_ADVERTISE", "1"))
        list.add(Authorization.Authorize("B_MESSAGE", "1"))
        list.add(Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"))
        list.add(Authorization.Authorize("B_PROJECTION", "1"))
        PlaySettingNetAndLog(context).uploadAuthorize(list, false)
    }

    /**
     * Posted on the login view when the bar closes; removed whenever the bar reopens, the login
     * panel is shown again or onPostInit runs.
     */
    private var loginResetTask: Runnable = Runnable {
        //收起后延时取消登录请求
        loginViewModel?.cancel()
    }

    /**
     * Switches the "my" button between a default icon and a loaded avatar, looking up the image
     * views inside the button's own layout.
     */
    private fun updateUserInfo(info: UserInfoK?) {
        Logger.log(TAG, "changeUserInfo: info=$info")
        val containerView = top_bar_my_btn.findViewById<FrameLayout>(R.id.user_img_container)
        val userImgView = top_bar_my_btn.findViewById<CircleImageView>(R.id.user_img)
        val defaultImageView = top_bar_my_btn.findViewById<ImageView>(R.id.default_img)
        // A null user and a user with a null or empty avatar are handled alike: the default image
        // is shown and the avatar container is hidden.
        if (info == null || info.avatar.isNullOrEmpty()) {
            userImgView!!.setImageResource(R.drawable.top_bar_head_default)
            defaultImageView!!.visibility = View.VISIBLE
            containerView!!.visibility = View.GONE
        } else {
            // While the image loads, and if loading fails, the default head drawable fills the
            // avatar view.
            ImageLoader.loadImage(IImageLoader.Builder(userImgView, top_bar_my_btn.context, info.avatar)
                    .setPlaceHolder(R.drawable.top_bar_head_default)
                    .setErrorHolder(R.drawable.top_bar_head_default))
            defaultImageView!!.visibility = View.GONE
            containerView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Takes either a user (from login) or a visible flag (from opening or closing the bar). With
     * neither set, it returns without changes.
     */
    private fun setVipSwitchTip(userInfo: UserProvider.UserState? = null, visible: Boolean? = null) {
        Logger.log(TAG, "setVipSwitchTip: ")
        // Nothing is updated while this whole bar is not visible.
        if (this.visibility != View.VISIBLE) {
            Logger.log(TAG, "setVipSwitchTip: this.visibility != VISIBLE return")
            return
        }
        if (userInfo == null && visible == null) {
            Logger.log(TAG, "setVipSwitchTip: userInfo == null && visible == null return")
            return
        }

        // The tip is attached to the grandparent view group and positioned along it.
        val topBarRootView = parent.parent as ViewGroup?
        if (topBarRootView == null) {
            Logger.log(TAG, "setVipSwitchTip: topBarRootView==null  return")
            return
        }

        // Posting waits for the button to be laid out, so its layout params and the parents' left
        // offsets are current when x is computed.
        this.top_bar_my_btn.post {
            val layoutParams = top_bar_my_btn.layoutParams as RelativeLayout.LayoutParams
            // The x value is the parent's left plus this view's left, the margin, the width and
            // half of ten percent of the width. For example, 100 + 20 + 10 + 200 + 10 gives 340.
            val x = (this.parent as ViewGroup).left + this.left + layoutParams.leftMargin + layoutParams.width +
                    (layoutParams.width) * 0.1 / 2
            LoginDialogManager.instance
                    .updateVipSwitchTip(userInfo, topBarRootView, x.toInt())
        }
    }

    /**
     * The login panel uses only marginUp; the member panel receives all three values.
     */
    fun setBackgrounds(bgUrl: String?, marginUp: String?, marginDown: String?) {
        this.top_bar_login_view.setBackGround(marginUp)
        this.top_bar_member_view.setBackgroundUrls(bgUrl, marginUp, marginDown)
    }

    companion object {
        private const val TAG = "TopBarMyView"
        /**
         * 1000 × 60 × 2 = 120000 ms, the delay used by loginResetTask.
         */
        private const val HIDE_DELAY_MS = 1000*60*2L
    }
}
