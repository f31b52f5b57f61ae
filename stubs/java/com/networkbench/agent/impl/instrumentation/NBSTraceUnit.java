// Stand-in for the TingYun APM agent (com.networkbench, not served): the trace of one method run.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
