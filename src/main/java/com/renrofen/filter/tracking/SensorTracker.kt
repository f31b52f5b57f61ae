/*
 * Sends two analytics events through SensorDataSdk: a filter result click and the current filter
 * choice. Both methods look up a tracking target for the context, store values on it and then fire
 * the event. With no target nothing is sent, and any exception is printed and swallowed.
 */
package com.renrofen.filter.tracking

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.model.FilterModel
import org.json.JSONObject

object SensorTracker {

    @JvmStatic
    fun trackFilterResult(
        context: Context?,
        substanceId: String?,
        substanceName: String?,
        contentType: String?,
        actionType: String?,
        clickType: String?
    ) {
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                val prop = JSONObject()
                // A non-string value makes this cast throw; the catch below absorbs it, so no
                // event is sent.
                val secondLevelPanelName: String = sensorTarget.getValue("secondLevelPanelName", "") as String
                // The event gets an empty filtervalue property only outside the panel named by
                // this literal; otherwise the props stay empty.
                if (!TextUtils.equals(secondLevelPanelName.toString(), "筛选")) {
                    prop.put("filtervalue", "")
                }
                sensorTarget.putValue("substanceid", substanceId)
                sensorTarget.putValue("substancename", substanceName)
                sensorTarget.putValue("contentType", contentType)
                sensorTarget.putValue("actiontype", actionType)
                sensorTarget.putValue("ClickType", clickType)
                // The five values above are stored on the target before the event fires.
                sensorTarget.trackEvent("filterResult", prop)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackFilterChoice(context: Context?, filterDescList: List<FilterModel.FilterDesc?>?) {
        try {
            val filterValueBuilder = StringBuffer()
            var filterValue = ""
            if (filterDescList != null) {
                for (filterDesc in filterDescList) {
                    if (filterDesc != null
                        && !TextUtils.isEmpty(filterDesc.desc)
                    ) {
                        val value = filterDesc.desc
                        // Each non-null entry with a non-empty desc adds "|name：desc". For
                        // example, Color/Red and Size/"" give "|Color：Red".
                        filterValueBuilder.append("|" + filterDesc.filterName + "：" + value)
                    }
                }
                filterValue = filterValueBuilder.toString()
                // Strips the leading separator, giving "Color：Red". With no matching entries, or a
                // null list, the value stays empty.
                if (filterValue.length > 1) {
                    filterValue = filterValue.substring(1)
                }
            }
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                sensorTarget.putValue("filtervalue", filterValue)
                sensorTarget.trackEvent("filterChoice")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
