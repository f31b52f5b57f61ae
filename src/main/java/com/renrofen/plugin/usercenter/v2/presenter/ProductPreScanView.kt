/*
 * Receives the product price list or a nullable failure message. It also receives the pre-scan
 * outcome together with the prices, optional login data and an optional time value.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

interface ProductPreScanView {

    fun getProductSuccess(productPriceEntity: ProductPriceEntity)

    fun getProductFail(msg: String?)

    fun preScanSuccess(preScanEntity: PreScanEntity?, pricesEntity: PricesEntity, loginEntity: LoginEntity?, getTime: Long?)

}
