/*
 * Declares the request for combined membership details by token and app key.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface CombineVipAction {
    /**
     * 获取组合会员详情
     */
    fun requestCombineVip(token: String, appKey: String)
}
