package com.renrofen.plugin.usercenter.login

import com.renrofen.plugin.usercenter.view.LoginUtil

/**
 * Tells the open pages that the user logged in or out.
 */
object LoginHelper {
    @JvmStatic
    fun onLoginSuccess() = LoginUtil.loginObservable.sure()

    @JvmStatic
    fun onLogout() = LoginUtil.loginObservable.logout()
}
