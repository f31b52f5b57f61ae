package com.renrofen.plugin.usercenter.v2.view

/** Told that the pay-confirm dialog closed, with the price it showed. */
interface PayDialogDisMissListener {
    fun disMissListener(arg: Any?)
}
