package com.renrofen.plugin.usercenter.v2.presenter

/**
 * <pre>
 *     desc   : 用于获取用户信息。
 * </pre>
 */
interface UserInfoFetcher {
    /**
     * Returns nothing, so fetched user info must come back through a callback.
     */
    fun getUserInfo(token: String)
}
