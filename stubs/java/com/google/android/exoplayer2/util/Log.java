// Stand-in for ExoPlayer 2.x (not served here): its Log, writing to android.util.Log; used by the pelbevex player SDK.
package com.google.android.exoplayer2.util;

public final class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }

    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }

    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }

    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
