// Stand-in for the TingYun APM agent (com.networkbench, not served): its internal logger.
package com.networkbench.agent.impl.f;

import android.util.Log;

public class e {
    public void a(String msg) {
        Log.d("NBSAgent", msg);
    }

    public void a(String msg, Throwable t) {
        Log.d("NBSAgent", msg, t);
    }
}
