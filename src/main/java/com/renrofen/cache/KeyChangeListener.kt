/*
 * Callback that a PreferenceStore invokes with the name of each changed key.
 */
package com.renrofen.cache

interface KeyChangeListener {
    fun onKeyChanged(key: String)
}
