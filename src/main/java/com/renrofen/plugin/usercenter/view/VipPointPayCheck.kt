/*
 * Checks payment authorization for a VIP item and reacts to the result. The JSON is posted to
 * payAuth, and success means errorCode "0" with isPaid true. In round mode, success closes the
 * popup and refreshes the user's rights, and failure does nothing. Otherwise success either
 * refreshes the rights (VIP point purchase) or opens the member center. Failure on "PS" or "TX-PS"
 * content with a contentUUID looks up a waiting ticket. Whenever no waiting ticket is used, the
 * VIP point price popup is shown again.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.provider.TicketManager
import com.renrofen.core.log.Logger
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

internal suspend fun vipPointPayCheck(jsonObject: JSONObject,
                                      isRound: Boolean?,
                                      isVipPoint: Boolean?,
                                      context: Context,
                                      any: Any?,
                                      trySeeEnd: Boolean,
                                      bundle: Bundle?,
                                      view: View?,
                                      isLogin: Boolean) {
    val mediaType = MediaType.parse("application/json")
    // The request body is jsonObject's string form with an application/json media type.
    val requestBody = RequestBody.create(mediaType, jsonObject.toString())
    val payAuthEntity = UserCenterRequest.payAuth(requestBody)
    val payAuthResponse = payAuthEntity?.response
    // A null isRound is handled like false and takes the non-round branch.
    if (isRound == true) {
        Logger.log("LoginUtil", "没权益用户")
        // If this check fails in round mode there is no else branch, so the QR popup stays open.
        if (payAuthEntity?.errorCode == "0" && payAuthResponse?.isPaid == true) //校验成功后关闭二维码弹窗
        {
            Logger.log("LoginUtil", "没权益用户   轮询拿到权益成功后刷新用户权益")
            LoginUtil.popupWindow?.dismiss()
            LoginUtil.loginObservable.refresh()//用户购买成功后刷新权益
        }
    } else {
        if (payAuthEntity?.errorCode == "0" && payAuthResponse?.isPaid == true) //校验成功后关闭二维码弹窗
        {

            // A null isVipPoint goes to the member center.
            if(isVipPoint == true) {
                Logger.log("LoginUtil", "isVipPoint == true")
                LoginUtil.popupWindow?.dismiss()
                LoginUtil.loginObservable.refresh()//购买成功后刷新权益

            }else {
                Logger.log("LoginUtil", "有权益会员直接跳转会员中心")
                // isLive falls back to false when bundle is null.
                com.renrofen.plugin.usercenter.LoginInterceptor.openMemberCenterWithParams(context,any,trySeeEnd,adType=null,isLive = bundle?.getBoolean("isLive") ?: false)
            }
        } else {
            // This path runs when payment authorization did not succeed.
            val uuid = bundle?.getString("contentUUID")
            val contentType = bundle?.getString("contentType")
            // Only these two content types query waiting tickets; every other type goes back to
            // the price popup.
            if ("PS" == contentType || "TX-PS" == contentType) {
                if (!uuid.isNullOrEmpty()) {
                    val queryTicketWait = UserCenterRequest.queryTicketWait(uuid)
                    if (queryTicketWait.errorCode == "0" && queryTicketWait.response != null) {
                        val response = queryTicketWait.response
                        if (response != null) {
                            // Only progId from the response is kept; the other constructor
                            // arguments are empty strings.
                            val ticketWaitBean = TicketWaitBean("", "", response.progId, "", "")
                            TicketManager.getInstance().addTicketWait(ticketWaitBean)
                        }
                        LoginUtil.popupWindow?.dismiss()
                        // Rights are refreshed only for a logged-in caller; the popup is dismissed
                        // in both cases.
                        if (isLogin) {
                            LoginUtil.loginObservable.refresh()
                        }
                        // The check popup gets the full ticket-wait result after the previous
                        // popup has been dismissed.
                        LoginUtil.showPointCheckPopup(context, any, queryTicketWait)
                    } else//数据存空需要重新获取积分资费
                    {
                        Logger.log("LoginUtil", "没有待使用的权益 重新获取会员单点资费列表")
                        // A non-"0" errorCode or a null response brings back the VIP point price
                        // popup.
                        LoginUtil.showVipPointPopup(bundle,context,view,any,trySeeEnd)
                    }
                } else//数据存空需要重新获取积分资费
                {
                    Logger.log("LoginUtil", "没有权益用户 不是节目集 重新获取会员单点资费列表")
                    // A missing or empty contentUUID also falls back to the price popup.
                    LoginUtil.showVipPointPopup(bundle,context,view,any,trySeeEnd)
                }
            } else
            {
                Logger.log("LoginUtil", "没有权益用户 不是节目集 重新获取会员单点资费列表")
                LoginUtil.showVipPointPopup(bundle,context,view,any,trySeeEnd)
            }
        }
    }
}
