/*
 * Reports a pageClick event for a history item. It fills the sensor target for the context with
 * the tracker's fields plus fixed values, then sends the event. Unlike the other pageClick
 * trackers it applies no fallbacks: ClickType is always "内容" and substanceSource is always "CMS".
 * The second-level original fields and the tc, channel and premiere fields are always sent empty.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.tvlog.Log
import org.json.JSONObject

class HistoryClickTracker : SensorPageClick() {
    override fun onCornerAction(context: Context?, `object`: JSONObject?) {
        Log.d("PageClick.HistoryClick", "trackEvent: ${context}")
        // A null target means nothing is put or sent.
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.also {
            it.putValue("substanceid", substanceId)
            it.putValue("substancename", substanceName)
            it.putValue("substanceSource", "CMS")
            it.putValue("contentType", contentType)
            it.putValue("actiontype", actionType)
            it.putValue("ClickType", "内容")
            it.putValue("original_substanceid", originalSubstanceId)
            it.putValue("original_substancename", originalSubstanceName)
            it.putValue("original_Secsubstanceid", "")
            it.putValue("original_Secsubstancename", "")
            // The re-page fields and pageType are filled only on MemberCenterActivity and are
            // empty elsewhere.
            val isMemberCenter = context is MemberCenterActivity
            it.putValue("rePageID", if (isMemberCenter) rePageId else "")
            it.putValue("rePageName", if (isMemberCenter) rePageName else "")
            it.putValue("pageType", if (isMemberCenter) pageType else "")
            it.putValue("tcCode", "")
            it.putValue("tcContentId", "")
            it.putValue("channelChar", "")
            it.putValue("premiereTime", "")
            it.putValue("masterplateid", masterplateId)
            it.putValue("currentPageType", currentPageType)
            it.putValue("recommendTitle", recommendTitle)
            it.putValue("recommendPosition", recommendPosition)
            it.putValue("topicID", topicId)
            it.putValue("topicName", topicName)
            it.putValue("topicPosition", topicPosition)
            // The JSON overload is used only when the caller supplies an object.
            if (`object` == null) {
                it.trackEvent("pageClick")
            } else {
                it.trackEvent("pageClick", `object`)
            }
        }
    }
}
