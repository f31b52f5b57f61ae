/*
 * Callbacks for a payment authentication flow: login success or a required login, a pre-scan
 * result, a bind result, and authentication success or failure, whose two arguments default to
 * null so callers may pass neither.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity

interface PayAuthView {
    /**
     * 登录成功
     */
    fun onLoginSuccess(loginEntity: LoginEntity?)

    /**
     * 需要登录
     */
    fun onLoginRequired()

    /**
     * PreScan 结果
     */
    fun onPreScanResult(preScanEntity: PreScanEntity?, email: Any?)

    /**
     * 绑定结果
     */
    fun showBindResult(email: Any?)

    /**
     * 支付认证成功
     */
    fun payAuthSuccess(code: Boolean? = null, message: Any? = null)

    /**
     * 支付认证失败
     */
    fun payAuthFail(errorCode: Boolean? = null, errorMessage: Any? = null)
}
