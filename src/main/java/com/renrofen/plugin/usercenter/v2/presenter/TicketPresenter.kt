/*
 * Loads the coupons a user can use. requestUsableCoupons passes the token, app key, session and
 * access token to the ticket model. The observer, built with the view, then delivers TicketDetails
 * to showUsableCoupons, or a code and message to showUsableCouponsFail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK

class TicketPresenter(val view: TicketView): TicketAction {

    private val model: ITicketModleK = TicketModleK()

    override fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        model.getUsableCoupons(token, appKey, vuSession, accessToken, object : INetObserve<TicketDetails>(view){

            override fun onNetSuccess(t: TicketDetails) {
                view.showUsableCoupons(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showUsableCouponsFail(code, msg)
            }
        })
    }
}
