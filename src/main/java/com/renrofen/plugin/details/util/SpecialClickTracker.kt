/*
 * Fills the sensor SDK target from the context with page-click properties for a special-subject
 * item, then sends one "pageClick" event. Most values come from fields inherited from
 * SensorPageClick. The source is fixed to "CMS", and a fixed set of keys is written as empty
 * strings.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.tvlog.Log
import org.json.JSONObject

class SpecialClickTracker : SensorPageClick() {

    override fun onCornerAction(context: Context?, jsonObject: JSONObject?) {
        Log.d("PageClick.SpecialClick", "trackEvent: " + this)
        val sdk = SensorDataSdk.getSensorTarget(context)
        // If getSensorTarget returns null, no properties are written and no event is sent.
        sdk?.let {
            sdk.putValue("substanceid", substanceId)
            sdk.putValue("substancename", substanceName)
            sdk.putValue("substanceSource", "CMS")
            sdk.putValue("contentType", contentType)
            sdk.putValue("actiontype", actionType)
            sdk.putValue("ClickType", "内容")
            sdk.putValue("currentPageType", currentPageType)
            // The original_ pair is read back from this same target under specialSubjectID and
            // specialSubjectName, so it reflects whatever the target holds under those keys at
            // this moment.
            sdk.putValue("original_substanceid", sdk.getValue("specialSubjectID"))
            sdk.putValue("original_substancename", sdk.getValue("specialSubjectName"))
            sdk.putValue("original_Secsubstanceid", "")
            sdk.putValue("original_Secsubstancename", "")
            sdk.putValue("rePageID", "")
            sdk.putValue("rePageName", "")
            sdk.putValue("pageType", "")
            sdk.putValue("tcCode", "")
            sdk.putValue("tcContentId", "")
            sdk.putValue("channelChar", "")
            sdk.putValue("premiereTime", "")
            sdk.putValue("masterplateid", "")
            sdk.putValue("topicID", "")
            sdk.putValue("topicName","")
            sdk.putValue("topicPosition","")
            sdk.putValue("firstLevelProgramType", firstLevelProgramType)
            sdk.putValue("secondLevelProgramType", secondLevelProgramType)
            sdk.putValue("topicPosition", "")
            sdk.putValue("recommendPosition", recommendPosition)
            sdk.putValue("recommendTitle", recommendTitle)
            // With no extra JSON, this falls back to the one-argument trackEvent; otherwise the
            // JSON goes along with the event.
            if (jsonObject == null) {
                sdk.trackEvent("pageClick")
            } else {
                sdk.trackEvent("pageClick", jsonObject)
            }
        }
    }
}
