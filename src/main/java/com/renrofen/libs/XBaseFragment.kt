package com.renrofen.libs

import android.view.KeyEvent
import android.view.View

/**
 * A page fragment that its activity hands keys, back presses and the first focus to.
 */
interface XBaseFragment {
    fun getFirstFocusView(): View?

    /** True when the fragment handled the back press. */
    fun onBackPressed(): Boolean

    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean

    /** True when the page shows without the top bar. */
    fun isNoTopView(): Boolean
}
