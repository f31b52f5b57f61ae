package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/** Loads what the ticket-use page shows and uses a ticket. */
interface ITicketPresenter {
    fun loadUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String)
    fun loadTencentProducts(appKey: String, cid: String, vid: String, pid: String, userId: String, contentType: String)
    fun useTicket(token: String, signToken: String, requestBody: RequestBody)
    fun getToken()
}
