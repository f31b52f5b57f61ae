/*
 * Turns an origin play URL into a protected URL, keeping one HotlinkProtector per origin URL so
 * repeated requests for that URL reuse it. The constructor writes the app key, channel id, CDN
 * dispatch URL and dynamic key URL into the shared Configuration singleton before any protector is
 * built, and release empties the map.
 */
package tv.pelbevex.icntvplayersdk.resolver;

import com.google.android.exoplayer2.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UrlManager {

    private static final String TAG = "UrlManager";

    public static final int NEWTV_PLAY_TYPE_VOD = 0;

    public static final int NEWTV_PLAY_TYPE_LIVE = 1;

    /**
     * Keyed by the exact origin URL string. release sets this to null, so syncGetRealUrl may only
     * be called before release.
     */
    private Map<String, HotlinkProtector> mHotlinkProtectorManager;

    public UrlManager(String appKey, String channelId, String cdnDispatchUrl, String dynamicKeyUrl) {
        //这里需要用配置信息先初始化，以供后面的服务器获取使用
        Configuration.getInstance().setAppKey(appKey);
        Configuration.getInstance().setChannelId(channelId);
        Configuration.getInstance().setCdnDispatchUrl(cdnDispatchUrl);
        Configuration.getInstance().setDynamicKeyUrl(dynamicKeyUrl);

        mHotlinkProtectorManager = new HashMap<>();
    }

    public void release() {
        if (mHotlinkProtectorManager != null) {
            mHotlinkProtectorManager.clear();
            mHotlinkProtectorManager = null;
        }
    }

    public String syncGetRealUrl(String originUrl) {
        return syncGetRealUrl(originUrl, NEWTV_PLAY_TYPE_VOD);
    }

    /**
     * streamType is used only when the URL has no protector yet. A later call for the same URL
     * with another type reuses the first protector and ignores the new type.
     */
    public String syncGetRealUrl(String originUrl, int streamType) {
        HotlinkProtector hotlinkProtector = mHotlinkProtectorManager.get(originUrl);

        if (hotlinkProtector == null) {
            //需要添加到管理缓存列表中
            hotlinkProtector = new HotlinkProtector(originUrl, streamType);
            mHotlinkProtectorManager.put(originUrl, hotlinkProtector);
        }

        Log.e(TAG, "hotlink protector manager:" + mHotlinkProtectorManager.size());

        //从缓存中获取
        return hotlinkProtector.getProtectedUrlFromCache();

    }
}
