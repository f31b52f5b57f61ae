/*
 * Receives the login result string, or a failure code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface LoginView: IUserOfflineView {
    /**
     * 登录成功
     */
    fun onLoginSuccess(result: String)

    /**
     * 登录失败
     */
    fun onLoginFail(code: String, msg: String)
}
