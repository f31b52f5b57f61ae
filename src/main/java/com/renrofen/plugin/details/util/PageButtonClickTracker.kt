/*
 * Reports a pageButtonClick event, a different event name from the other trackers, for buttons on
 * a detail page header. Callers fill the fields through the setters below, and onCornerAction then
 * writes them to the context's sensor target and sends the event. Null fields are sent as empty
 * strings, except ClickType and detailpageType, which have their own defaults.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.tvlog.Log
import org.json.JSONObject

class PageButtonClickTracker :SensorPageClick() {
    /** The detail header's setters, each filling the field it reports. */
    fun mDetailButName(v: String?) { substanceName = v }
    fun mAppPageName(v: String?) { currentPageType = v }
    fun mPublicButtonType(v: String?) { clickType = v }
    fun mPageProgramID(v: String?) { originalSubstanceId = v }
    fun mPageProgramName(v: String?) { originalSubstanceName = v }
    fun mPageProgramType(v: String?) { originalContentType = v }
    fun mPageFirstTVType(v: String?) { originalFirstLevelProgramType = v }
    fun mPageSecondTVType(v: String?) { originalSecondLevelProgramType = v }
    fun mDetailRecColumnName(v: String?) { originalSecsubstanceName = v }
    fun mDetailRecColumnID(v: String?) { originalSecsubstanceId = v }
    /**
     * Despite its name this only stores the value; it is reported as detailpageType.
     */
    fun isFirstLeve(v: String?) { detailpageType = v }

    override fun onCornerAction(context: Context?, `object`: JSONObject?) {
        Log.d("PageButtonClick", "trackEvent: $this")
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.also {
            it.putValue("substancename", substanceName)
            // An empty or null clickType is sent as "按钮".
            it.putValue("ClickType", if (TextUtils.isEmpty(clickType)) "按钮" else clickType)
            it.putValue("currentPageType", currentPageType ?: "")
            it.putValue("original_substanceid", originalSubstanceId ?: "")
            it.putValue("original_substancename", originalSubstanceName ?: "")
            it.putValue("original_contentType", originalContentType ?: "")
            it.putValue("original_Secsubstanceid", originalSecsubstanceId ?: "")
            it.putValue("original_Secsubstancename", originalSecsubstanceName ?: "")
            // Only null becomes "1". The inherited start value "" is not null, so it is sent as ""
            // unless a caller sets null.
            it.putValue("detailpageType", detailpageType ?: "1")
            it.putValue("original_firstLevelProgramType",originalFirstLevelProgramType ?:"")
            it.putValue("original_secondLevelProgramType",originalSecondLevelProgramType ?:"")
            // Without caller JSON, only the values put above are sent.
            if (`object` == null) {
                it.trackEvent("pageButtonClick")
            } else {
                it.trackEvent("pageButtonClick", `object`)
            }
        }
    }
}
