/*
 * Receives a token, a nullable status code or a nullable error message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

/**
 * token回调
 */

interface UserTokenCallback {
    fun onToken(token :String)

    fun onStatus(status: Int?)

    fun onError(msg: String?)
}
