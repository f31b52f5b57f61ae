/*
 * Sends an exchange code through SendTicketModleK for a record id and a phone number, and reports
 * the Boolean result or a failure code and message to SendTicketView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ISendTicketModleK
import com.renrofen.plugin.usercenter.v2.model.SendTicketModleK

/**
 * <pre>
 *     desc   : 发送兑换码接口。
 * </pre>
 */
class SendTicketPresenter(val view: SendTicketView) : IPaymentCallback {
    private val model: ISendTicketModleK = SendTicketModleK()

    /**
     * The request is made in the showPayError override of IPaymentCallback, and each call creates
     * its own observer.
     */
    override fun showPayError(exchangeRecordId: String, phoneNumber: String) {
        model.sendTicket(exchangeRecordId, phoneNumber, object : INetObserve<Boolean>(view) {
            override fun onNetSuccess(t: Boolean) {
                view.showSendTicketSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showSendTicketFail(code, msg)
            }
        })
    }

}
