/*
 * Callback that receives one boolean state each time onStateChanged is invoked.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface StateListener {
    fun onStateChanged(state: Boolean)
}
