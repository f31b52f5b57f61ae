/*
 * Single-method callback that implementers fill in to react when onAction is called.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface ActionListener {
    fun onAction()
}
