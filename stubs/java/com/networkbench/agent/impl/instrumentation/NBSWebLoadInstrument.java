// Stand-in for the TingYun APM agent (com.networkbench, not served): WebView.setWebViewClient as its plugin rewrites it.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
    }
}
