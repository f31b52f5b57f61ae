package com.renrofen.plugin.usercenter.v2.presenter

/**
 * 支付相关
 */
interface OrderPayments {
    /**
     * 取消支付
     */
    fun cancelOrder(appKey:String, token:String, orderNo:String?)
    /**
     * 查询支付
     */
    fun queryOrder(productKey:String, token:String, orderId:String?)
    /**
     * 创建订单
     */
    fun createOrder(productKey:String, template: okhttp3.RequestBody): Long
    /**
     * 创建充值订单
     */
    fun createRecharge(productKey:String, template: okhttp3.RequestBody): Long
    /**
     * 支付
     */
    fun submitPayment(payType:String, token:String, orderNo: String,
                      orderType:String?, appKey:String
    )
    /**
     * 轮询
     */
    fun queryPayStatus(orderNo: String)

}
