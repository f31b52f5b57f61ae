/*
 * Runs the VIP purchase requests for a VipPayView through five models. Each method forwards its
 * arguments to one model call and wraps the view in an observer, so results return later through
 * the view rather than as return values. Under the OrderPayments names, queryOrder and cancelOrder
 * fetch membership details and queryPayStatus fetches user info. submitPayment loads products,
 * while createOrder and createRecharge start a pre-scan. The three detail fetches all report
 * failure to onVipFail, so the view cannot tell them apart by callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IPreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.IPreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.IProductPriceModelK
import com.renrofen.plugin.usercenter.v2.model.ITencentUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.PreRenewScanModelK
import com.renrofen.plugin.usercenter.v2.model.PreUnifyScanModelK
import com.renrofen.plugin.usercenter.v2.model.ProductPriceModelK
import com.renrofen.plugin.usercenter.v2.model.TencentUserInfoModelK
import okhttp3.RequestBody

class VipPayPresenter(val view: VipPayView) : OrderPayments {
    /**
     * Each model is created once per presenter and reused by every call.
     */
    private val productModel: IProductPriceModelK = ProductPriceModelK()
    private val renewScanModel: IPreRenewScanModelK = PreRenewScanModelK()
    private val unifyScanModel: IPreUnifyScanModelK = PreUnifyScanModelK()
    private val tencentUserModel: ITencentUserInfoModelK = TencentUserInfoModelK()
    private val newTvUserModel: INewTVUserInfoModelK = NewTVUserInfoModelK()

    /**
     * 拉取组合 vip 信息接口
     */
    override fun queryOrder(token: String, appKey: String, requestBody: String?) {
        // The optional request body is passed through unchanged, including null, and success goes
        // to onCombineVipSuccess.
        newTvUserModel.getCombineVipDetails(token, appKey, requestBody, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onCombineVipSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onVipFail(code, msg)
            }
        })
    }

    /**
     * 拉取新tv vip 信息接口
     */
    override fun cancelOrder(token: String, appKey: String, requestBody: String?) {
        // Uses the same model as queryOrder but its new TV details call, and success goes to
        // onNewTvVipSuccess.
        newTvUserModel.getNewTvVipDetails(token, appKey, requestBody, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onNewTvVipSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onVipFail(code, msg)
            }
        })
    }

    /**
     * 生成订单
     */
    override fun createOrder(token: String, requestBody: RequestBody): Long {
        // The time is taken before the request and returned at once, and the same value comes back
        // in onPreScanSuccess. A caller can use it to pair a result with the call that started it:
        // for example, a returned 1000 matches onPreScanSuccess(result, 1000).
        val tms = System.currentTimeMillis()
        unifyScanModel.preUnifyScan(token, requestBody, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onPreScanSuccess(t, tms)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onPreScanFail(code, msg)
            }
        })
        return tms
    }

    /**
     * 可选显示的商品列表
     */
    override fun submitPayment(appkey: String, channelId: String, userId: String, propertyId: String?, prdIds: String) {
        // propertyId may be null and is passed on as is. Failure goes to onProductFail rather than
        // onVipFail.
        productModel.getProducts(appkey, channelId, userId, propertyId, prdIds, object : INetObserve<ProductPriceEntity> (view){

            override fun onNetSuccess(t: ProductPriceEntity) {
                view.getProductSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onProductFail(code, msg)
            }
        })
    }

    /**
     * 生产充值订单
     */
    override fun createRecharge(token: String, requestBody: RequestBody): Long {
        // Mirrors createOrder but uses the renew scan model. Both report to onPreScanSuccess and
        // onPreScanFail, so only the timestamp tells a renewal result from a unified one.
        val tms = System.currentTimeMillis()
        renewScanModel.preRenewScan(token, requestBody, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onPreScanSuccess(t, tms)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onPreScanFail(code, msg)
            }
        })
        return tms
    }

    /**
     * 腾讯获取用户信息
     */
    override fun queryPayStatus(token: String) {
        // Takes only the token. The user info string goes to onTencentUserSuccess and failure goes
        // to onVipFail.
        tencentUserModel.getTencentUserInfo(token, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onTencentUserSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onVipFail(code, msg)
            }


        })
    }


}
