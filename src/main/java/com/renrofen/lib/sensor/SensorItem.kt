/*
 * Each SensorItem is one node of the sensor tree: reported values, a private store and a lazily
 * made player node. Lookups climb to the parent when a value is missing. destroy clears the node
 * and removes it from SensorDataFactory. SensorPlayer is a child node that also keeps a content
 * clock, which runs between start or resume calls and halts on pause, buffer or stop. Ad plays are
 * never counted.
 */
package com.renrofen.lib.sensor

import android.os.SystemClock
import org.json.JSONObject

internal open class SensorItem(
    private val key: String,
    val name: String,
    private val parent: ISensorTarget?
) : ISensorTarget {
    /**
     * Reported values; store below holds values that are never reported.
     */
    private val values = HashMap<String, Any?>()
    private val store = HashMap<String, Any?>()
    private var player: SensorPlayer? = null

    override fun getSensorKey() = key

    @Synchronized
    override fun putValue(key: String, value: Any?) {
        values[key] = value
    }

    @Synchronized
    override fun getValue(key: String): Any? = values[key]

    @Suppress("UNCHECKED_CAST")
    override fun <T> getValue(key: String, def: T): T {
        val v = getValue(key) ?: return def
        return when {
            def == null || def!!::class.java.isInstance(v) -> v as T
            def is String && (v is Number || v is Boolean) -> v.toString() as T
            else -> def
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> findValue(key: String, def: T): T {
        // A key holding null counts as absent, so the search moves on to the parent.
        val has = synchronized(this) { values.containsKey(key) && values[key] != null }
        if (has) return getValue(key, def)
        // With no parent, or a null from it, def is returned.
        return parent?.findValue(key, def) ?: def
    }

    override fun setPubValue(vararg values: SensorDataSdk.PubData) {
        values.forEach { putValue(it.key, it.value) }
    }

    override fun getDataStore(): MutableMap<String, Any?> = store

    override fun setNextSensorParam(data: JSONObject?) {
        NextStackCache.get().putStackCacheData(key, data)
    }

    override fun trackEvent(event: String) = trackEvent(event, null)

    override fun trackEvent(event: String, data: JSONObject?) {
        SensorDataFactory.track(this, event, data)
    }

    @Synchronized
    override fun getPlayerObj(): ISensorPlayer = player ?: SensorPlayer(key, this).also { player = it }

    @Synchronized
    override fun destroy() {
        values.clear()
        store.clear()
        player = null
        SensorDataFactory.end(key, name)
    }
}

/**
 * The clock of one play: content time runs while playing, not while paused, buffering or playing
 * an ad.
 */
internal class SensorPlayer(key: String, parent: ISensorTarget) : SensorItem("$key/player", "player", parent), ISensorPlayer {
    private var playedMs = 0L
    /**
     * 0 means the clock is halted.
     */
    private var runningSince = 0L
    private var heartbeatAtMs = 0L
    private var ad = false

    private fun now() = SystemClock.elapsedRealtime()

    @Synchronized
    private fun halt() {
        // Ad time is dropped, but the clock still halts.
        if (runningSince != 0L) {
            if (!ad) playedMs += now() - runningSince
            runningSince = 0L
        }
    }

    @Synchronized
    private fun run() {
        // Already running: no-op, so repeated resumes do not restart the count.
        if (runningSince == 0L) runningSince = now()
    }

    @Synchronized
    override fun start(isAd: Boolean) {
        // Clears earlier counts and starts the clock at once.
        ad = isAd
        playedMs = 0L
        heartbeatAtMs = 0L
        runningSince = now()
    }

    override fun save(keys: Array<String>) {
        // A value found nowhere is stored as an empty string.
        keys.forEach { putValue(it, findValue<Any?>(it, null) ?: "") }
    }

    override fun pause() = halt()

    override fun buffer() = halt()

    override fun playContinue() = run()

    override fun seek() = run()

    override fun playTure() = run()

    override fun playHeartbeat() = run()

    override fun stop() = halt()

    @Synchronized
    private fun playedNowMs(): Long =
        playedMs + if (runningSince != 0L && !ad) now() - runningSince else 0L

    override fun getPlayLengthWithoutAd(): Long = playedNowMs() / 1000

    @Synchronized
    override fun getPlayLengthForHeartbeat(interval: Long): Long {
        // Example: 95000 ms in total with the last mark at 30000 gives 65 s, capped to 60 when
        // interval is 60, and the mark moves to 95000.
        val total = playedNowMs()
        val since = (total - heartbeatAtMs) / 1000
        heartbeatAtMs = total
        return since.coerceAtMost(interval)
    }
}
