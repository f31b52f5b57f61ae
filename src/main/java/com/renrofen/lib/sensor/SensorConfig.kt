package com.renrofen.lib.sensor

/**
 * The keys each event reports, registered at start through SensorDataSdk.appendEvent.
 */
internal object SensorConfig {
    private val events = HashMap<String, LinkedHashSet<String>>()

    @Synchronized
    fun addTrackEvent(event: String, vararg params: String) {
        events.getOrPut(event) { LinkedHashSet() }.addAll(params)
    }

    @Synchronized
    fun getParams(event: String): Set<String> = events[event]?.toSet() ?: emptySet()
}
