/*
 * Formats and parses dates with SimpleDateFormat, creating a new formatter for each call.
 * formatDate, parseDate and parseTimestamp fix the zone at GMT+08:00, while formatTimestamp uses
 * the device default zone. Parse failures never throw: they yield the current time or 0. The
 * duration helpers split a count into zero-padded hours, minutes and seconds.
 */
package com.renrofen.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description : 日期时间格式化
 */

public class TimeUtils {

    /**
     * 日期时间格式
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A single S prints milliseconds without padding, so 5 ms shows as ".5" and 250 ms as ".250".
     */
    public static final String DATETIME_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss.S";

    /**
     * 时间格式
     *
     */
    public static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * 时间格式
     *
     */
    public static final String SHORT_TIME_FORMAT = "HH:mm";

    /**
     * 日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String TAG = "TimeUtils";

    private static TimeUtils instance;

    private TimeUtils() {
    }

    /**
     * Formats in GMT+08:00 whatever the device zone, so the Unix epoch prints as "1970-01-01
     * 08:00:00" with DATETIME_FORMAT.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(date);
    }

    public synchronized static TimeUtils getInstance
            () {
        if (null == instance) {
            instance = new TimeUtils();
        }
        return instance;
    }

    /**
     * Null, empty or unparseable input returns the current time rather than null.
     */
    public static Date parseDate
            (@Nullable String date, String format) {
        Date d;
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            try {
                d = sdf.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
                d = new Date();
            }
        } else {
            d = new Date();
        }
        return d;
    }

    /**
     * Returns epoch milliseconds, or 0 for null, empty or unparseable input.
     */
    public static Long parseTimestamp(String date, String format) {
        Long t = 0L;
        if (TextUtils.isEmpty(date)) {
            return t;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            t = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            t = 0L;
        }

        return t;
    }

    /**
     * Takes seconds, widened to long before multiplying by 1000, and formats them in the device
     * default zone and locale.
     */
    public static String formatTimestamp(long seconds) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(new Date(seconds * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Takes milliseconds and drops the remainder: 3725500 gives 3725 s, so "01:02:05". Hours do
     * not wrap at 24, so 90000 s gives "25:00:00".
     */
    public static String formatDuration(int duration) {
        String time;
        int second = duration / 1000;
        long s = second % 60;
        long m = (second / 60) % 60;
        long h = (second / 3600);
        try {
            time = String.format(Locale.getDefault(), "%02d", h) + ":"
                    + String.format(Locale.getDefault(), "%02d", m) + ":"
                    + String.format(Locale.getDefault(), "%02d", s);
        } catch (Exception e) {
            e.printStackTrace();
            time = "00:00:00";
        }
        return time;
    }

    /**
     * Drops a zero hour field, so "125" gives "02:05" and "3725" gives "01:02:05"; null, empty or
     * non-numeric input gives "00:00:00".
     */
    public static String formatSeconds(String seconds) {
        String time = "00:00:00";
        try {
            int s;
            if (!TextUtils.isEmpty(seconds)) {
                s = Integer.parseInt(seconds);
                time = formatDuration(s * 1000);
                if (time.startsWith("00:")) {
                    time = time.substring(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
