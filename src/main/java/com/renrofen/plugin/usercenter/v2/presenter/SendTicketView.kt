/*
 * Gets the Boolean outcome of sending an exchange code, or a failure code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

/**
 * <pre>
 *     desc   : 发送兑换码兑换接口回调。
 * </pre>
 */
interface SendTicketView : IUserOfflineView {
    fun showSendTicketSuccess(response: Boolean)
    fun showSendTicketFail(code: String, msg: String)
}
