package com.renrofen.common.time.format

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates and times as the screens show them: days as yyyy-MM-dd, times as yyyy-MM-dd HH:mm:ss. */
object DateFormatter {
    private const val DAY = "yyyy-MM-dd"
    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"

    /** The day of a "yyyy-MM-dd HH:mm:ss" server time; other text is shown as given. */
    @JvmStatic
    fun formatDate(dateTime: String?): String {
        if (dateTime.isNullOrEmpty()) return ""
        return try {
            SimpleDateFormat(DAY, Locale.getDefault()).format(SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime)!!)
        } catch (e: ParseException) {
            dateTime
        }
    }

    /** The day of a time in milliseconds. */
    @JvmStatic
    fun formatDate(millis: Long): String = SimpleDateFormat(DAY, Locale.getDefault()).format(Date(millis))

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun format(millis: Long): String = SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(Date(millis))

    /** A count of seconds as HH:mm:ss. */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
