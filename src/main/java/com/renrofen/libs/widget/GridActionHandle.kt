package com.renrofen.libs.widget

/** Clicks and focus changes of a [GridAdapter]'s items, with the item's data. */
interface GridActionHandle<VH, D> {
    fun onItemClick(holder: VH, data: D?)

    fun onItemFocusChange(holder: VH, hasFocus: Boolean, data: D?)
}
