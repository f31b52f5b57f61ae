/*
 * Defines the base set of channel hooks for login, orders, watch history, user info and app
 * lifecycle. Here each hook only logs, returns a fixed value or answers its callback at once;
 * subclasses override the open members, and ChannelActionsManager hands out one shared instance.
 * The async getters call the UserInfoCallback synchronously on the caller's thread with empty
 * values, so callers never actually wait. Only openOrderList does real work, opening a user center
 * screen through reflection.
 */
package com.renrofen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.cms.bean.Content
import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.util.ToastUtils
import java.lang.reflect.Method

open class DefaultChannelActions {
    var loginState: MutableLiveData<String>? = null
    /**
     * Null by default, so observers must handle a missing stream.
     */
    open val openIdLiveData: LiveData<String>?
        get() = null
    /**
     * Null by default as well, so there is no login status to observe unless a subclass supplies
     * one.
     */
    open fun getLoginStatusLiveData(): LiveData<Boolean>? = null

    /** Whether the privacy consent page is shown before the app starts. */
    open val isShowAccredit: Boolean
        get() = true

    open fun addHistory(content: Content?, playSite: Int, justPlayed: Int, status: Int, epiLength: Int) {
        Logger.info(TAG, "addHistory: ")
    }

    open fun appStart() {
        Logger.info(TAG, "appStart: ")
    }

    open fun appEnd() {
        Logger.info(TAG, "appEnd: ")
    }

    open fun login() {
        Logger.info(TAG, "login: ")
    }

    /**
     * 是否支持登录
     * @return boolean
     */
    open fun supportsLogin(): Boolean {
        // Defaults to true even though login and openLauncherLogin only log here.
        return true
    }

    /**
     * 跳转登录流程
     * @param context Context
     */
    open fun openLauncherLogin(context: Context?) {
        Logger.info(TAG, "openLauncherLogin: ")
    }

    /**
     * 通知启动器
     */
    open fun notifyLauncher() {
        Logger.info(TAG, "launcherNotify: ")
    }

    /**
     * 退出登录
     */
    open fun logout() {
        Logger.info(TAG, "logout: ")
    }

    /**
     * 打开中转界面
     */
    open fun openLoginLoadingActivity(context: Context?, login: Boolean) {
        Logger.info(TAG, "openLoginLoadingActivity: ")
    }

    open fun cancelOrder() {
        Logger.info(TAG, "cancelOrder: ")
    }

    /**
     * 是否支持订单界面
     * @param context Context
     * @return boolean
     */
    open fun isOrderPageSupported(context: Context?): Boolean {
        // Defaults to false, so callers should not offer the order page unless a subclass
        // overrides this.
        return false
    }

    open fun closeOrderPage() {
        Logger.info(TAG, "closeOrderPage: ")
    }

    open fun closeRenewManagerPage() {
        Logger.info(TAG, "closeRenewManagerPage: ")
    }

    open fun orderSuccess() {
        Logger.info(TAG, "orderSuccess: ")
    }

    open fun openOrderList(context: Context?, intent: Intent?) {
        Logger.info(TAG, "openOrderList: ")
        try {
            // Looks up a static jumpUserCenter(String, Bundle) and invokes it with a null
            // receiver. It passes the order activity class name and the intent's extras, which are
            // null when the intent is null.
            val userCenterClass = Class.forName("com.renrofen.UserCenter")
            val jump: Method = userCenterClass.getDeclaredMethod("jumpUserCenter", String::class.java, Bundle::class.java)
            jump.isAccessible = true
            jump.invoke(null, "com.renrofen.plugin.usercenter.v2.OrderInfoActivity", intent?.extras)
        } catch (e: Exception) {
            // Failures land here, for example when the class or method is absent or the invoked
            // method throws. The trace is printed and a short toast is shown on the Libs context.
            e.printStackTrace()
            Logger.info(TAG, "openOrderList: failed")
            ToastUtils.showShortToast(Libs.get().context, "暂时无法打开，请稍后再试")
        }
    }

    open fun openOrderPage() {
        Logger.info(TAG, "openOrderPage: ")
    }

    /**
     * 同步用户信息
     */
    open fun syncUserData(userData: String?) {
        Logger.info(TAG, "syncUserData: $userData")
    }

    open fun getUserInfoAsync(callBack: UserInfoCallback) {
        Logger.info(TAG, "getOpenID")
        // Answers immediately on the calling thread with an empty nickname and avatar.
        callBack.onUserInfoReady("", "")
    }

    /**
     * 获取鉴权时所需要的openid，默认回调空字符串
     */
    open fun getOpenIdAsync(callBack: UserInfoCallback) {
        Logger.info(TAG, "getOpenID")
        callBack.onOpenIDReady("")
    }

    open fun getVipInfoAsync(callBack: UserInfoCallback) {
        Logger.info(TAG, "getUserVipInfo: ")
        callBack.onVipInfoReady("", "")
    }

    /**
     * 设置登录中转界面的回调
     */
    open fun setLoginLoadingCallback(callBack: LoginPageCallback) {
        Logger.info(TAG, "setLoginLoadingActivityCallBack: ")
    }

    /**
     * 获取观看记录
     */
    open fun getHistoryList() {
        Logger.info(TAG, "getHistoryList: ")
    }

    /**
     * 获取licenseID
     */
    open fun getLicenseIDAsync(callBack: UserInfoCallback, tag: Int? = null) {
        Logger.info(TAG, "getLicenseIDAsync: ")
        callBack.onLicenseIDReady("")
    }

    /**
     * 删除观看记录
     * @param videoId String
     */
    open fun deleteHistory(videoId: String?) {
        Logger.info(TAG, "deleteHistory: ")
    }

    open fun deleteAllHistory() {
        Logger.info(TAG, "deleteAllHistory: ")
    }

    companion object {
        /**
         * Log tag used by every method in this class.
         */
        const val TAG = "DefaultChannelActions"
    }
}
