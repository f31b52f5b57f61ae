// Stand-in for the TingYun APM agent (com.networkbench, not served): the page-progress hook; the JS monitor is injected only once a page has loaded.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {
    public static void initJSMonitor(WebView view, int progress) {
    }
}
