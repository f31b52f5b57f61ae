/*
 * Single-method callback that implementers fill in to react when onDismiss is called.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface DismissListener {
    fun onDismiss()
}
