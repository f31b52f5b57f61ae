package com.renrofen.tinkers.utils;

import com.renrofen.core.log.Logger;

/**
 * The hot-fix module's log.
 */
public final class LogUtil {
    public static final String TAG = "HotFix";

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    /** A milestone of patch handling, kept at warning level so it shows in release logs. */
    public static void write(String tag, String msg) {
        Logger.w(tag, msg);
    }
}
