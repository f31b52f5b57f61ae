/*
 * Reports a pageClick event for clicks on detail-style pages. Unlike the content tracker, it picks
 * currentPageType from the Activity type and always sends a JSON payload. It first sets the five
 * public topic and position values on the target to empty strings, then writes the click fields
 * held in SensorPageClick. Member-center values are read from the target itself rather than from
 * this tracker's fields. Any exception inside is caught and logged, so a failed report does not
 * reach the caller.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.plugin.details.SmartThemeDetailActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.ExitActivity

class DetailClickTracker : SensorPageClick() {
    override fun onCornerAction(context: Context?, `object`: JSONObject?) {
        try {
            // Not reassigned in this method, so every page except the member center sends "" as
            // pageType.
            var defaultPageType = ""
            Log.d("PageClick.DetailClick", "trackEvent: $this")
            SensorDataSdk.getSensorTarget(context)?.also {
                // The public topic and position values are set to empty strings first; the
                // per-click values for the same keys are put further down.
                it.setPubValue(
                    PubData("topicID", ""),
                    PubData("topicName", ""),
                    PubData("recommendPosition", ""),
                    PubData("masterplateid", ""),
                    PubData("topicPosition", "")
                )
                it.putValue("original_contentType", originalContentType)
                it.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
                it.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
                // Names "更多" and "换一批" always give "按钮". Otherwise clickType is sent only when it
                // equals "详情页推荐位", and any other value gives "内容". For example, substanceName
                // "换一批" with that clickType still gives "按钮".
                it.putValue(
                    "ClickType", if (TextUtils.equals(substanceName, "更多") ||
                        TextUtils.equals(substanceName, "换一批")
                    ) "按钮" else (if (TextUtils.equals("详情页推荐位", clickType)) clickType else "内容")
                )
                it.putValue("firstLevelProgramType", firstLevelProgramType)
                it.putValue("secondLevelProgramType", secondLevelProgramType)
                it.putValue("contentType", contentType)
                it.putValue("actiontype", actionType)
                it.putValue("detailpageType", detailpageType)
                // The types are checked in order, and the first one the context is an instance of
                // wins. Any other context, null included, gives "详情页".
                it.putValue(
                    "currentPageType", when (context) {
                        is MemberCenterActivity -> "会员购买页"
                        is SpecialActivity -> "专题页"
                        is UserCenterActivity -> "我的页"
                        is SmartThemeDetailActivity -> "智能区块详情页"
                        is ExitActivity -> "apk退出"
                        else -> "详情页"
                    }
                )
                // An empty or null source is reported as "CMS".
                it.putValue(
                    "substanceSource",
                    if (TextUtils.isEmpty(substanceSource)) "CMS" else substanceSource
                )
                it.putValue("tcCode", tcCode)
                it.putValue("tcContentId", tcContentId)
                // channelChar and premiereTime are always sent empty; the tracker's fields of the
                // same names are not read here.
                it.putValue("channelChar", "")
                it.putValue("premiereTime", "")
                it.putValue("masterplateid", masterplateId)
                it.putValue("recommendTitle", recommendTitle)
                it.putValue("substanceid", substanceId)
                it.putValue("substancename", substanceName)
                it.putValue("topicID", topicId)
                it.putValue("topicName", topicName)
                it.putValue("recommendPosition", recommendPosition)
                it.putValue("masterplateid", masterplateId)
                it.putValue("topicPosition", topicPosition)
                // tabTitle is read from the target's data store, not from this tracker's tabTitle
                // field.
                it.putValue("tabTitle", it.getDataStore()["tabTitle"])
                // On the member center, rePageID, rePageName and pageType come from the target's
                // own lookup with "" as the default, not from this tracker's fields.
                it.putValue(
                    "rePageID",
                    if (context is MemberCenterActivity) it.findValue("rePageID", "") as String else ""
                )
                it.putValue(
                    "rePageName",
                    if (context is MemberCenterActivity) it.findValue("rePageName", "") as String else ""
                )
                it.putValue(
                    "pageType",
                    if (context is MemberCenterActivity) it.findValue("pageType", "") as String else defaultPageType
                )
                // The original ids are sent only outside the member center.
                if (context !is MemberCenterActivity) {
                    it.putValue("original_substanceid", originalSubstanceId)
                    it.putValue("original_substancename", originalSubstanceName)
                }
                // Caller JSON is sent as given; otherwise a payload is built from the seven click
                // fields.
                if (`object` != null) {
                    Log.d("SensorDetailPageClick","trackEvent Success....");
                    it.trackEvent("pageClick", `object`)
                } else {
                    val detailObject = JSONObject()
                    // A JSONException while building the payload is printed, and the event is then
                    // not sent.
                    try {
                        detailObject.put("substanceid", substanceId)
                        detailObject.put("substancename", substanceName)
                        detailObject.put("topicID", topicId)
                        detailObject.put("topicName", topicName)
                        detailObject.put("recommendPosition", recommendPosition)
                        detailObject.put("masterplateid", masterplateId)
                        detailObject.put("topicPosition", topicPosition)
                        it.trackEvent("pageClick", detailObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            // Catches anything thrown above, including failed casts from findValue, and only logs
            // it.
            Logger.e("SensorDetailPageClick", "upLoadSuggestButtonClick"+e.message)
        }
    }
}
