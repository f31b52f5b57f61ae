/*
 * Callbacks for VipPayPresenter. Each request has its own success method, onPreScanSuccess carries
 * the request time, and the three detail fetches share onVipFail.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

interface VipPayView: IUserOfflineView {

    fun onCombineVipSuccess(result: String)

    fun onNewTvVipSuccess(result: String)

    fun onTencentUserSuccess(result: String)

    fun getProductSuccess(productPrice: ProductPriceEntity)

    fun onProductFail(code: String, msg: String)

    fun onPreScanSuccess(result: String, time: Long)

    fun onPreScanFail(code: String, msg: String)

    fun onVipFail(code: String, msg: String)

}
