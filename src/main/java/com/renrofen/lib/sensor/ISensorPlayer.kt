package com.renrofen.lib.sensor

/**
 * A player's node: besides its values it measures how long the content really played.
 */
interface ISensorPlayer : ISensorTarget {
    /** A play begins; [isAd] plays are not counted as content. */
    fun start(isAd: Boolean)

    /** Copies the listed keys' current values (from this node or above) into this node. */
    fun save(keys: Array<String>)

    fun pause()

    fun playContinue()

    fun buffer()

    fun seek()

    fun playTure()

    fun playHeartbeat()

    fun stop()

    /** Seconds of content played since [start]. */
    fun getPlayLengthWithoutAd(): Long

    /** Seconds played since the last heartbeat, at most [interval]. */
    fun getPlayLengthForHeartbeat(interval: Long): Long
}
