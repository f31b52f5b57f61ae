/*
 * Declares a token fetch, a call that applies a code with a request body, and a product lookup
 * that takes string identifiers. Callers may omit voidType, which then defaults to "0".
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface ITicketSumModleK {
    fun getToken(observe: INetObserve<Msg>)
    fun useTicket(token: String, code: String, body: RequestBody, observe: INetObserve<Msg>)
    fun getTencentOnly(
        appKey: String, cid: String, vid: String, pid: String,
        voidType: String = "0", userId: String, contentType: String,
        observe: INetObserve<TencentProducts>
    )

}
