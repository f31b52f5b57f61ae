/*
 * Keeps login state in the cache store named "login". It records whether the app was exited,
 * whether the expiry dialog was shown, and the last user's login method, name, id, VIP name and
 * VIP flag. Each call fetches the store by name. Getters return false, an empty string or 0 for a
 * key that was never written. LoginDialogManager reads and writes these values to compare accounts
 * and to show the dialog only once.
 */
package com.renrofen.plugin.usercenter.login

import com.renrofen.cache.CacheManager

/**
 * 登录信息sp
 */
object LoginSpUtil {
    private const val TAG = "LoginSpUtil"

    private const val SP_NAME = "login"
    private const val KEY_EXIT_APP_STATUS = "exitAppStatus"
    private const val KEY_EXIT_LOGIN_DIALOG_STATUS = "exitLoginDialogStatus"
    private const val KEY_LOGIN_METHOD = "loginMethod"
    private const val KEY_LOGIN_NAME = "loginName"
    private const val KEY_LOGIN_USER = "loginUser"
    private const val KEY_LOGIN_VIP_NAME = "loginVipName"
    private const val KEY_LOGIN_IS_VIP = "loginIsVip"

    /**
     * 是否退出过app
     */
    @JvmStatic
    fun isExitAppStatus() = CacheManager.getStore(SP_NAME).getBoolean(KEY_EXIT_APP_STATUS, false)

    /**
     * 是否已经显示过登录
     */
    @JvmStatic
    fun isExitLoginDialogStatus() = CacheManager.getStore(SP_NAME).getBoolean(KEY_EXIT_LOGIN_DIALOG_STATUS, false)

    @JvmStatic
    fun getLoginMethod() = CacheManager.getStore(SP_NAME).getString(KEY_LOGIN_METHOD, "")

    @JvmStatic
    fun getLoginName() = CacheManager.getStore(SP_NAME).getString(KEY_LOGIN_NAME, "")

    @JvmStatic
    fun getLoginUser() = CacheManager.getStore(SP_NAME).getLong(KEY_LOGIN_USER, 0L)

    @JvmStatic
    fun getLoginVipName() = CacheManager.getStore(SP_NAME).getString(KEY_LOGIN_VIP_NAME, "")

    @JvmStatic
    fun isLoginIsVip() = CacheManager.getStore(SP_NAME).getBoolean(KEY_LOGIN_IS_VIP, false)

    /**
     * 重置退出app状态
     */
    @JvmStatic
    fun resetExitAppStatus() {
        // Writes only when the stored value is true, so a call while the flag is already false
        // leaves the store untouched.
        if (isExitAppStatus()) {
            setExitAppStatus(false)
        }
    }

    /**
     * 重置退出登录弹框状态
     */
    @JvmStatic
    fun resetExitLoginDialogStatus() {
        // Uses the same check before writing; clearing this flag lets showLoginDialog show the
        // dialog again.
        if (isExitLoginDialogStatus()) {
            setExitLoginDialogStatus(false)
        }
    }

    @JvmStatic
    fun setExitAppStatus(status: Boolean) {
        CacheManager.getStore(SP_NAME).putBoolean(KEY_EXIT_APP_STATUS, status)
    }

    @JvmStatic
    fun setExitLoginDialogStatus(status: Boolean) {
        CacheManager.getStore(SP_NAME).putBoolean(KEY_EXIT_LOGIN_DIALOG_STATUS, status)
    }

    @JvmStatic
    fun setLoginMethod(method: String) {
        CacheManager.getStore(SP_NAME).put(KEY_LOGIN_METHOD, method)
    }

    @JvmStatic
    fun setLoginName(name: String) {
        CacheManager.getStore(SP_NAME).put(KEY_LOGIN_NAME, name)
    }

    @JvmStatic
    fun setLoginUser(value: Long) {
        CacheManager.getStore(SP_NAME).put(KEY_LOGIN_USER, value)
    }

    @JvmStatic
    fun setLoginVipName(vipName: String) {
        CacheManager.getStore(SP_NAME).put(KEY_LOGIN_VIP_NAME, vipName)
    }

    @JvmStatic
    fun setLoginIsVip(isVip: Boolean) {
        CacheManager.getStore(SP_NAME).putBoolean(KEY_LOGIN_IS_VIP, isVip)
    }

}
