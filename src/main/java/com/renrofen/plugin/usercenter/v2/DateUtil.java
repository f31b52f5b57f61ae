package com.renrofen.plugin.usercenter.v2;

import android.text.TextUtils;

import com.renrofen.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates for the user center on the server clock: the current time comes from TimeUtil, which the
 * SERVER_TIME sync keeps, and the server's "yyyy-MM-dd HH:mm:ss" dates are parsed to millis.
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final DateUtil instance = new DateUtil();

    public static DateUtil getInstance() {
        return instance;
    }

    /** Starts the clock by reading it once, so the server offset is in place before the first use. */
    public void start() {
        TimeUtil.currentTimeMillis();
    }

    public long getCurrentTimeMillis() {
        return TimeUtil.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return getCurrentTimeMillis();
    }

    public long getCurrentTime() {
        return getCurrentTimeMillis();
    }

    /** Now as the servers' timestamp text: epoch millis. */
    public String getTime() {
        return String.valueOf(getCurrentTimeMillis());
    }

    public long now() {
        return getCurrentTimeMillis();
    }

    /** A date in the server pattern to millis; an empty or unreadable date gives 0. */
    public long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public long toMillis(String time) {
        return parseTime(time);
    }

    public long parseToMillis(String time) {
        return parseTime(time);
    }

    /** Millis given as text to the server pattern; text that is no number is returned as it is. */
    public static String format(String millis) {
        return formatMillis(millis, PATTERN);
    }

    /** The day of a match, such as "05-20". */
    public static String formatGameDate(String millis) {
        return formatMillis(millis, "MM-dd");
    }

    /** The kick-off time of a match, such as "19:35". */
    public static String formatGameTime(String millis) {
        return formatMillis(millis, "HH:mm");
    }

    /** On the servers' clock, GMT+8, as TimeUtils reads such text back. */
    private static String formatMillis(String millis, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return format.format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}
