package tv.newtv.cboxtv.v2.widget

import android.graphics.Rect

/** A view whose focus frame can be placed on a given rectangle instead of its own bounds. */
interface IFocusRect {
    fun setFocusRect(rect: Rect?)
    fun getFocusRect(): Rect?
}
