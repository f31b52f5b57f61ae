package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.LoginUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The cashier's product list: loads the products the intent asks for, and for a focused price
 * orders its pay code (renewal prices through the renewal order) with a login code for a logged-out
 * user. Results go to the view on the main thread, stamped with the focus time they answer.
 */
class ProductListPersenterK(private val view: ProductPreScanView) : PayResultView {

    private val scope = MainScope()

    /** Orders the pay code of the focused price (arg). */
    override fun onPaySuccess(email: Any?, type: Intent?, phoneNumber: String?, exchangeId: Long?, exchangeUrl: List<ProductsEntity>?) {
        val price = email as? PricesEntity ?: return
        scope.launch(CoroutineExceptionHandler { _, e -> Logger.e("ProductListPersenterK", e.toString()) }) {
            val body = LoginUtil.createOrderRequestBody(price, null)
            val order = if (price.ifContinued == true) UserCenterRequest.preScanPayment(body) else UserCenterRequest.preScanRefund(body)
            val login: LoginEntity? = if (CacheManager.getUserStore().getToken().isEmpty()) UserCenterRequest.login("") else null
            view.preScanSuccess(order, price, login, exchangeId)
        }
    }

    override fun onPayFailure(code: Any?, msg: Intent?, productKey: String?, payResult: Long?, payOutTime: List<ProductsEntity>?) {
        Logger.e("ProductListPersenterK", "pay failed: $code")
    }

    /** Loads the products named by the intent's productId or vipProductId. */
    override fun handlePayIntent(type: Intent?) {
        scope.launch(CoroutineExceptionHandler { _, e -> view.getProductFail(e.message) }) {
            val products = UserCenterRequest.queryProductPrice(type?.getStringExtra("productId"), type?.getStringExtra("vipProductId"))
            if (products?.errorCode == 0) view.getProductSuccess(products) else view.getProductFail(products?.errorMessage)
        }
    }
}
