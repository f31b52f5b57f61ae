/*
 * Declares four requests (token, exchange code, coupon binding and user info), all returning Unit;
 * bindCoupon takes a prepared okhttp3 RequestBody.
 */
package com.renrofen.plugin.usercenter.v2.presenter

/**
 * <pre>
 *     desc   : 用户相关数据接口
 * </pre>
 */
interface UserAccountApi {
    fun getToken()
    fun exchangeCode(exchangeCode: String, code: String)
    fun bindCoupon(token: String, signToken: String, requestBody: okhttp3.RequestBody)
    fun getUserInfo(token: String)

}
