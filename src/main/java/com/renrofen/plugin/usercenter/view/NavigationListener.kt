package com.renrofen.plugin.usercenter.view

import android.content.Context

/**
 * Reports the buttons of the cashier's bottom bar (single purchase, VIP benefits, renewal,
 * agreement) with the product shown.
 */
object NavigationListener {
    @JvmStatic
    fun track(context: Context?, buttonName: String?, isLogin: Boolean, productName: String?, productId: String?) =
        PayDialogHelper.reportClick(context, buttonName, isLogin, productName, productId)
}
