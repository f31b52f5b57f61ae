/*
 * Decides when to warn that the account has changed away from a VIP account, and when to prompt
 * for login again. updateVipSwitchTip compares the incoming user with the id cached by
 * LoginSpUtil. It shows a tagged top-bar tip only when the id differs and the cached user was VIP,
 * and then caches the new user's details. showLoginDialog shows ExitLoginActivity at most once
 * until the stored flag is cleared. With no activity on the stack it defers through LiveData, and
 * observeLoginDialog delivers that request once MainActivity observes.
 */
package com.renrofen.plugin.usercenter.login

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.topbar.view.TopBarSwitchVipTipView
import com.renrofen.provider.impl.UserProvider
import tv.newtv.cboxtv.MainActivity

class LoginDialogManager private constructor() {
    /**
     * Set to true when a login prompt is deferred; the observer sets it back to false after
     * handling it.
     */
    private val loginDialogLiveData = MutableLiveData<Boolean>()

    companion object {
        private const val TAG = "LoginDialogManager"

        val instance: LoginDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginDialogManager() }

    }

    /**
     * 会员切换提醒
     */
    fun updateVipSwitchTip(userState: UserProvider.UserState?, parentView: ViewGroup, dp: Int) {
        val existed = parentView.findViewWithTag<TopBarSwitchVipTipView>("SWITCH_VIP_TIP_VIEW")
        // If the tip already exists, only its left offset moves, and no account check or save
        // runs.
        if (existed == null) {
            // 不存在会员切换提醒view, 就待创建
            userState?.let { handleVipSwitch(it, parentView, dp) } ?: return
        } else {
            updateVipSwitchTipLeft(parentView, dp)
        }
    }

    /**
     * 执行会员切换的提示显示请求
     */
    private fun handleVipSwitch(state: UserProvider.UserState, parent: ViewGroup, dp: Int) {
        val userInfo = state.userInfo
        userInfo?.let {
            // The cached id is 0 when nothing was saved, so a new id falls through to the VIP
            // check, whose default of false suppresses the tip.
            if (userInfo.userId == LoginSpUtil.getLoginUser()) {
                // 当前账户和上次账户相同, 更新最新登录状态, 不显示切换提醒
                saveLoginInfo(state)
                Logger.i(TAG, "showVipSwitchTip-是同一账户")
                return
            }
            if (!LoginSpUtil.isLoginIsVip()) {
                // 上次未开会员, 更新最新登录状态, 不显示切换提醒
                saveLoginInfo(state)
                Logger.i(TAG, "showVipSwitchTip-上次不是会员")
                return
            }
            // 账户变化且上次是会员
            showVipSwitchTip(parent, dp)
            // 更新最新状态
            saveLoginInfo(state)
        }

    }

    /**
     * 保存最新登录用户信息  会员状态信息
     */
    private fun saveLoginInfo(state: UserProvider.UserState) {
        // A null method or name keeps its previous value, while the id, VIP flag and VIP name are
        // overwritten on every save.
        state.userInfo?.run {
            type?.let {
                LoginSpUtil.setLoginMethod(it)
            }
            nickName?.let {
                LoginSpUtil.setLoginName(it)
            }
            LoginSpUtil.setLoginUser(userId)
        }
        LoginSpUtil.setLoginIsVip(state.vipTimeInfo.hasAnyVip())
        LoginSpUtil.setLoginVipName(pickVipTypeName(state.vipTimeInfo) ?: "")
    }

    /**
     * 获取要显示的一个vip类型
     */
    private fun pickVipTypeName(vipTimeInfo: UserProvider.VipTimeInfo): String? {
        // Each index holds the last position of its alias, or -1 when the alias is absent;
        // getOrNull then gives null and that check is skipped.
        var pkgIndex = -1
        var txNbaIndex = -1
        var superPkgIndex = -1
        var liveMovieIndex = -1
        vipTimeInfo.vipInfoList.withIndex().forEach {
            when (it.value.prdAlias) {
                "SPORTS_PKG" -> pkgIndex = it.index
                "TX_SPORTS_NBA_VIP" -> txNbaIndex = it.index
                "SPORTS_SUPER_PKG" -> superPkgIndex = it.index
                "LIVE_MOVIE_VIP" -> liveMovieIndex = it.index
                else -> {
                }
            }
        }
        // Active entries win in fixed order: SPORTS_PKG, TX_SPORTS_NBA_VIP, SPORTS_SUPER_PKG,
        // LIVE_MOVIE_VIP. For example, if only the NBA and live movie entries pass isVipFlag, the
        // NBA name is returned.
        vipTimeInfo.vipInfoList.getOrNull(pkgIndex)?.let {
            if (it.isVipFlag()) {
                return vipTimeInfo.vipInfoList[pkgIndex].name
            }
        }
        vipTimeInfo.vipInfoList.getOrNull(txNbaIndex)?.let {
            if (it.isVipFlag()) {
                return vipTimeInfo.vipInfoList[txNbaIndex].name
            }
        }
        vipTimeInfo.vipInfoList.getOrNull(superPkgIndex)?.let {
            if (it.isVipFlag()) {
                return vipTimeInfo.vipInfoList[superPkgIndex].name
            }
        }
        vipTimeInfo.vipInfoList.getOrNull(liveMovieIndex)?.let {
            if (it.isVipFlag()) {
                return vipTimeInfo.vipInfoList[liveMovieIndex].name
            }
        }
        // With no active tracked entry the name is empty, so the tip has nothing between 是 and the
        // comma.
        return ""
    }

    /**
     * 显示会员切换提醒
     */
    private fun showVipSwitchTip(parentView: ViewGroup, dp: Int) {
        Logger.i(TAG, "showVipTipView-显示会员切换提醒view")
        // 检查是否已经显示
        val containsSwitchVipTipViewTag = parentView.findViewWithTag<TopBarSwitchVipTipView>("SWITCH_VIP_TIP_VIEW")
        Logger.log(TAG, "setVipSwitchTip: switchVipTipView==null :" + (containsSwitchVipTipViewTag == null))
        val topBarSwitchVipTipView: TopBarSwitchVipTipView
        // A tagged view already in the parent is reused, so repeated calls do not build a second
        // tip.
        if (containsSwitchVipTipViewTag == null) {
            topBarSwitchVipTipView = TopBarSwitchVipTipView(parentView, parentView.context)
        } else {
            topBarSwitchVipTipView = containsSwitchVipTipViewTag
        }
        topBarSwitchVipTipView.visibility = View.VISIBLE
        topBarSwitchVipTipView.setTipMessage(buildLastLoginTip())
        topBarSwitchVipTipView.setVipSwitchTipLeft(dp)
        topBarSwitchVipTipView.show(5)
    }

    /**
     * 上次登录tip
     */
    private fun buildLastLoginTip(): String {
        val loginMethod = LoginSpUtil.getLoginMethod()
        // Only method codes "7" and "11" add an account-type word. For example, method "11", name
        // A and VIP name B give 上次登录的微信号A是B,请确认账号.
        val idType = if (!TextUtils.isEmpty(loginMethod)) {
            if (loginMethod == "7") {
                "QQ号"
            } else if (loginMethod == "11") {
                "微信号"
            } else {
                ""
            }
        } else {
            ""
        }
        return "上次登录的" + idType + LoginSpUtil.getLoginName() + "是" + LoginSpUtil.getLoginVipName() + ",请确认账号"
    }

    fun showLoginDialog() {
        Logger.i(TAG, "showLoginDialog")
        val tryShowExitLoginDialog = LoginSpUtil.isExitLoginDialogStatus()
        if ((tryShowExitLoginDialog)) {
            Logger.i(TAG, "showExitLoginDialog-只显示一次弹框")
            return
        }
        val activityLength = ActivityStacks.get().activityLength
        // With activities present, the shown flag is set even in silent mode, where no dialog
        // opens.
        if (activityLength != 0) {
            if (!Constant.LOGIN_MODEL_SILENT.equals(Libs.get().loginMode)) {
                // 不是静默登录
                ExitLoginActivity.show()
            }
            LoginSpUtil.setExitLoginDialogStatus(true)
        } else {
            // Nothing is shown here and the flag stays unset; postValue allows this call from any
            // thread.
            loginDialogLiveData.postValue(true)
        }
    }

    private fun updateVipSwitchTipLeft(parentView: ViewGroup, dp: Int) {
        val switchVipTipView = parentView.findViewWithTag<TopBarSwitchVipTipView>("SWITCH_VIP_TIP_VIEW")
        switchVipTipView?.setVipSwitchTipLeft(dp)
    }

    fun observeLoginDialog(activity: MainActivity) {
        loginDialogLiveData.observe(activity, Observer {
            if (it == true) {
                showLoginDialog()
                // Resetting to false stops LiveData from redelivering true and calling
                // showLoginDialog again when the activity restarts.
                loginDialogLiveData.postValue(false)
            }
        })
    }
}
