package com.renrofen.plugin.usercenter.v2.presenter

/** Loads the user's usable tickets. */
interface TicketAction {
    fun requestUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String)
}
