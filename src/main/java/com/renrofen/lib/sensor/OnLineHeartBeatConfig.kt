package com.renrofen.lib.sensor

/** The online heartbeat switch and its interval in seconds. */
class OnLineHeartBeatConfig {
    var delay: Long = 0
    var isEnable: Boolean = false
}
