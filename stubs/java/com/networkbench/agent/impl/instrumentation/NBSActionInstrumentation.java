// Stand-in for the TingYun APM agent (com.networkbench, not served): brackets click handlers; tracks how deep the current click is.
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {
    private static int depth;

    public static void onClickEventEnter(Object view, Object listener) {
        depth++;
    }

    public static void onClickEventExit() {
        if (depth > 0) depth--;
    }
}
