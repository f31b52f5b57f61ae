// Stand-in for the TingYun APM agent (com.networkbench, not served): JSONObject.toString as its plugin rewrites it.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
