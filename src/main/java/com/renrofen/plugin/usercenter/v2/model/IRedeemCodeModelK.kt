/*
 * Declares one call that sends a code and a RequestBody with a token and reports a String.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IRedeemCodeModelK {
    fun redeemCode(token: String, code: String, body: RequestBody, observe: INetObserve<String>)
}
