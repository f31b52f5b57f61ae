package com.renrofen.host.utils

import android.content.Context
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import org.json.JSONObject

/** The page switches and play actions sent to the viewing statistics, as sensor events. */
object LiveStarUploadUtils {

    @JvmStatic
    fun uploadLiveStarSwitchPage(context: Context?, fromPage: String, toPage: String) {
        // Pages that aren't ISensorData (getSensorTarget throws for them) report nothing.
        try {
            SensorDataSdk.getSensorTarget(context)?.trackEvent("liveStarSwitchPage",
                JSONObject().put("fromPage", fromPage).put("toPage", toPage))
        } catch (e: IllegalArgumentException) {
        }
    }

    /** actionType: "1" start, "2" pause, "5" end (value: the seconds played), others seeks. */
    @JvmStatic
    @JvmOverloads
    fun uploadLiveStarPlayAction(context: Context?, target: ISensorTarget?, actionType: String, value: String = "") {
        target?.trackEvent("liveStarPlayAction", JSONObject().put("actionType", actionType).put("value", value))
    }

    @JvmStatic
    fun uploadLiveStarPlayData(context: Context?, target: ISensorTarget?) {
        target?.trackEvent("liveStarPlayData")
    }
}
