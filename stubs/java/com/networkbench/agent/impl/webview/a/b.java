// Stand-in for the TingYun APM agent (com.networkbench, not served): its wrapper around an mPaaS H5 page's chrome client.
package com.networkbench.agent.impl.webview.a;

import com.alipay.mobile.nebulacore.web.H5WebChromeClient;

public class b extends H5WebChromeClient {
    private final H5WebChromeClient wrapped;

    public b(H5WebChromeClient wrapped) {
        this.wrapped = wrapped;
    }
}
