package com.renrofen.plugin.usercenter.v2.viewmodel

import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean

/** Receives the gift code of a paid order, or null when there is none. */
interface OrderCodeCallback {
    fun onOrderCode(value: PaySuccesOrderCodeBean?)
}
