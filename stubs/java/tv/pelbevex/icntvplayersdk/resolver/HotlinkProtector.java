// Stand-in for the pelbevex player SDK: turns a content address into the address to play. A full URL
// is played as it is; a bare content id is asked of the CDN dispatch address (vod/ or live/ + id).
// The SDK's anti-hotlink keys are not made.
package tv.pelbevex.icntvplayersdk.resolver;

public class HotlinkProtector {
    private final String url;

    public HotlinkProtector(String originUrl, int streamType) {
        String cdn = Configuration.getInstance().getCdnDispatchUrl();
        if (originUrl == null || originUrl.contains("://") || cdn == null || cdn.isEmpty()) {
            url = originUrl;
        } else {
            url = (cdn.endsWith("/") ? cdn : cdn + "/") + (streamType == UrlManager.NEWTV_PLAY_TYPE_LIVE ? "live/" : "vod/") + originUrl;
        }
    }

    public String getProtectedUrlFromCache() {
        return url;
    }
}
