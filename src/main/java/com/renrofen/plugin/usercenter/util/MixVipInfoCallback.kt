/*
 * Reads the CMS VIP-info reply for a live match and reports through PayAuthCallback whether the
 * user holds a VIP right matching the target's vipId. An error callback, an empty reply, no
 * matching item or any parse failure all report false.
 */
package com.renrofen.plugin.usercenter.util

import android.text.TextUtils
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.MatchBean
import com.renrofen.core.log.Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * target is cast to MatchBean.TxMatchContent only when items are compared. Any other type throws
 * inside the try and ends in false.
 */
class MixVipInfoCallback(private val target: Any?, private val payAuthResult: PayAuthCallback) :
    CmsResultCallback {
    override fun onCmsError(errorCode: Long, message: String?, detail: String?) {
        payAuthResult.onPayAuthResult(false)
    }

    override fun onCmsResult(result: String?, code: Long) {
        Logger.e("BossUtils", "getMixVipInfo onCmsResult: $result")
        try {
            val jsonObject = JSONObject(result)
            // The "response" field holds a JSON array as text. It is read with optString and then
            // parsed a second time.
            val response = jsonObject.optString("response")
            if (TextUtils.isEmpty(response)) {
                // 无权限
                payAuthResult.onPayAuthResult(false)
                return
            }
            val responseJsonArray = JSONArray(response)
            if (responseJsonArray.length() <= 0) {
                payAuthResult.onPayAuthResult(false)
                return
            }
            val size = responseJsonArray.length()
            for (i in 0 until size) {
                val item = responseJsonArray.getJSONObject(i)
                val productId = item.optString("productId")
                val txPrdId = item.optString("txPrdId")
                val vip = item.optBoolean("vip")
                // An item grants access when either productId or txPrdId equals vipId and its vip
                // flag is true. The first such item reports true and ends the loop.
                if ((TextUtils.equals(productId, (target as MatchBean.TxMatchContent).vipId)
                    || TextUtils.equals(txPrdId, target.vipId)) && vip
                ) {
                    payAuthResult.onPayAuthResult(true)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the loop finds no match or after an exception, so a reply with no match
        // still ends in a false result.
        payAuthResult.onPayAuthResult(false)
    }
}
