// Stand-in for the TingYun APM agent (com.networkbench, not served): notes the name of the activity or fragment being traced.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    private static volatile String current;

    public static void startTracing(String name) {
        current = name;
    }

    public static void startTracingInFragment(String name) {
        current = name;
    }
}
