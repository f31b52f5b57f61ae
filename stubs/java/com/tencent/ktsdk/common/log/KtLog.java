// Stand-in for the Tencent TV SDK (ktsdk): its logger, writing to android.util.Log.
package com.tencent.ktsdk.common.log;

import android.util.Log;

public class KtLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
