// Stand-in for the TingYun APM agent (com.networkbench, not served): the WebViewClient base its plugin puts under web clients.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
