package com.renrofen.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView for every run (robolectric.properties): a javascript: address runs script in
 * the page already loaded and leaves that page's address in place, where Robolectric's WebView would
 * take it for a new page.
 */
@Implements(WebView.class)
public class TvWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url == null || !url.startsWith("javascript:")) super.loadUrl(url);
    }
}
