package com.renrofen.lib.sensor

import org.json.JSONObject

/**
 * The app's hooks into event tracking.
 */
interface SensorHandler {
    /** Events that are sent at once instead of waiting for the next batch. */
    fun needFlushEvent(event: String): Boolean

    fun onTrackEventHandler(event: String, jsonObject: JSONObject?)

    /** Events that may be tracked while the track thread is stopped. */
    fun disableStopTrackThreadEvent(event: String): Boolean
}
