package com.renrofen.plugin.usercenter.v2.listener

import android.view.View

/**
 * Told when a record of a history list gains focus or is clicked.
 */
interface HistoryItemListener<T> {
    fun onItemFocusChange(view: View?, hasFocus: Boolean, position: Int, data: T?)
    fun onItemClick(view: View?, position: Int, data: T, title: String?)
}
