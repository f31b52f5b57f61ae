/*
 * Sends the user's authorization and account-cancellation requests and records settings choices
 * for analytics. Each request runs in a coroutine launched on a new MainScope, sends the current
 * token as a Bearer header, and passes its result to a callback, a listener or local config.
 * reportSetting feeds uploadAuthorize, and only types keyed in SETTING_NAMES are kept as
 * authorizations.
 */
package com.renrofen.plugin.usercenter.log

import android.content.Context
import android.os.Build
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Authorization
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.AccreditActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.view.ICancelAuthCallBack
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaySettingNetAndLog(private val context: Context) {
    /**
     * The token is read from the user store on every access, so a login or logout between calls is
     * picked up. An empty value means no user is logged in.
     */
    private val loginToken: String get() = CacheManager.getUserStore().getToken()

    /** Told whether revoking the account-cancellation request worked (0) or not. */
    interface RevokeListener {
        fun onRevokeResult(result: Int)
    }

    companion object {
        private const val TAG = "PlaySettingUploadLog"
    }

    fun queryLogoutInfo(handle : (Int) -> Unit) {
        MainScope().launch {
            val result = withContext(Dispatchers.IO) {
                NetClient.authorizeApi.getCancellationInfo("Bearer ${loginToken}")
            }
            Logger.e(TAG, "queryLogoutInfo : ${result?.toString()}")
            // A null response becomes 0, so the handler sees a failed query the same way as a
            // status of 0.
            val status = result?.status ?: 0
            handle.invoke(status)
        }
    }
    @JvmOverloads
    fun uploadAuthorize(authTypeList: List<Authorization.Authorize>, isCancelAuth: Boolean,
                        callBack: ICancelAuthCallBack? = null) {
        MainScope().launch {
            val authorization = Authorization()
            // The device id is the model name followed by the stored random_id, or just the model
            // name when no random_id is stored.
            authorization.device = "${Build.MODEL}${CacheManager.getConfig().getString("random_id", "")}"
            authorization.authorize = authTypeList
            val result = NetClient.authorizeApi.authorize("Bearer ${loginToken}", authorization)
            // A null response also takes the failure branch, because null is not 0.
            if (result?.error_code == 0) {
                // 取消授权成功
                if (isCancelAuth) {
                    CacheManager.getConfig().put("set_unaccredit_2", 0)
                    UserInfoActivity().cancelAuth(false, callBack)
                    LoginSpUtil.setExitAppStatus(true)
                }
            } else {
                Logger.e(AccreditActivity.TAG, "uploadAuthorize:error msg = ${result?.message}")
                if (isCancelAuth) {
                    ToastUtils.showShortToast(context, "解除授权失败")
                }
            }
        }
    }

    /** A switch's words and its page: the name for the toast, and no page. */
    fun getSettingInfo(type: String): Pair<String, String> = Pair(SETTING_NAMES[type] ?: "", "")

    /**
     * Reports a settings choice; a privacy switch (recommendations, ads, notices, VIP reminders) is
     * also added to the authorisations and, for a logged-in user, submitted.
     */
    fun reportSetting(type: String, value: String?, list: MutableList<Authorization.Authorize>) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("settingName", SETTING_NAMES[type] ?: type)
            putValue("settingValue", value ?: "")
            trackEvent("settingClick")
        }
        if (SETTING_NAMES.containsKey(type)) {
            // Removing before adding keeps one entry per type. For example, set_ad with 关闭 leaves
            // a single Authorize(set_ad, 0), and any other value, including null, gives 1.
            list.removeAll { it.type == type }
            list.add(Authorization.Authorize(type, if (value == "关闭") "0" else "1"))
            // The whole list is sent. Because isCancelAuth is false, a success changes no local
            // state.
            if (loginToken.isNotEmpty()) uploadAuthorize(list, false)
        }
    }

    /** Withdraws the user's account-cancellation request. */
    fun revokeLogout(listener: RevokeListener) {
        MainScope().launch {
            // Any exception becomes null, so both a failed call and a missing error_code reach the
            // listener as -1.
            val result = try { NetClient.authorize.cancelAccount("Bearer $loginToken") } catch (e: Exception) { null }
            listener.onRevokeResult(result?.error_code ?: -1)
        }
    }
}

/**
 * The keys are also authorization types. A type missing from this map is only tracked, under its
 * raw name.
 */
private val SETTING_NAMES = mapOf("set_recommend" to "个性化推荐", "set_ad" to "个性化广告", "notify" to "消息通知", "set_vip" to "会员到期提醒")
