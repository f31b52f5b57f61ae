/*
 * Drives a QR-code login. getLoginQr loads the Tencent SDK, fetches a login entity and hands it to
 * the caller; refreshLoginOrCode then waits expire_in seconds and requests a fresh code through
 * RefreshFlowCollector, repeating until cancel(). getLoginResult stops that cycle and polls with
 * the entity's device_code every interval seconds. The first poll that returns without throwing
 * stops the timer, runs loginSuccess to store tokens and report the login, and goes to the
 * callback. The timer and three jobs are shared state that cancel() tears down before each new
 * request.
 */
package com.renrofen.plugin.topbar.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.renrofen.MainHandler
import com.renrofen.TencentManager
import com.renrofen.cache.CacheManager
import com.renrofen.cache.impl.UserStore
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.plugin.usercenter.util.SensorUserManager
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.util.VipPayUrlBuilder
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.uc.UserCenterManager
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class TopBarLoginViewModel : ViewModel() {

    /**
     * Each field holds the current piece of running work so that cancel() can stop it;
     * getLoginResult sets timer and resultJob, getLoginQr sets qrJob, and refreshLoginOrCode sets
     * loginJob.
     */
    private var timer: Timer? = null
    private var qrJob: Job? = null
    private var loginJob: Job? = null
    private var resultJob: Job? = null

    companion object {

        private const val TAG = "TopBarLoginModel"

        const val LOGIN_APP_ID = 944009

        const val AUTHORIZATION_PENDING = "authorization_pending"
        const val AUTHORIZATION_ING = "authorization_ing"
        const val SLOW_DOWN = "slow_down"
        const val ACCOUNT_TYPE_NOT_MATCH_BIND = "login_account_type_not_match_bind"
        const val ACCOUNT_NOT_MATCH_BIND = "login_account_not_match_bind"
        const val ACCOUNT_EXIST_BIND = "login_account_exist_bind"
        const val DEVICE_CODE_EXPIRE = "device_code_expire"

    }

    /**
     * This is called with whatever the poll returned, null included; the two token savers return
     * early on null, but the log upload, the delayed status refresh and the record and daily-login
     * requests run regardless.
     */
    private fun loginSuccess(info: TencentAccessInfo?) {
        Logger.d(TAG, "loginSuccess: ")
        val userStore: UserStore = CacheManager.getUserStore()
        UpLogProxy.getInstance().setLogFileds("USER_ID", userStore.userId)
        UpLogProxy.getInstance().uploadLog(8, "8,0,1")
        saveUserToken(info)
        saveTencentToken(info)
        // This is posted 600 ms later on the main handler, so the status change is reported after
        // the tokens above have been saved.
        MainHandler.getInstance().postDelayed(Runnable { refreshUserInfo() }, 600)
        UserCenterUtils.getRecordList("2")
        UserCenterUtils.getRecordList("1")
        UserCenterUtils.loginEveryDay()
    }

    private fun refreshUserInfo() {
        SensorUserManager.getInstance().onUserStatusChanged(2)
    }

    private fun saveTencentToken(tencentAccessInfo: TencentAccessInfo?) {
        Logger.d(TAG, "saveTencentToken: tencentAccessInfo.type=" + tencentAccessInfo?.type)
        if (tencentAccessInfo == null) {
            return
        }
        // Type 0 maps to "qq" and type 1 to "wx"; any other type leaves the SDK account untouched.
        if (tencentAccessInfo.type == 0 || tencentAccessInfo.type == 1) {
            val info = VipChargeInterface.AccountInfo()
            info.ktLogin = if (tencentAccessInfo.type == 0) "qq" else "wx"
            info.openId = tencentAccessInfo.open_id
            info.accessToken = tencentAccessInfo.access_token
            info.vuserid = tencentAccessInfo.vu_serid
            info.vusession = tencentAccessInfo.vu_session
            // 设置登录渠道等信息
            val vipChargeObj = TvTencentSdk.getInstance().vipChargeObj
            // If the SDK returns no charge object, the account info is dropped.
            vipChargeObj?.setAccountInfo(info)
        }
    }

    private fun saveUserToken(tencentAccessInfo: TencentAccessInfo?) {
        Logger.d(TAG, "saveUserToken: ")
        if (tencentAccessInfo == null) {
            return
        }

        if (tencentAccessInfo.owner_token == null) {
            return
        }
        val ownerToken = tencentAccessInfo.owner_token
        // The owner token counts as usable if either its access or its refresh token is non-empty;
        // only then is it stored and the login state updated.
        if (TextUtils.isEmpty(ownerToken.getAccess_token())
            && TextUtils.isEmpty(ownerToken.getRefresh_token())) {
            return
        }
        CacheManager.getUserStore().saveTencentToken(ownerToken)
        CacheManager.getUserStore().setTencentLoginStatus(true)
        UserCenterManager.getInstance().updateLoginState()
        LoginSpUtil.resetExitLoginDialogStatus()
    }

    /**
     * Each field is cancelled only when set and then cleared, so repeated calls do nothing extra.
     */
    fun cancel() {
        Logger.d(TAG, "cancel: ")
        timer?.cancel()
        timer = null

        loginJob?.cancel()
        loginJob = null

        qrJob?.cancel()
        qrJob = null

        resultJob?.cancel()
        resultJob = null
    }

    fun getLoginQr(callBack: (LoginEntity?) -> Unit) {
        Logger.d(TAG, "getLoginQr: ")
        // This also cancels loginJob, which may be the coroutine calling here through
        // RefreshFlowCollector; the new qrJob runs in a fresh MainScope, so it is not affected.
        cancel()

        // The handler is registered under the CoroutineExceptionHandler key, so any throw inside
        // qrJob, including the !! on a null login result, ends in callBack(null).
        val handler = LoginQrExceptionHandler(CoroutineExceptionHandler, callBack)
        TencentManager.getInstance().initTencent(Libs.get().context, object :
                TencentManager.LoadCallback2 {
            override fun onLoadComplete() {
                Logger.d(TAG, "getLoginQr onLoadComplete: ")
                // qrJob is assigned only once the SDK reports loaded; a cancel() made before that
                // point leaves this launch unaffected.
                qrJob = MainScope().launch(handler) {
                    val forward = VipPayUrlBuilder.buildPayUrl(null, "")
                    Log.d(TAG, "onLoadComplete: forward:$forward")
                    val loginEntity = UserCenterRequest.login(forward)
                    Logger.d(TAG,
                            "onLoadComplete:loginEntity.expire_in=" + loginEntity!!.expire_in + " ")
                    // When expire_in is present, the entity is delivered and the refresh is armed;
                    // without it the caller gets null and no refresh is scheduled.
                    if (loginEntity!!.expire_in != null) {
                        callBack(loginEntity)
                        refreshLoginOrCode(loginEntity!!.expire_in!!.toInt(), callBack)
                    } else {
                        callBack(null)
                    }
                }
            }

            override fun onLoadFailed() {
                Logger.d(TAG, "getLoginQr onLoadFailed: ")
                callBack(null)
            }
        })
    }

    /**
     * This runs after the entity has been delivered; the collector's call back into getLoginQr
     * makes the QR refresh a loop that only cancel() or an error ends.
     */
    private fun refreshLoginOrCode(expire_in: Int, function: (LoginEntity?) -> Unit) {
        Logger.d(TAG, "refreshLoginOrCode: expire_in=$expire_in")
        val handler = RefreshExceptionHandler(CoroutineExceptionHandler, function)
        loginJob = MainScope().launch(handler) {

            // request a new QR code once the current one has expired
            flow {
                // For example, expire_in 120 gives a delay of 120000 ms, run on the IO dispatcher;
                // the emission then reaches the collector on the main scope.
                delay(expire_in * 1000L)
                emit("")
            }.flowOn(Dispatchers.IO)
                .collect(RefreshFlowCollector(this@TopBarLoginViewModel, function))
        }
    }

    fun getLoginResult(loginEntity: LoginEntity?, callBack: (TencentAccessInfo?) -> Unit) {
        Logger.d(TAG, "getLoginResult: ")
        // This also stops qrJob and loginJob, so the QR refresh loop ends once polling starts.
        cancel()
        val pollTimer = Timer()
        val pollJob = SupervisorJob()
        timer = pollTimer
        resultJob = pollJob
        // A null entity or null interval gives 0; in that case the timer is created but never
        // scheduled, and the callback is never called.
        val interval = loginEntity?.interval ?: 0
        Logger.d(TAG, "getLoginResult:interval=$interval ")
        if (interval == 0) {
            return
        }
        // With interval 5, the first poll runs after 5000 ms and then every 5000 ms, until a poll
        // succeeds or cancel() runs.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                Logger.d(TAG, "getLoginResult run: ")
                val handler = LoginResultExceptionHandler(CoroutineExceptionHandler, callBack)
                // Each tick launches a new coroutine under resultJob, so cancel() stops all of them.
                MainScope().launch(pollJob + handler) {
                    // If device_code is null, no request is made and the null result still goes
                    // through loginSuccess and the callback.
                    val tencentAccessInfo =
                        loginEntity?.device_code?.let { UserCenterRequest.getTencentAccessInfo(it) }
                    Logger.d(TAG,
                            "getLoginResult run: tencentAccessInfo=${tencentAccessInfo?.toString()}")
                    loginSuccess(tencentAccessInfo)
                    // Only the timer is stopped here; a poll that throws leaves the timer running,
                    // so the next tick polls again.
                    pollTimer.cancel()
                    callBack(tencentAccessInfo)
                }
            }
        }, interval * 1000L, interval * 1000L)
    }

}
