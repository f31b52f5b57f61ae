/*
 * Shows the VIP price QR code for a focused price entry. A logged-in user gets a payment or refund
 * pre-scan QR code and a repeating check task. A guest gets a login QR code, and polling for the
 * login result starts. LoginUtil.resetSessionTimer runs first, before the code schedules or polls
 * with LoginUtil.sessionTimer.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.renrofen.plugin.usercenter.util.ContentBundles
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.VipPayUrlBuilder
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.core.log.Logger

internal suspend fun vipPointFocusChange(entity: PricesEntity?,
                                         any: Any?,
                                         context: Context,
                                         trySeeEnd: Boolean,
                                         bundle: Bundle?,
                                         view: View?,
                                         qrCodeLayout: QRCodeLayout?) {
    LoginUtil.resetSessionTimer()
    Logger.log("LoginUtil", "vipPointFocusChange")
    if (com.renrofen.uc.service.common.UCUtils.isLogined()) {
        // When entity.ifContinued is true the code calls preScanPayment; when it is false, or
        // entity is null, it calls preScanRefund. Both calls get the same body from
        // createOrderRequestBody.
        val preScanEntity = if (entity?.ifContinued == true) {
            UserCenterRequest.preScanPayment(LoginUtil.createOrderRequestBody(entity, any))
        } else {
            UserCenterRequest.preScanRefund(LoginUtil.createOrderRequestBody(entity, any))
        }

        LoginUtil.reportLoginView(context)
        // If the response or its qrCodeUrl is null, the QR layout keeps whatever it showed before.
        var qrcodeUrl = preScanEntity?.response?.qrCodeUrl
        qrcodeUrl?.let { qrCodeLayout?.setQRUrl(it) }//扫码获取设置支付二维码

        Logger.log("LoginUtil", "登录用户 展示会员资费二维码")
        // Nothing is scheduled when sessionTimer is null; otherwise the task gets a 5000 initial
        // delay and a 5000 repeat interval.
        LoginUtil.sessionTimer?.schedule(VipPointFocusTask(bundle), 5000, 5000)
    } else {
        Logger.log("LoginUtil", "未登录  展示登录二维码")
        val isVipPackage = entity?.prdType == 4
        // For a non-package entry with prdId 12 and id 3 this yields
        // "/YSvipPay?vipPackageProductId=12&priceId=3&"; a null entity puts "null" into both
        // values.
        var returnUrl = if (isVipPackage) "/YSvip?" else "/YSvipPay?vipPackageProductId=${entity?.prdId}&priceId=${entity?.id}&"
        val ticketInfo = ContentBundles.buildBundle(any)
        // The parent product key is added only when parentKeys is non-empty.
        if (!entity?.parentKeys.isNullOrEmpty()) {
            ticketInfo.putString("PRODUCT_KEY", entity?.parentKeys)//父级产品包
        }
        // ticketInfo is built either way, but it is only passed on when any is non-null.
        var forward = if (any == null) {
            VipPayUrlBuilder.buildPayUrl(null, returnUrl)
        } else {
            VipPayUrlBuilder.buildPayUrl(ticketInfo, returnUrl)
        }
        val loginEntity = UserCenterRequest.login(forward)
        LoginUtil.reportLoginView(context)
        loginEntity?.verification_uri?.let { qrCodeLayout?.setQRUrl(it) }
        Logger.log("LoginUtil", "轮询登录结果")
        // Polling gets the same sessionTimer and loginEntity whose verification_uri was just
        // shown.
        LoginUtil.startSplashPolling(context, LoginUtil.sessionTimer, loginEntity, any, trySeeEnd, bundle,
                view, true)
    }
}
