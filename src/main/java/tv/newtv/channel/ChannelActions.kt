/*
 * Adapts the host's DefaultChannelActions hooks to an external account app, local caches and an
 * ActionViewModel. appStart registers a login-status broadcast receiver and the view model's
 * delete receiver, sets the link key mapping and refreshes provider info; appEnd unregisters the
 * receiver and releases the view model. The three user-info methods share one chain:
 * viewModel.bindAccountService, then on connect viewModel.getAccountDB, then one reply to
 * UserInfoCallback, with empty strings on bind or query failure. Logout broadcasts clear cached
 * user state and are published through loginStatusData. Login and order navigation start
 * activities by action or class name, using the application context when no Activity is passed.
 */
package tv.newtv.channel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Content
import com.renrofen.DefaultChannelActions
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.core.log.Logger
import com.renrofen.external.ExternalJumper
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.ToastUtils
import com.renrofen.LoginPageCallback
import com.renrofen.UserInfoCallback
import com.welrirel.fxc.api.login.api.AccountDB
import com.tencent.ktsdk.main.TvTencentSdk

class ChannelActions : DefaultChannelActions() {
    companion object {
        const val LOG_TAG = "ChannelActionsSharp"
    }

    /**
     * Set only by setLoginLoadingCallback; while it is null, dispatchLoginComplete does nothing.
     */
    private var callBack : LoginPageCallback? =null
    private val viewModel = ActionViewModel()
    /**
     * Written with postValue, which may be called off the main thread; it holds no value until the
     * first login-status broadcast arrives.
     */
    private val loginStatusData = MutableLiveData<Boolean>()
    /**
     * Read-only view of loginStatusData, returned by both getLoginStatus and
     * getLoginStatusLiveData.
     */
    private val loginStatus: LiveData<Boolean> = loginStatusData
    /**
     * Guards against double registration and keeps appEnd from unregistering a receiver that was
     * never registered, which would make unregisterReceiver throw IllegalArgumentException.
     */
    private var loginReceiverRegistered = false

    /**
     * Null or empty input gives an empty string; otherwise a label is added, so "123456789"
     * becomes "牌照方ID: 123 456 789".
     */
    private fun formatLicenseId(original: String?): String {
        return if (original.isNullOrEmpty()) {
            ""
        } else {
            "牌照方ID: ${addSpacesEveryThreeCharacters(original)}"
        }
    }
    private fun addSpacesEveryThreeCharacters(input: String): String {
        if (input.isEmpty()) return input
        val result = StringBuilder()
        var count = 0
        try {
            input.forEach { char ->
                result.append(char)
                count++

                // 每3个字符添加一个空格
                if (count % 3 == 0 && count < input.length) {
                    result.append(" ")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(LOG_TAG, "addSpacesEveryThreeCharacters Exception=$e")
        }
        return result.toString()
    }
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The default is false, so a broadcast without the "login_status" extra is handled as
            // a logout.
            val loginStatus = intent?.getBooleanExtra("login_status", false)
            Logger.debug(LOG_TAG, "onReceive, login_status:${loginStatus}")
            if (loginStatus == false) {
                // On logout, clears the user-center data, every cached VIP flag, the live product
                // id, the Tencent login flag, the stored login and UserStatus. It then logs out of
                // the Tencent VIP charge object if the SDK provides one, before publishing false.
                UserCenterService.clearData()
                val userStore = CacheManager.getUserStore()
                userStore.setNewTvVip(false)
                userStore.setYspVip(false)
                userStore.setLiveVip(false)
                userStore.setLiveProductId("")
                userStore.setTencentLoginStatus(false)
                userStore.clearLogin()
                UserStatus.clear()
                val vipChgInf = TvTencentSdk.getInstance().vipChargeObj
                vipChgInf?.logout()
                loginStatusData.postValue(false)
            } else {
                loginStatusData.postValue(true)
            }
        }
    }

    /**
     * Used after login() and after a failed launcher-login launch.
     */
    private fun dispatchLoginComplete(){
        callBack?.cancelAndFinish()
    }

    private fun registerLoginReceiver() {
        if (loginReceiverRegistered) return
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welrirel.fxc.intent.action.loginstatus")
        // Registered on the library's context rather than a caller's Activity, so it stays active
        // until appEnd unregisters it.
        Libs.get().getContext().registerReceiver(loginReceiver, intentFilter)
        loginReceiverRegistered = true
    }
    override fun setLoginLoadingCallback(callBack: LoginPageCallback){
        this.callBack=callBack
    }
    override fun addHistory(
        content: Content?,
        episodeIndex: Int,
        position: Int,
        screenType: Int,
        playType: Int
    ) {
        // The view model takes playType second, ahead of episodeIndex, unlike this override's
        // parameter order.
        viewModel.addHistory(content,playType, episodeIndex, position, screenType)
    }

    override fun appEnd() {
        Logger.info(LOG_TAG, "appEnd: ")
        if (loginReceiverRegistered) {
            Libs.get().getContext().unregisterReceiver(loginReceiver)
            loginReceiverRegistered = false
        }
        // Runs after the receiver is unregistered, so no logout broadcast can post after release.
        viewModel.release()
    }

    override fun appStart() {
        Logger.info(LOG_TAG, "appStart")
        viewModel.registerDeleteReceiver()
        registerLoginReceiver()
        // The links this launcher hands back (its history rows, OttHistoryEntity) name the programme "id".
        ExternalJumper.setKeyMapping(hashMapOf("id" to "content_uuid"))
        viewModel.refreshProviderInfo()
    }

    override fun cancelOrder() {
        Logger.info(LOG_TAG, "cancelOrder: ")
    }

    override fun closeOrderPage() {
        Logger.info(LOG_TAG, "closeOrderPage: ")
    }

    override fun closeRenewManagerPage() {
        Logger.info(LOG_TAG, "closeRenewManagerPage: ")
    }

    override fun deleteHistory(contentUUID: String?) {
        viewModel.deleteHistory(contentUUID)
    }

    override fun getHistoryList() {
        viewModel.refreshHistory()
    }

    /**
     * contentType is not used. The caller always gets exactly one onLicenseIDReady call, with ""
     * when the bind or the query fails.
     */
    override fun getLicenseIDAsync(callBack: UserInfoCallback, contentType: Int?) {
        viewModel.bindAccountService(object : AccountBindListener {
            override fun onBindError() {
                Logger.e(LOG_TAG, "getLicenseIDAsync bindAccountAidl error")
                callBack.onLicenseIDReady("")
            }

            override fun onConnected() {
                viewModel.getAccountDB(object : AccountQueryCallback {
                    override fun onAccountLoaded(accountDB: AccountDB?) {
                        //获取牌照方ID返回赋值
                        val formatted = accountDB?.gitvCode?.let { formatLicenseId(it) } ?: ""
                        // A gitvCode of "12345" gives "牌照方ID: 123 45"; a null account, or a null
                        // or empty gitvCode, gives "".
                        callBack.onLicenseIDReady(formatted)
                    }
                    override fun onError(rootCause: String?) {
                        Logger.e(LOG_TAG, "getLicenseIDAsync rootCause = $rootCause")
                        callBack.onLicenseIDReady("")
                    }
                })
            }
        })
    }

    /**
     * Returns the same LiveData as getLoginStatusLiveData.
     */
    fun getLoginStatus(): LiveData<Boolean> {
        return loginStatus
    }

    override fun getLoginStatusLiveData(): LiveData<Boolean> {
        return loginStatus
    }

    override fun getOpenIdAsync(callBack: UserInfoCallback) {
        viewModel.bindAccountService(object : AccountBindListener {
            override fun onBindError() {
                Logger.e(LOG_TAG, "getOpenID bindAccountAidl error")
                callBack.onOpenIDReady("")
            }
            override fun onConnected() {
                viewModel.getAccountDB(object : AccountQueryCallback {
                    override fun onAccountLoaded(accountDB: AccountDB?) {

                        // Passes the account field as is, so a loaded but null AccountDB yields
                        // null here, whereas the error paths pass "".
                        callBack.onOpenIDReady(accountDB?.account)
                    }
                    override fun onError(rootCause: String?) {
                        Logger.e(LOG_TAG, "getOpenID rootCause = $rootCause")
                        callBack.onOpenIDReady("")
                    }
                })
            }
        })
    }

    override fun getUserInfoAsync(callBack: UserInfoCallback) {
        viewModel.bindAccountService(object : AccountBindListener {
            override fun onBindError() {
                Logger.e(LOG_TAG, "getNickNameAndAvatar bindAccountAidl error")
                callBack.onUserInfoReady("", "")
            }
            override fun onConnected() {
                viewModel.getAccountDB(object : AccountQueryCallback {
                    override fun onAccountLoaded(accountDB: AccountDB?) {
                        // Either value can be null when the account or its field is missing; the
                        // failure paths pass empty strings instead.
                        callBack.onUserInfoReady(
                            accountDB?.displayName, // 昵称
                            accountDB?.headimgurl   // 头像URL
                        )
                    }

                    override fun onError(rootCause: String?) {
                        Logger.e(LOG_TAG, "getNickNameAndAvatar rootCause = $rootCause")
                        callBack.onUserInfoReady("", "")
                    }
                })
            }
        })
    }

    /**
     * callBack is never invoked.
     */
    override fun getVipInfoAsync(callBack: UserInfoCallback) {
        //不需要
    }

    /**
     * Refreshes history and provider info, then calls cancelAndFinish on the registered login-page
     * callback.
     */
    override fun login() {
        Logger.info(LOG_TAG, "login: ")
        viewModel.refreshHistory()
        viewModel.refreshProviderInfo()
        dispatchLoginComplete()
    }

    /**
     * Only provider info is refreshed here; clearing the cached user state is done by
     * loginReceiver when a logout broadcast arrives.
     */
    override fun logout() {
        Logger.info(LOG_TAG, "logout: ")
        viewModel.refreshProviderInfo()
    }

    override fun notifyLauncher() {
        Logger.info(LOG_TAG, "launcherUpdate: ")
    }

    override fun openLauncherLogin(context: Context?) {
        Logger.info(LOG_TAG, "openLauncherLogin")
        try {
            val intent = Intent()
            intent.action = "com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN"
            // FLAG_ACTIVITY_NEW_TASK is added for both branches, including the Activity case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (context != null && context is Activity) {
                context.startActivity(intent)
            } else {
                Logger.info(LOG_TAG, "openLauncherLogin: app context ")
                Libs.get().getContext().startActivity(intent)
            }
        } catch (e: Exception) {
            Logger.info(LOG_TAG, "openOrderList: open launcher login activity error")
            // On a launch failure, shows a toast and then calls cancelAndFinish on the registered
            // callback, so the waiting login page receives the same completion call that login()
            // sends.
            ToastUtils.showShortToast(Libs.get().getContext(), "暂时无法打开登录页，请稍后再试")
            dispatchLoginComplete()
        }
    }
    /**
     * 未登录时打开登录加载页面
     *
     * @param context    启动登录页面的上下文
     * @param isff       是否添加 FLAG_ACTIVITY_CLEAR_TOP
     */
    override fun openLoginLoadingActivity(context: Context?, isff: Boolean) {
        try {
            // Opens the page only when the cached token is empty or the Tencent login flag is
            // false; otherwise the call does nothing.
            if ((CacheManager.getUserStore().token.isEmpty() || !CacheManager.getUserStore().tencentLoginStatus)) {
                Logger.info(LOG_TAG, "openLoginLoadingActivity")
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (isff) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                if (context != null && context is Activity) {
                    // The class name is resolved against the given context's package.
                    intent.setClassName(context,"com.renrofen.plugin.details.LoginLoadingActivity")
                    context.startActivity(intent)
                } else {
                    intent.setClassName(Libs.get().getContext(),"com.renrofen.plugin.details.LoginLoadingActivity")
                    Libs.get().getContext().startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // Exceptions are only printed, so the caller gets no sign that the page did not open.
            e.printStackTrace()
        }
    }
    /**
     * Chooses a route by the installed account app's versionCode. For example, 5113 or higher with
     * no token or no Tencent login opens the manual-login action, and 5113 or higher while logged
     * in opens the ordering-info action. 5112 or lower opens UserCenter's OrderInfoActivity with
     * the caller's extras. A missing package makes getPackageInfo throw, and the catch block takes
     * the UserCenter route as well.
     */
    override fun openOrderList(context: Context?, intent: Intent?) {
        Logger.info(LOG_TAG, "openOrderList: ")
        try {
            val packageManager = Libs.get().getContext().getPackageManager()
            val packageInfo = packageManager.getPackageInfo(
                "com.welrirel.fxc.account", 0
            )
            if (packageInfo.versionCode >= 5113) {
                if ((CacheManager.getUserStore().token.isEmpty() || !CacheManager.getUserStore().tencentLoginStatus)) {
                    Logger.info(LOG_TAG, "openOrderList: not bind, go to bind")
                    // This local intent shadows the intent parameter, whose extras are used only
                    // on the UserCenter route.
                    val intent = Intent()
                    intent.action = "com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN"
                    if (context != null && context is Activity) {
                        context.startActivity(intent)
                    } else {
                        Logger.info(LOG_TAG, "openLoginLoadingActivity: app context ")
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only on this branch.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        Libs.get().getContext().startActivity(intent)
                    }
                } else {
                    Logger.info(LOG_TAG, "openOrderList: start sharp new page")
                    val intent = Intent()
                    intent.action = "com.welrirel.fxc.intent.action.OrderingInforActivity"
                    if (context != null && context is Activity) {
                        context.startActivity(intent)
                    } else {
                        Logger.info(LOG_TAG, "openOrderList: app context ")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        Libs.get().getContext().startActivity(intent)
                    }
                }
            } else {
                // Bundle.clone returns Any, hence the cast. A null intent or null extras passes a
                // null bundle.
                val bundle = intent?.extras?.clone() as Bundle?
                UserCenter.jumpUserCenter("com.renrofen.plugin.usercenter.v2.OrderInfoActivity", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val bundle = intent?.extras?.clone() as Bundle?
            UserCenter.jumpUserCenter("com.renrofen.plugin.usercenter.v2.OrderInfoActivity", bundle)
        }
    }

    override fun openOrderPage() {
        Logger.info(LOG_TAG, "openOrderPage: ")
    }

    override fun orderSuccess() {
        Logger.info(LOG_TAG, "orderSuccess: ")
        viewModel.refreshProviderInfo()
    }

    /**
     * Always reports that login is not supported.
     */
    override fun supportsLogin(): Boolean {
        return false
    }
}
