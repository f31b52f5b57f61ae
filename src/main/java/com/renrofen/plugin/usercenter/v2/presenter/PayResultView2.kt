/*
 * Receives a payment URL, or an error or message that may be null.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface PayResultView2 {
    fun onPayUrl(url: String)

    fun onPayError(error: String?)

    fun onPayMessage(message: String?)
}
