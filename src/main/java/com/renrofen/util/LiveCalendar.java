/*
 * Hour, minute, second and weekday all come from a fresh Calendar set to
 * TimeUtil.currentTimeMillis() in the default time zone, so they follow that clock and not the
 * device's own.
 */
package com.renrofen.util;

import com.renrofen.TimeUtil;

import java.util.Calendar;

/**
 * The time of day and weekday by the server clock; weekdays run 1 (Monday) to 7 (Sunday).
 */
public final class LiveCalendar {
    private static final LiveCalendar INSTANCE = new LiveCalendar();

    private LiveCalendar() {
    }

    public static LiveCalendar getInstance() {
        return INSTANCE;
    }

    private static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TimeUtil.currentTimeMillis());
        return c;
    }

    public int getHour() {
        return now().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return now().get(Calendar.MINUTE);
    }

    public int getSecond() {
        return now().get(Calendar.SECOND);
    }

    /**
     * Calendar counts Sunday as 1 and Saturday as 7. Subtracting 1 gives Monday 1 through Saturday
     * 6, and Sunday becomes 0, which is then mapped to 7.
     */
    private static int weekday(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    public static int getCurrentWeekday() {
        return weekday(now());
    }

    /**
     * Steps back one calendar day before converting, so on a Monday (1) this returns 7.
     */
    public static int getLastWeekday() {
        Calendar c = now();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return weekday(c);
    }
}
