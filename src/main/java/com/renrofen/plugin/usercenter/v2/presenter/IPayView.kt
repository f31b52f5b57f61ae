/*
 * View contract for a pay screen: pay authorization with an optional order request body, a pay
 * intent, login success, a pay result and cancel. The default nulls let callers pass only the
 * order request to onPayAuth.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.bean.LoginEntity
import okhttp3.RequestBody

interface IPayView {
    fun onPayAuth(orderRequest: RequestBody?, isAuthorized: Boolean? = null, data: Any? = null)
    fun onPayIntent(intent: Intent?)
    fun onLoginSuccess(info: LoginEntity)
    fun onPayResult(intent: Intent?, orderRequest: RequestBody?, ticket: Any?)
    fun onPayCancel(intent: Intent?)
}
