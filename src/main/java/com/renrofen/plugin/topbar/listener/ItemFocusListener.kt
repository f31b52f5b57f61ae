package com.renrofen.plugin.topbar.listener

import android.view.View
import com.renrofen.plugin.topbar.view.BaseTopBarView

/** Told when a view inside one of the top bar's items gains or loses focus. */
interface ItemFocusListener {
    fun onItemFocus(topBarView: BaseTopBarView, view: View, hasFocus: Boolean)
}
