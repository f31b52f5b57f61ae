/*
 * Reports how a pay flow ended: finished with order id, authorization flag and code, or failed
 * with a message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ILoginCallback {
    fun onPayFinished(orderId: String?, isAuthorized: Boolean, code: Int, msg: String?)
    fun onPayFailed(msg: String)
}
