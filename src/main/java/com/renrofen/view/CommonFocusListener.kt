package com.renrofen.view

import android.view.View
import com.renrofen.util.FocusManager

/**
 * The usual focus effect for a button: it grows while focused.
 */
class CommonFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) return
        if (hasFocus) FocusManager.getInstance().focusIn(v) else FocusManager.getInstance().focusOut(v)
    }
}
