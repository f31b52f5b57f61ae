/*
 * Routes ticket and coupon requests from an ITicketView to two models and reports the results back
 * to that view. Usable coupons come from ticketModel, while Tencent products, ticket use and token
 * fetches go through ticketSumModel. Each request wraps its outcome in an INetObserve built with
 * the view, so success calls the matching show method and failure calls an error method. Coupon
 * and ticket-use failures share showError, while product and token failures have their own error
 * callbacks, which lets the view tell them apart.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ITicketModleK
import com.renrofen.plugin.usercenter.v2.model.ITicketSumModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK
import com.renrofen.plugin.usercenter.v2.model.TicketSumModleK
import okhttp3.RequestBody

class TicketPresenter2(val view: ITicketView) : ITicketPresenter {

    /**
     * Used only for the usable-coupon request.
     */
    private val ticketModel: ITicketModleK = TicketModleK()

    /**
     * Serves the three other requests: Tencent products, ticket use and the token fetch.
     */
    private val ticketSumModel: ITicketSumModleK = TicketSumModleK()

    override fun loadUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String) {
        ticketModel.getUsableCoupons(token,
                appKey,
                vuSession,
                accessToken,
                object :INetObserve<TicketDetails>(view) {
                    override fun onNetSuccess(t: TicketDetails) {
                        view.showUsableCoupons(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.showError(code, msg)
                    }
                })

    }

    /**
     * Forwards the caller's six values in order to getTencentOnly, with one fixed extra argument
     * inserted after pid.
     */
    override fun loadTencentProducts(appKey: String, cid: String, vid: String, pid: String, userId: String, contentType: String) {
        ticketSumModel.getTencentOnly(appKey,
                cid,
                vid,
                pid,
                "",
                userId,
                contentType,
                object :INetObserve<TencentProducts>(view) {
                    override fun onNetSuccess(t: TencentProducts) {
                        view.showTencentProducts(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.showTencentError(code, msg)
                    }
                })
    }

    /**
     * The caller builds the request body, and it is passed through unchanged along with both
     * tokens.
     */
    override fun useTicket(token: String, signToken: String, requestBody: RequestBody) {
        ticketSumModel.useTicket(token,
                signToken,
                requestBody, object :INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.showUseTicket(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showError(code, msg)
            }
        })
    }

    override fun getToken() {
        ticketSumModel.getToken(object :INetObserve<Msg>(view) {
            override fun onNetSuccess(t: Msg) {
                view.showToken(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showTokenError(code, msg)
            }
        })
    }
}
