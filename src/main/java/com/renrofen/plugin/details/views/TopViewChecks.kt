package com.renrofen.plugin.details.views

import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.view.LoginUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The top bar's pay-right check: once paid, rights are refreshed, the page is told and the 30 s
 * poll stops. The first check of a page tells the page even when unpaid.
 */
internal suspend fun checkPayRequest(jsonObject: JSONObject, topView: TopView, isFirst: Boolean?) {
    val body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    val auth = UserCenterRequest.payAuth(body)
    if (auth?.errorCode == "0" && auth?.response?.isPaid == true) {
        LoginUtil.loginObservable.refresh()
        topView.mOnUserInfoChange?.onUserInfoChange()
        topView.timerPayResult?.cancel()
        topView.timerPayResult = null
    } else if (isFirst == true) {
        LoginUtil.loginObservable.refresh()
        topView.mOnUserInfoChange?.onUserInfoChange()
    }
}

/** One round of the 30 s pay poll started by checkSplash; count is the round number. */
internal fun checkSplashRun(count: Int, topView: TopView) {
    Logger.d("TopView", "pay poll round $count")
    topView.checkPay(false)
}

/**
 * One round of the QR-code login poll. The answer carries no owner token until the user has
 * scanned and agreed; then the login is stored, the poll stops and the pay poll starts.
 */
internal suspend fun splashRun(loginEntity: LoginEntity, topView: TopView) {
    val info = loginEntity.device_code?.let { UserCenterRequest.getTencentAccessInfo(it) } ?: return
    if (info.owner_token?.access_token.isNullOrEmpty()) return
    LoginUtil.syncOwnerToken(info)
    LoginUtil.setTencentAccountInfo(info)
    topView.cancleTimer()
    topView.hidPopuView()
    LoginUtil.loginObservable.sure()
    topView.checkSplash()
}
