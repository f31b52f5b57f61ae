package com.renrofen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.renrofen.sport.R

/**
 * The background of a tab label that shows the focus frame while its label has focus.
 */
class RelativeLayoutFocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    fun changeFocusUi(gainFocus: Boolean) {
        if (gainFocus) setBackgroundResource(R.drawable.key_tab_bg_focus) else background = null
    }

    fun onViewReset() {
        background = null
    }
}
