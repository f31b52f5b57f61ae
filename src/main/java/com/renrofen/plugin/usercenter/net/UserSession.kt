/*
 * Static entry points for the login session. One asks UserCenterManager to update the login state.
 * The other clears the user cache, marks the user logged out, clears service data and notifies
 * LoginHelper, in that order.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.login.LoginHelper
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService

object UserSession {
    /**
     * 更新登陆状态
     */
    @JvmStatic
    fun refreshLoginState() {
        UserCenterManager.getInstance().updateLoginState()
    }

    /**
     * 注销
     */
    @JvmStatic
    fun logout() {
        CacheManager.getUserStore().clear()
        UserCenterUtils.setLogin(false)
        UserCenterService.clearData()
        LoginHelper.onLogout()
    }
}
