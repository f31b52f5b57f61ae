/*
 * Base view contract that receives a message when the user is reported offline.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IUserOfflineView {
    fun userOffline(msg: String)
}
