/*
 * Callback interface that signals that a refresh has finished.
 */
package com.renrofen.plugin.usercenter

interface RefreshCallback {
    fun onComplete()
}
