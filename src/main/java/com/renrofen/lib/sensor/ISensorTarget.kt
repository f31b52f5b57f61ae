package com.renrofen.lib.sensor

import org.json.JSONObject

/**
 * One node of the sensor tree (the root or a page): the values its events report.
 */
interface ISensorTarget {
    fun getSensorKey(): String

    fun putValue(key: String, value: Any?)

    /** This node's own value. */
    fun getValue(key: String): Any?

    fun <T> getValue(key: String, def: T): T

    /** The value of this node or, when it has none, of the nodes above it. */
    fun <T> findValue(key: String, def: T): T

    fun setPubValue(vararg values: SensorDataSdk.PubData)

    /** Values kept for the page's own use; never reported. */
    fun getDataStore(): MutableMap<String, Any?>

    /** Values handed to the next page that begins tracking. */
    fun setNextSensorParam(data: JSONObject?)

    fun trackEvent(event: String)

    fun trackEvent(event: String, data: JSONObject?)

    /** The node of the page's player, made on first use. */
    fun getPlayerObj(): ISensorPlayer?
}
