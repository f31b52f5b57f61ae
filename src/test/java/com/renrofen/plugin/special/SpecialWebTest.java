package com.renrofen.plugin.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrofen.cms.BootGuide;
import com.renrofen.host.AppHost;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;
import com.renrofen.plugin.special.model.NewTvWebInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/** D10 (H5): the consent screen's protocol link opens the H5 page on the boot guide's address; the page's jump call opens its target. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpecialWebTest.Loads.class)
public class SpecialWebTest {
    /** Robolectric's WebView runs no page; this notes every address it is asked to load. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    public void protocolLinkLoadsThePageWhoseBridgeJumps() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.key("DOWN"); // agree, refuse, then the software licence link
        host.key("DOWN");
        host.key("OK");
        assertTrue(host.front() instanceof SpecialActivity);
        assertEquals(BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP") + "?page=userProtocol&source=首开授权页&LoginFlag="
                + Libs.get().getFlavor(), Loads.urls.get(0));
        WebView web = (WebView) ((ViewGroup) host.front().findViewById(R.id.webview_container)).getChildAt(0);
        // A link on the page loads only on the page's own host (the boot guide's H5 pages); another site does not load.
        WebViewClient client = ((ShadowWebView) Shadow.extract(web)).getWebViewClient();
        String help = BootGuide.getBaseUrl("Help_FeedBack_H5_2022");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, help));
        assertFalse(Loads.urls.contains("http://other.example/page.html"));
        assertTrue(Loads.urls.contains(help));
        NewTvWebInterface bridge = (NewTvWebInterface) ((ShadowWebView) Shadow.extract(web)).getJavascriptInterface("NewTVAndroid");
        bridge.jump("actionType=OPEN_DETAILS&contentType=PS&contentUUID=ps001&activityId=a1&activityName=协议");
        host.run(5000);
        assertTrue(host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        assertTrue(host.texts().contains("山河长歌"));
        host.stop();
    }
}
