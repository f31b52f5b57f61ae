/*
 * Single-method callback that implementers fill in to react when onRefresh is called.
 */
package com.renrofen.plugin.usercenter.v2.listener

interface RefreshListener {
    fun onRefresh()
}
