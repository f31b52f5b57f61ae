/*
 * Lifecycle hooks a page implements: start, stop and release.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface PageActions {
    fun start()
    fun stop()
    fun release()
}
