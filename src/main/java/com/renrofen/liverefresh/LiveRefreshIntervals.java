/*
 * Second-based bands for TimedLiveRefreshTask, where 1800, 300 and 60 split the remaining time;
 * only the START_ constants are read there, for both the start and the end countdowns.
 */
package com.renrofen.liverefresh;

/**
 * 刷新间隔，单位是秒
 */
public class LiveRefreshIntervals {
    public static final int START_LONG_INTERVAL = 30 * 60;

    public static final int START_MID_INTERVAL = 300;

    public static final int START_SHORT_INTERVAL = 300;

    public static final int START_MIN_INTERVAL = 60;

    public static final int END_LONG_INTERVAL = 30 * 60;

    public static final int END_MID_INTERVAL = 300;

    public static final int END_SHORT_INTERVAL = 300;

    public static final int END_MIN_INTERVAL = 60;
}
