// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): the H5 page's web view client.
package com.alipay.mobile.nebulacore.web;

public class H5WebViewClient extends android.webkit.WebViewClient {
}
