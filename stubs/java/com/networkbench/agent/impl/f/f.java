// Stand-in for the TingYun APM agent (com.networkbench, not served): the source of its logger.
package com.networkbench.agent.impl.f;

public class f {
    private static final e LOG = new e();

    public static e a() {
        return LOG;
    }
}
