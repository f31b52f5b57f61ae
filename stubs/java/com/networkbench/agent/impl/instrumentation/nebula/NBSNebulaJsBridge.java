// Stand-in for the TingYun APM agent (com.networkbench, not served): the JavaScript bridge it adds to mPaaS H5 pages.
package com.networkbench.agent.impl.instrumentation.nebula;

public class NBSNebulaJsBridge {
}
