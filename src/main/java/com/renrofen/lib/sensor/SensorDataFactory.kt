/*
 * Keeps the sensor tree: nodes by key, plus the begin order of page keys, whose last entry is the
 * current page. begin and end add and remove nodes, and SensorItem routes its events through
 * track. track joins the values registered for the event with the caller's data before sending. A
 * trackThread flag can hold back events the handler does not exempt.
 */
package com.renrofen.lib.sensor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * The sensor tree: the root node and one node per tracked page, the newest page being current.
 */
internal object SensorDataFactory {
    private const val ROOT = "root"
    /**
     * Every live node, root included, by key.
     */
    private val items = LinkedHashMap<String, SensorItem>()
    /**
     * Page keys in begin order; the root is never listed.
     */
    private val pages = ArrayList<String>()
    @Volatile
    private var trackThread = true

    @Synchronized
    fun begin(key: String?, name: String): ISensorTarget {
        // A null key falls back to the name.
        val k = key ?: name
        // Beginning an existing key returns its node without listing it again.
        items[k]?.let { return it }
        // Pages take the root as parent only if the root exists at that moment; a page begun
        // earlier has no parent.
        val item = SensorItem(k, name, if (k == ROOT) null else items[ROOT])
        items[k] = item
        if (k != ROOT) pages.add(k)
        return item
    }

    @Synchronized
    fun end(key: String?, name: String) {
        // The root is never removed.
        if (key == null || key == ROOT) return
        items.remove(key)
        pages.remove(key)
    }

    @Synchronized
    fun getCurSensorKey(): String = pages.lastOrNull() ?: ROOT

    @Synchronized
    fun getSensorItem(key: String?): ISensorTarget? = key?.let { items[it] }

    fun beginTrackThread() {
        trackThread = true
    }

    fun disableTrackThread() {
        trackThread = false
    }

    /** Sends one event with the keys registered for it (looked up from [from] upwards) and [data]. */
    fun track(from: ISensorTarget, event: String, data: JSONObject?) {
        val handler = Configuration.get()?.handler
        // While stopped, only events the handler exempts go through; without a handler every event
        // is dropped.
        if (!trackThread && handler?.disableStopTrackThreadEvent(event) != true) {
            SensorLog.d("SensorDataFactory", "track thread stopped, $event dropped")
            return
        }
        val json = JSONObject()
        // Missing registered values are sent as empty strings.
        SensorConfig.getParams(event).forEach { json.put(it, from.findValue<Any?>(it, "") ?: "") }
        // Caller data overrides registered keys of the same name.
        data?.keys()?.forEach { json.put(it, data.opt(it)) }
        handler?.onTrackEventHandler(event, json)
        SensorsDataAPI.sharedInstance().track(event, json)
        if (handler?.needFlushEvent(event) == true) SensorsDataAPI.sharedInstance().flush()
    }
}
