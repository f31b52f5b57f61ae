package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.view.LoginUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * The single-title purchase: loads the title's price, shows a login code to a logged-out user and
 * polls it, checks whether the title is paid, and orders the pay code. Results go to the page on
 * the main thread.
 */
class PointOrderPersenterK(private val view: PayAuthView) : IPayView {

    private val scope = MainScope()
    private val handler = CoroutineExceptionHandler { _, e -> Logger.e("PointOrderPersenterK", e.toString()) }

    /** Loads the price: Tencent products for a Tencent title (vipSource 1), else the product price. */
    override fun onPayCancel(intent: Intent?) {
        scope.launch(handler) {
            val data: Any? = if (intent?.getIntExtra("vipSource", -1) == 1) UserCenterRequest.getTencentProducts(intent)
            else UserCenterRequest.getPointPrice(intent)
            data?.let { view.showBindResult(it) }
        }
    }

    /** Asks for a login code for the logged-out user. */
    override fun onPayIntent(intent: Intent?) {
        scope.launch(handler) {
            view.onLoginSuccess(UserCenterRequest.login(""))
        }
    }

    /** One poll of the login code: once signed in, stores the session and tells the page. */
    override fun onLoginSuccess(info: LoginEntity) {
        scope.launch(handler) {
            val access = info.device_code?.let { UserCenterRequest.getTencentAccessInfo(it) }
            if (access?.owner_token?.access_token.isNullOrEmpty()) return@launch
            LoginUtil.syncOwnerToken(access)
            view.onLoginRequired()
        }
    }

    /** Checks whether the title is paid for. */
    override fun onPayAuth(orderRequest: RequestBody?, isAuthorized: Boolean?, data: Any?) {
        if (orderRequest == null) return
        scope.launch(handler) {
            if (UserCenterRequest.payAuth(orderRequest)?.response?.isPaid == true) {
                view.payAuthSuccess(isAuthorized, data)
            } else {
                view.payAuthFail(isAuthorized, data)
            }
        }
    }

    /** Orders the title and hands on the pay code. */
    override fun onPayResult(intent: Intent?, orderRequest: RequestBody?, ticket: Any?) {
        scope.launch(handler) {
            view.onPreScanResult(UserCenterRequest.preScanRefund(orderRequest), ticket)
        }
    }
}
