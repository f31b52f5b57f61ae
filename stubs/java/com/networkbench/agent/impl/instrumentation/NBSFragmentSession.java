// Stand-in for the TingYun APM agent (com.networkbench, not served): the fragment lifecycle brackets; they only note the fragment last seen.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * Class names, containers and fragments are ignored; pause clears the noted name, a hint of false
 * leaves it, and nothing is timed.
 */
public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();
    private static volatile String current;

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String name) { current = name; }
    public static void fragmentOnCreateViewBegin(String name, String cls, ViewGroup container) { current = name; }
    public static void fragmentOnCreateViewEnd(String name, String cls) { current = name; }
    public static void fragmentSessionResumeBegin(String name, String cls) { current = name; }
    public static void fragmentSessionResumeEnd(String name, String cls) { current = name; }
    public static void fragmentStartEnd(String name, String cls) { current = name; }
    public static void setUserVisibleHint(boolean visible, String name) { if (visible) current = name; }
    public void fragmentSessionStarted(String name, String cls, Object fragment) { current = name; }
    public void fragmentSessionPause(String name, Object fragment) { current = null; }
}
