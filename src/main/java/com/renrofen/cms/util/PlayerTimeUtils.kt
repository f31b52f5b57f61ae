/*
 * Formats dates by a pattern and play lengths as clock text.
 */
package com.renrofen.cms.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats of play times.
 */
object PlayerTimeUtils {
    /**
     * A null date gives ""; a null pattern falls back to "yyyy-MM-dd HH:mm".
     */
    @JvmStatic
    fun formatTime(date: Date?, pattern: String?): String =
            if (date == null) "" else SimpleDateFormat(pattern ?: "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    @JvmStatic
    fun timeFormat(millis: Int): String {
        // Example: 3725000 ms gives total 3725, h 1, m 2, s 5, so "01:02:05". 65000 ms gives
        // "01:05". Leftover milliseconds are dropped.
        val total = millis / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, s) else String.format(Locale.ROOT, "%02d:%02d", m, s)
    }
}
