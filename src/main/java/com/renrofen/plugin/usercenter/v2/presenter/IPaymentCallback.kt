/*
 * Single callback that shows a payment error code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IPaymentCallback {
    fun showPayError(code: String, msg: String)
}
