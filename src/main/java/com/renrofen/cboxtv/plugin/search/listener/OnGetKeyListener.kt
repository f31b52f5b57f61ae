package com.renrofen.cboxtv.plugin.search.listener

/**
 * Told the whole current input of the search keyboard after every change.
 */
interface OnGetKeyListener {
    fun notifyKeywords(key: String)
}
