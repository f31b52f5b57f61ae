/*
 * Keeps the login area of a head view in step with the signed-in user, using the cached user-store
 * token as the test for whether anyone is signed in. attachHeadView registers this object with the
 * user provider, wires the login button, shows the signed-out look and asks the presenter for user
 * data. Later, login-state callbacks and presenter results update userInfo. Each update either
 * redraws the signed-out look or binds the nickname, masked ID, avatar and badges. Clicks open
 * either account management or the login screen and send a tracking event. removeLoginListener
 * undoes the provider registration.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.view.CircleImageView
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View

import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.PageButtonClickTracker
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.presenter.IUserInfoView
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter2
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.util.JsonUtils

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * 登录管理器
 */
class MineLoginManager(val context: Context?) : UserProvider.LoginStateListener, View.OnClickListener, View.OnFocusChangeListener, IUserInfoView {

    /**
     * Stays null until attachHeadView runs, so every redraw before then does nothing.
     */
    private var headView: MineHeadView? = null
    private var userProvider: UserProvider? = null
    private var userInfo: UserInfoK? = null
    /**
     * Last state pushed by onLoginStateChange, returned by getLoginInfo; showUserInfo does not
     * change it.
     */
    private var loginInfo: UserProvider.UserState? = null
    /** Loads the signed-in user's details from the user host (and stores them) for the head. */
    private val userCenterPresenter: UserCenterPresenter2? = context?.let { UserCenterPresenter2(it, this) }

    fun getLoginInfo(): UserProvider.UserState? {
        return loginInfo
    }

    /**
     * 绑定 view
     */
    fun attachHeadView(headView: MineHeadView) {
        this.headView = headView
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)
        this.headView?.mLogin?.setOnClickListener(this)
        this.headView?.mLogin?.onFocusChangeListener = this
        // With no token the user-ID line is hidden straight away; otherwise it stays visible until
        // bindUserInfo decides whether there is a masked ID to show.
        if (TextUtils.isEmpty(CacheManager.getUserStore().token)){

            this.headView?.mUserId?.visibility=View.GONE
        } else {
        this.headView?.mUserId?.visibility=View.VISIBLE
        }
        // Resets the view only when there is no token; a signed-in view keeps its contents until
        // user data arrives.
        showNoLoginState()
        userCenterPresenter?.requestUserCenterData()
    }

    /**
     * 移除登录状态监听
     */
    fun removeLoginListener() {
        userProvider?.removeListener(this)
    }

    override fun onClick(v: View?) {
        val intent = Intent()
        var trackerContent = ""
        var clazz: Class<*>? = null
        // Only the login button is handled; clicks on any other view start nothing and are not
        // tracked.
        if (v?.id == R.id.tv_login) {
            if (!TextUtils.isEmpty(CacheManager.getUserStore().token)) {
                clazz = UserInfoActivity::class.java
                trackerContent = "账号管理"
            } else {
                // The signed-out route passes a JSON-serialised ExterPayBean marked as coming from
                // the user-center main page under "payBean".
                val obj = ExterPayBean()
                obj.from = ExterPayBean.From.USERCENTER_MAIN
                intent.putExtra("payBean", JsonUtils.toJson(obj))
                intent.putExtra("hasFoward", true)
                clazz = LoginActivity::class.java
                trackerContent = "登录"
            }
            trackClick(trackerContent)
            launchActivity(intent, clazz)
        }
    }

    override fun onLoginStateChange(state: Int, user: UserProvider.UserState?) {
        loginInfo = user
        userInfo = user?.userInfo
        val target = SensorDataSdk.getSensorTarget(context)
        // Pushes the user's VIP grade to the sensor SDK target, or null when no user info is
        // present.
        target?.putValue("vip_grade", userInfo?.user_increase?.grade)
        headView?.setUserInfo(user)
        Log.d(TAG, "onLoginStateChange: state = $state ,user = $user")
        // Returns early when the token is empty, so a signed-out view is never filled with stale
        // user data.
        if (showNoLoginState()) {
            return
        }
        bindUserInfo()
        // The user host's details follow the launcher's name and avatar.
        userCenterPresenter?.requestUserCenterData()
    }

    /**
     * Presenter result: replaces userInfo and rebinds unless the view is signed out.
     */
    override fun showUserInfo(userInfo: UserInfoK?) {
        this.userInfo = userInfo
        if (!showNoLoginState()) {
            bindUserInfo()
        }
    }

    override fun onUserInfoLoadStart() {}

    override fun showMemberLoading() {}

    override fun hideLoading() {}

    /**
     * 未登录时显示未登录状态，已显示则返回 true
     */
    private fun showNoLoginState(): Boolean {
        // Returns true only when the token is empty and a head view is attached. With no head view
        // it returns false, and callers go on to bindUserInfo, which also does nothing without a
        // view.
        if (TextUtils.isEmpty(CacheManager.getUserStore().token)) {
            headView?.let { headView ->
                Logger.debug(TAG, "setLoginStatus:tokenString==null")
                this.headView?.mNickName?.text = headView.context.resources.getString(R.string.user_center_no_login)
                ImageLoader.clear(headView.context, headView.mHeadImageView)
                headView.mNickName?.setCompoundDrawables(null, null, null, null)
                headView.mUserId?.text = ""
                headView.mHeadImageView?.setImageDrawable(null)
                // Clearing the tag makes the next bindUserInfo load the avatar again.
                headView.mHeadImageView?.tag = ""
                headView.mLogin?.text = headView.context.resources.getString(R.string.user_prompt_login_head)
                headView.mMarkImage?.visibility = View.GONE
                headView.mMarkImageTx?.visibility = View.GONE
                return true
            }
        }
        return false
    }

    /**
     * 登录按钮焦点改变
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }


    /**
     * 绑定用户信息
     */
    private fun bindUserInfo() {
        headView?.let {
            val mTokenString = CacheManager.getUserStore().token
            if (!TextUtils.isEmpty(mTokenString)) {
                // The image view's tag holds the URL of the avatar last loaded successfully, so an
                // unchanged avatar is not fetched again.
                if (!TextUtils.equals(it.mHeadImageView?.tag as CharSequence?, userInfo?.avatar)) {
                    loadHeadImage(it.context, it.mHeadImageView, userInfo?.avatar)
                }
            }
            it.mNickName?.setCompoundDrawables(null, null, null, null)
            it.mNickName?.text = userInfo?.nickName
            var builder:StringBuilder ?=null
            if (userInfo!=null) {
                builder = StringBuilder()
                val userId = userInfo?.userId.toString()
                val charArray = userId.toCharArray()
                Logger.debug(TAG, "setLoginIcon: char = $charArray")
                // Puts a space before every fourth character. For example, "1234567890123456"
                // becomes " 1234 5678 9012 3456", which has 20 characters.
                for (i in charArray.indices) {
                    if (i % 4 == 0) {
                        builder.append(" ")
                    }
                    builder.append(charArray[i])
                }
            } else {
                Logger.debug(TAG, "setLoginIcon: char is null")
            }
            var parm = ""
            // n characters grow to n + ceil(n/4). A 12-character ID gives 15 and is left unmasked,
            // which hides the ID line. Thirteen or more characters are masked: the example above
            // becomes " 1234 56** **** 3456".
            if (!TextUtils.isEmpty(builder) && builder!!.length > 15) {
                // 隐藏用户 ID 的中间部分
                parm = builder.toString().substring(0, 8) + "** ****" + builder.toString().substring(15, builder.length)
            }
            if (!TextUtils.isEmpty(parm)) {
                it.mUserId?.let { userId ->
                    val format = String.format(it.context?.resources?.getString(R.string.usercenter_id).toString(), parm)
                    userId.text = format
                }
                it.mUserId?.visibility = View.VISIBLE
            } else {
                it.mUserId?.visibility = View.GONE
            }
            it.mLogin?.let { tv ->
                tv.text = it.context?.resources?.getString(R.string.user_account_manager)
            }
            // The member mark depends only on the provider's VIP flag, not on userInfo.
            if (userProvider?.isVip() == true) {
                it.mMarkImage?.setImageResource(R.drawable.uc_head_member_mark_v4)
                it.mMarkImage?.visibility = View.VISIBLE
            } else {
                it.mMarkImage?.visibility = View.GONE
            }
            // Type "7" and type "11" each show their own badge, and any other type hides it. When
            // userInfo is null the badge is left as it was.
            userInfo?.let { info ->
                when (info.type) {
                    "7" -> {
                        it.mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        it.mMarkImageTx?.visibility = View.VISIBLE
                    }
                    "11" -> {
                        it.mMarkImageTx?.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        it.mMarkImageTx?.visibility = View.VISIBLE
                    }
                    else -> {
                        it.mMarkImageTx?.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun launchActivity(intent: Intent, clazz: Class<*>?) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. If
        // the context or target class is null, nothing is started and the values are only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context == null || clazz == null) {
            Logger.log("context = $context, clazz = $clazz")
        } else {
            intent.setClass(context, clazz)
            context.startActivity(intent)
        }
    }

    /**
     * Shows the unlogged-head placeholder on error. The callback records the URL in the view's tag
     * only after a successful load.
     */
    private fun loadHeadImage(context: Context, imageView: CircleImageView?, url: String?) {
        val builder = IImageLoader.Builder(imageView, context, url)
                .setErrorHolder(R.drawable.user_head_unlogin)
                .setIsHeadImg(true)
                .setCallback(HeadImageCallback(imageView, url))
        ImageLoader.loadImage(builder)
    }

    /**
     * Builds the fixed button-click payload for the "我的页" page. The page ID comes from BootGuide's
     * "PAGE_SECOND_MY" entry, and arg names the button.
     */
    private fun trackClick(arg: String) {
        if (context == null) {
            return
        }
        val pageAlias = BootGuide.getBaseUrl("PAGE_SECOND_MY")
        val jsonObject = JSONObject()
        jsonObject.put("currentPageType", "我的页")
        jsonObject.put("ClickType", "按钮")
        jsonObject.put("substancename", arg)
        jsonObject.put("original_substanceid", pageAlias)
        jsonObject.put("original_substancename", "我的页")
        jsonObject.put("original_contentType", "")
        jsonObject.put("original_Secsubstanceid", "")
        jsonObject.put("original_Secsubstancename", "")
        jsonObject.put("detailpageType", "")
        jsonObject.put("original_firstLevelProgramType", "")
        jsonObject.put("original_secondLevelProgramType", "")
        context?.let {
            try {
                // The tracker is created reflectively, and any exception is logged and swallowed
                // so that a tracking failure never blocks the navigation that follows.
                val target = PageButtonClickTracker::class.java.newInstance() as CornerActionListener
                Log.d(PageButtonClickTracker::class.java.simpleName, "track: $target")
                target.onCornerAction(it, jsonObject)
            } catch (e: Exception) {
                Log.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * Tags the image view with its URL only once the drawable is actually set, which keeps
     * bindUserInfo's tag comparison accurate.
     */
    class HeadImageCallback(private val view: CircleImageView?, private val url: String?) : LoadCallback<Drawable> {
        private fun setImageWithTag(view: CircleImageView, url: String?, drawable: Drawable) {
            Logger.info(TAG, "setImageDrawable:")
            view.tag = url
            view.setImageDrawable(drawable)
        }

        override fun onFailed(drawable: Drawable?) {
            // An empty tag on failure makes the next bind retry the load.
            view?.tag = ""
        }

        override fun onSuccess(drawable: Drawable) {
            val imageView = view ?: return
            // Posts to the view's message queue so the drawable and tag are set on the UI thread.
            imageView.post { setImageWithTag(imageView, url, drawable) }
        }
    }

    companion object {
        private val TAG = MineLoginManager::class.java.simpleName
    }

}
