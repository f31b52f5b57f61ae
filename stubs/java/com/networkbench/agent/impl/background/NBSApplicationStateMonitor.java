// Stand-in for the TingYun APM agent (com.networkbench, not served): counts started activities to tell foreground from background.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();
    private int started;

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String name) {
        started++;
    }

    public synchronized void activityStopped(String name) {
        if (started > 0) started--;
    }
}
