// Stand-in for the TingYun APM agent (com.networkbench, not served): its wrapper around an mPaaS H5 page's web view client.
package com.networkbench.agent.impl.webview.a;

import com.alipay.mobile.nebulacore.web.H5WebViewClient;

public class c extends H5WebViewClient {
    private final H5WebViewClient wrapped;

    public c(H5WebViewClient wrapped) {
        this.wrapped = wrapped;
    }
}
