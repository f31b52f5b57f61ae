package com.renrofen.lib.sensor

/**
 * Writes public values into a node of the sensor tree, making the node when needed.
 */
internal object PubDataCenter {
    fun put(sensorKey: String, name: String, vararg values: SensorDataSdk.PubData) {
        val item = SensorDataFactory.getSensorItem(sensorKey) ?: SensorDataFactory.begin(sensorKey, name)
        values.forEach { item.putValue(it.key, it.value) }
    }
}
