/*
 * Declares a single call that takes a token and a RequestBody and yields a String.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPreRenewScanModelK {
    fun preRenewScan(token: String, body: RequestBody, observe: INetObserve<String>)
}
