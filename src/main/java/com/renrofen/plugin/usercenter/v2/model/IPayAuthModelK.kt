/*
 * Declares one token-authenticated call that sends a RequestBody and reports a String.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPayAuthModelK {
    fun payAuth(token: String, body: RequestBody, observe: INetObserve<String>)
}
