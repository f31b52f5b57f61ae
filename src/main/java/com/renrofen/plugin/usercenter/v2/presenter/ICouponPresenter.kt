/*
 * Contract for a presenter that loads a member QR code from a token and a forward value.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface ICouponPresenter {
    fun loadTencentMemberQrCode(token: String, forward: String)
}
