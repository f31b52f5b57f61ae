package com.renrofen.common.time.format

/** Remaining times in seconds, as HH:mm:ss. */
object TimeFormatter {
    @JvmStatic
    fun formatRemainingTime(seconds: Long): String = DateFormatter.formatDuration(seconds)
}
