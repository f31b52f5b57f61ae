package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

/**
 * 支付结果回调
 */
interface PayResultView {
    /**
     * 支付成功
     */
    fun onPaySuccess(
        email: Any?,
        type: Intent?,
        phoneNumber: String?,
        exchangeId: Long?,
        exchangeUrl: List<ProductsEntity>?)

    /**
     * 支付失败
     */
    fun onPayFailure(
        code: Any?,
        msg: Intent?,
        productKey: String?,
        payResult: Long?,
        payOutTime: List<ProductsEntity>?)


    /**
     * 处理意图
     */
    fun handlePayIntent(type: Intent?)

}
