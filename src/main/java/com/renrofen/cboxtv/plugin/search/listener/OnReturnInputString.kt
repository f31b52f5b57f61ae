package com.renrofen.cboxtv.plugin.search.listener

/**
 * The keyboard hands its input string to this after each key that changes it.
 */
interface OnReturnInputString {
    fun onReturnInputString(inputStr: String)
}
