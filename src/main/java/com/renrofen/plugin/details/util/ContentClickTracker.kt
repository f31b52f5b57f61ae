/*
 * Reports a pageClick event for a clicked content slot. It looks up the sensor target for the
 * context, fills it with the click fields inherited from SensorPageClick, and sends the event,
 * passing along the caller's JSON when one is given. Blank page and original fields get fallbacks:
 * outside UserCenterActivity they come from panel values found on the target, and inside it they
 * come from the target's data store or fixed text.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.tvlog.Log
import org.json.JSONObject

class ContentClickTracker : SensorPageClick() {
    override fun onCornerAction(context: Context?, `object`: JSONObject?) {
        Log.d("PageClick.ContentClick", "trackEvent: ${context}")
        // When no target comes back for the context, the also block is skipped and nothing is
        // recorded.
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.also {
            // Decides which fallbacks apply below: the page-type text, and whether the original
            // fields come from panel values or from the data store.
            val isUserCenter = context is UserCenterActivity
            it.putValue("substanceid", substanceId)
            it.putValue("substancename", substanceName)
            it.putValue("substanceSource", "CMS")
            it.putValue("contentType", contentType)
            it.putValue("actiontype", actionType)
            // ClickType is "按钮" only when substanceName equals one of the three literals. Any
            // other name, null included, gives "内容", because TextUtils.equals accepts null.
            it.putValue(
                "ClickType",
                if (TextUtils.equals(substanceName, "更多") ||
                    TextUtils.equals(substanceName, "换一批") ||
                    TextUtils.equals(substanceName, "更多赛事")
                ) "按钮"
                else "内容"
            )
            // An empty or null currentPageType falls back by page. For example, a blank value on a
            // UserCenterActivity gives "我的页", and a blank value anywhere else gives "推荐位".
            it.putValue("currentPageType", if (!TextUtils.isEmpty(currentPageType)) currentPageType else if (!isUserCenter) "推荐位" else "我的页")
            // When originalSubstanceId is blank outside the user center, the target's
            // firstLevelPanelID is used with "" as the default. Inside the user center the value
            // comes from the data store instead.
            it.putValue("original_substanceid", if (!TextUtils.isEmpty(originalSubstanceId)) originalSubstanceId else if (!isUserCenter) it.findValue("firstLevelPanelID", "") as String else it.getDataStore()["original_substanceid"])
            it.putValue("original_substancename", if (!TextUtils.isEmpty(originalSubstanceName)) originalSubstanceName else if (!isUserCenter) it.findValue("firstLevelPanelName","") as String else it.getDataStore()["original_substancename"])
            // The second-level fallback applies only outside the user center; there a blank value
            // is sent as "".
            it.putValue("original_Secsubstanceid", if (!TextUtils.isEmpty(originalSecsubstanceId)) originalSecsubstanceId else if (!isUserCenter) it.findValue("secondLevelPanelID","") as String else "")
            it.putValue("original_Secsubstancename", if (!TextUtils.isEmpty(originalSecsubstanceName)) originalSecsubstanceName else if (!isUserCenter) it.findValue("secondLevelPanelName","") as String else "")
            it.putValue("original_contentType", originalContentType)
            it.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
            it.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
            val isMemberCenter = context is MemberCenterActivity
            // The re-page fields and pageType carry the tracker's values only on
            // MemberCenterActivity; every other page sends empty strings.
            it.putValue("rePageID", if (isMemberCenter) rePageId else "")
            it.putValue("rePageName", if (isMemberCenter) rePageName else "")
            it.putValue("pageType", if (isMemberCenter) pageType else "")
            it.putValue("recommendTitle", recommendTitle)
            it.putValue("firstLevelProgramType", firstLevelProgramType)
            it.putValue("secondLevelProgramType", secondLevelProgramType)
            // With no caller JSON, the event is sent with only the values put above.
            if (`object` == null) {
                it.trackEvent("pageClick")
            } else {
                it.trackEvent("pageClick", `object`)
            }
        }
    }
}
