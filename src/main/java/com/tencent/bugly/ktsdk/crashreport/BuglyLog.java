/*
 * Static logging entry points that clean up their inputs and pass each message, with a one-letter
 * level, to ao.a. Each level method turns a null tag into an empty string and a null message into
 * the text "null" before passing them on, so neither reaches ao.a as null; setCache passes its
 * count straight through.
 */
package com.tencent.bugly.ktsdk.crashreport;

import com.tencent.bugly.ktsdk.proguard.ao;
import com.tencent.bugly.ktsdk.proguard.p;

public class BuglyLog {
    /**
     * The count goes to ao.a unchanged, with no range check here.
     */
    public static void setCache(int maxStoreDBCount) {
        ao.a(maxStoreDBCount);
    }

    public static void v(String TAG, String log) {
        String log2;
        // For example, v(null, null) ends up calling ao.a("V", "", "null").
        String str = TAG == null ? "" : TAG;
        if (log == null) {
            log2 = "null";
        } else {
            log2 = log;
        }
        if (p.c) {
        }
        ao.a("V", str, log2);
    }

    public static void d(String TAG, String log) {
        String log2;
        String str = TAG == null ? "" : TAG;
        if (log == null) {
            log2 = "null";
        } else {
            log2 = log;
        }
        if (p.c) {
        }
        ao.a("D", str, log2);
    }

    public static void i(String TAG, String log) {
        String log2;
        String str = TAG == null ? "" : TAG;
        if (log == null) {
            log2 = "null";
        } else {
            log2 = log;
        }
        if (p.c) {
        }
        ao.a("I", str, log2);
    }

    public static void w(String TAG, String log) {
        String log2;
        String str = TAG == null ? "" : TAG;
        if (log == null) {
            log2 = "null";
        } else {
            log2 = log;
        }
        if (p.c) {
        }
        ao.a("W", str, log2);
    }

    public static void e(String TAG, String log) {
        String log2;
        String str = TAG == null ? "" : TAG;
        if (log == null) {
            log2 = "null";
        } else {
            log2 = log;
        }
        if (p.c) {
        }
        ao.a("E", str, log2);
    }

    /**
     * Makes two calls under the same level and tag, first the message and then the throwable.
     */
    public static void e(String TAG, String log, Throwable e) {
        String str = TAG == null ? "" : TAG;
        if (p.c) {
        }
        ao.a("E", str, log == null ? "null" : log);
        ao.a("E", str, e);
    }
}
