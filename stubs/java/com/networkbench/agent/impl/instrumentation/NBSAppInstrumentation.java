// Stand-in for the TingYun APM agent (com.networkbench, not served): the lifecycle brackets its build plugin inserts; they only note the phase reached.
package com.networkbench.agent.impl.instrumentation;

import android.content.Context;

public class NBSAppInstrumentation {
    private static volatile String phase = "";

    private static void mark(String p) {
        phase = p;
    }

    public static void attachBaseContextBeginIns(Context context) { mark("attachBaseContext"); }
    public static void attachBaseContextEndIns() { mark(""); }
    public static void applicationCreateBeginIns() { mark("applicationCreate"); }
    public static void applicationCreateEndIns() { mark(""); }
    public static void activityCreateEndIns() { mark(""); }
    public static void activityRestartBeginIns(String name) { mark(name); }
    public static void activityRestartEndIns() { mark(""); }
    public static void activityStartEndIns() { mark(""); }
    public static void activityResumeBeginIns(String name) { mark(name); }
    public static void activityResumeEndIns() { mark(""); }
}
