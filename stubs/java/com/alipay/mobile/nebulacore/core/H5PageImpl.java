// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): an H5 page with its web view and clients (fields j and k are the clients).
package com.alipay.mobile.nebulacore.core;

import android.webkit.WebView;

import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;

public class H5PageImpl {
    private final WebView webView;
    private H5WebChromeClient j;
    private H5WebViewClient k;

    public H5PageImpl(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public H5WebChromeClient getWebChromeClient() {
        return j;
    }

    public H5WebViewClient getWebViewClient() {
        return k;
    }
}
