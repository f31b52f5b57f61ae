package com.renrofen.host.utils

import android.os.SystemClock
import com.renrofen.core.log.Logger
import com.renrofen.plugin.player.player.model.VideoDataStruct

/**
 * The time a programme really played, for watch-time points: the clock runs from a play, resume
 * or end of buffering until a pause, stop, buffering, ad or seek; getPlayTime hands the seconds
 * over and starts again from zero.
 */
object PointWatchDurationUtils {
    private val RUNNING = setOf("play", "playTure", "playContinue", "video_buffer_end")
    private var playedMs = 0L
    private var startedAt = -1L

    @JvmStatic
    @Synchronized
    fun setPlayState(state: String, data: VideoDataStruct?) {
        val now = SystemClock.elapsedRealtime()
        if (startedAt >= 0) playedMs += now - startedAt
        startedAt = if (state in RUNNING) now else -1L
    }

    @JvmStatic
    @Synchronized
    fun getPlayTime(reason: String): Long {
        val now = SystemClock.elapsedRealtime()
        if (startedAt >= 0) {
            playedMs += now - startedAt
            startedAt = now
        }
        val seconds = playedMs / 1000
        playedMs = 0
        Logger.d("PointWatchDuration", "$reason: $seconds s")
        return seconds
    }
}
