package com.renrofen.plugin.usercenter.v2.listener

/**
 * Told whether the user is logged in.
 */
interface LoginStatusListener {
    fun onLoginStatusChanged(isLogin: Boolean)
}
