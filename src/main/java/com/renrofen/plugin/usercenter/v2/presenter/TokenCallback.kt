package com.renrofen.plugin.usercenter.v2.presenter

/**
 * <pre>
 *     desc   : 获取令牌的接口。
 * </pre>
 */
interface TokenCallback {
    /**
     * Receives the token as a non-null String.
     */
    fun onTokenReceived(token: String)

}
