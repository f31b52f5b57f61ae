package com.renrofen.common.util.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as the screens show them: days as yyyy-MM-dd, times as yyyy-MM-dd HH:mm:ss. */
object DateFormatter {

    private const val DAY = "yyyy-MM-dd"
    private const val TIME = "yyyy-MM-dd HH:mm:ss"

    /** The day of a time in milliseconds. */
    @JvmStatic
    fun formatDate(millis: Long): String = SimpleDateFormat(DAY, Locale.CHINA).format(Date(millis))

    /** The day of a server date-time ("yyyy-MM-dd HH:mm:ss", or milliseconds); other text as it is. */
    @JvmStatic
    fun formatDate(dateTime: String?): String {
        if (dateTime.isNullOrEmpty()) return ""
        dateTime.toLongOrNull()?.let { return formatDate(it) }
        return if (dateTime.length > DAY.length && dateTime[4] == '-') dateTime.substring(0, DAY.length) else dateTime
    }

    /** A time in milliseconds, to the second. */
    @JvmStatic
    fun format(millis: Long): String = SimpleDateFormat(TIME, Locale.CHINA).format(Date(millis))

    /** A span in seconds as HH:mm:ss. */
    @JvmStatic
    fun formatDuration(seconds: Long): String =
        String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
