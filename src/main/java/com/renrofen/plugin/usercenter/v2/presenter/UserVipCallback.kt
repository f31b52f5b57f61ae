package com.renrofen.plugin.usercenter.v2.presenter

/**
 * <pre>
 *     desc   :  用户中心回调
 * </pre>
 */
interface UserVipCallback {
    /**
     * 显示vip状态
     * isFromPay 从支付返回
     */
    fun showVipState(vipReqNum : Int, isFromPay: Boolean, doCheckAll: Boolean)


    /**
     * 支付结果回调
     * @param payOutTime 支付超时标识
     */
    fun showPayResult(productKey: String?, payResult: Int, payOutTime: Boolean, doCheckAll: Boolean)

    /**
     * Takes only a text, with no result code or flags.
     */
    fun showMessage(text : String)
}
