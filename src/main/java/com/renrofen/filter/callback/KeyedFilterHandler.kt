/*
 * Handles parameter changes whose key equals its own key; FilterController calls matchesKey before
 * onValueChanged.
 */
package com.renrofen.filter.callback

abstract class KeyedFilterHandler(val key: String?) {

    fun matchesKey(key: String?): Boolean {
        // A null or empty key never matches, even when this.key is also null or empty.
        return !key.isNullOrEmpty() && key == this.key
    }

    abstract fun onValueChanged(value: String?)
}
