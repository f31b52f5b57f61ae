/*
 * Holds the sensor SDK's settings, copied from a Builder and fixed except for the heartbeat switch
 * and interval. build records the newest Configuration as the one get returns.
 * loadPropertiesWithScope applies the log switch at start. updateOnlineHeartBeatConfig later
 * changes the heartbeat and restarts it through SensorDataSdk.
 */
package com.renrofen.lib.sensor

import android.app.Application
import kotlinx.coroutines.CoroutineScope

/**
 * The sensor SDK's settings, made once at start by [Builder.build].
 */
class Configuration private constructor(builder: Builder) {
    val context: Application? = builder.context
    val isDebug = builder.debug
    val isEnableLog = builder.enableLog
    val handler: SensorHandler? = builder.handler
    /**
     * Only updateOnlineHeartBeatConfig changes this or the delay below.
     */
    var isEnableOnlineHeartBeat = builder.enableHeartBeat
        private set
    var onlineHeartBeatDelay = builder.heartBeatDelay
        private set

    /** Applies the settings that take effect at start. */
    fun loadPropertiesWithScope(scope: CoroutineScope) {
        SensorLog.enable = isEnableLog
    }

    /** Takes the boot guide's heartbeat switch and interval, starting or stopping the heartbeat. */
    fun updateOnlineHeartBeatConfig(config: OnLineHeartBeatConfig?) {
        // A null config changes nothing and leaves any running heartbeat alone.
        config ?: return
        isEnableOnlineHeartBeat = config.isEnable
        // A delay of 0 or less keeps the previous interval. For example, enable with delay 0
        // restarts at the builder's delay.
        if (config.delay > 0) onlineHeartBeatDelay = config.delay
        // Cancelled first so two heartbeats never run at once; when disabled, cancelling is all
        // that happens.
        SensorDataSdk.cancelHeartBeat()
        if (isEnableOnlineHeartBeat) SensorDataSdk.beginHeartBeat(context, onlineHeartBeatDelay)
    }

    class Builder {
        internal var context: Application? = null
        internal var enableHeartBeat = false
        internal var debug = false
        internal var heartBeatDelay = 0L
        internal var enableLog = false
        internal var handler: SensorHandler? = null

        fun setContext(context: Application?) = apply { this.context = context }
        fun setEnableHeartBeat(enable: Boolean) = apply { enableHeartBeat = enable }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        /** Seconds between heartbeats. */
        fun setHeartBeatDelay(delay: Long) = apply { heartBeatDelay = delay }
        fun setEnableLog(enable: Boolean) = apply { enableLog = enable }
        fun setHandler(handler: SensorHandler?) = apply { this.handler = handler }

        /**
         * Building again replaces what get returns.
         */
        fun build(): Configuration = Configuration(this).also { current = it }
    }

    companion object {
        /**
         * Null until the first build, so callers of get must handle null.
         */
        private var current: Configuration? = null

        @JvmStatic
        fun get(): Configuration? = current
    }
}
