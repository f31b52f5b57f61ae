package com.renrofen.libs.widget

/** Gives each item of an adapter its view type. */
interface ItemTranslate<D> {
    fun getItemType(item: Any?): Int
}
