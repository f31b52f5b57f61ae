/*
 * Builds a signed JSON request from the bundle's content fields and posts it through
 * UserCenterRequest.getVipOrPoint. A successful reply in which some entry has expireFlag true
 * refreshes the user: it stamps the user store, dismisses the login popup, notifies
 * loginObservable and publishes "add_order". Otherwise, for PS or TX-PS content with a UUID, it
 * hands off to UserCenter.getTicketsWait with a TicketWaitCallback, which does the same refresh
 * once a ticket exists. Being suspend, it must run inside a coroutine.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.TimeUtil
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.utils.Md5Utils
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.core.log.Logger
import com.renrofen.util.RxBus
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

internal suspend fun checkVipOrPoint(bundle: Bundle?) {
    val jsonObject = JSONObject()
    // The timestamp is read once so that the signed string and the body carry the same value.
    val timestamp = TimeUtil.currentTimeMillis()
    // Keys are in alphabetical order and missing bundle values become empty. The string then gets
    // "@" plus the VIP_OR_POINT_SIGN value, e.g.
    // appKey=k&prdIds=&programSetId=u&source=&timestamp=t&vipFlag=@s.
    val origin = "appKey=" + Libs.get().appKey +
            "&prdIds=" + (bundle?.getString("vipProductId") ?: "") +
            "&programSetId=" + (bundle?.getString("contentUUID") ?: "") +
            "&source=" + (bundle?.getString("source") ?: "") +
            "&timestamp=" + timestamp +
            "&vipFlag=" + (bundle?.getString("vipFlag") ?: "") + "@" + BootGuide.getBaseUrl("VIP_OR_POINT_SIGN")

    Logger.log("LoginUtil", origin)
    try {
        jsonObject.put("appKey", Libs.get().appKey)
        jsonObject.put("programSetId", bundle?.getString("contentUUID") ?: "")
        jsonObject.put("source", bundle?.getString("source") ?: "")
        jsonObject.put("vipFlag", bundle?.getString("vipFlag") ?: "")
        jsonObject.put("prdIds", bundle?.getString("vipProductId") ?: "")
        // The signature is the lowercase MD5 of the whole origin string, including the "@" suffix,
        // which never appears in the body.
        jsonObject.put("signature", Md5Utils.md5(origin).toLowerCase())
        jsonObject.put("timestamp", timestamp)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    val vipOrPointBean = UserCenterRequest.getVipOrPoint(requestBody)

    Logger.log("LoginUtil", "没权益用户")
    // A null reply or any errorCode other than "0" ends the function with no further action.
    if (vipOrPointBean?.errorCode == "0") {
        var b = false
        // Only a flag that is exactly true counts, so entries with a null or false expireFlag are
        // ignored.
        if (vipOrPointBean?.response?.any { it.expireFlag == true } == true) {
            b = true
            Logger.log("LoginUtil", "没权益用户   轮询拿到权益成功后刷新用户权益")
            CacheManager.getUserStore().put("update_userinfo", System.currentTimeMillis())
            LoginUtil.popupWindow?.dismiss()
            LoginUtil.loginObservable.sure()
            RxBus.getInstance().publishTo("add_order", true)
        }
        val mContentUUID = bundle?.getString("contentUUID")
        val mContentType = bundle?.getString("contentType")
        // The ticket wait path runs only when no entitlement was found above. For example,
        // contentType "PS", UUID "u1" and no true expireFlag lead to getTicketsWait("u1", ...).
        if (!b && (mContentType == "PS" || mContentType == "TX-PS") && !mContentUUID.isNullOrEmpty()) {
            UserCenter.getTicketsWait(mContentUUID, TicketWaitCallback(bundle, mContentType, mContentUUID))
        }
    }
}
