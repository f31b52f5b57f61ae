package com.renrofen.plugin.usercenter.v2.view

/** Told when the exchange-code dialog shows and when it closes. */
interface IExchangeCodeDialogListener {
    fun show()
    fun dismiss()
}
