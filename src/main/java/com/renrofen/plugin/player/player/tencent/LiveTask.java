/*
 * Starts playback of a live channel and records its details for ad requests. The constructor marks
 * the task live and then branches: a Tencent-sourced channel goes through the base class's
 * startTask, while any other channel first reports its content and then plays right away through
 * the player view's playLive. The three private helpers pull tag, class and type strings from the
 * channel's info object for that report.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteImpl;

public class LiveTask extends BaseTencentTask {

    public LiveInfo liveInfo;
    public boolean autoPlay = false;
    public LiveListener listener;

    public LiveTask(LiveInfo liveInfo, boolean autoPlay, LiveListener listener, NewTVLauncherPlayerView view) {
        super(view);
        this.liveInfo = liveInfo;
        this.autoPlay = autoPlay;
        this.listener = listener;
        live = true;
        // The branch runs inside the constructor, so liveInfo must be non-null here; a null
        // liveInfo throws before reportPlayContent's own null check is reached.
        if (liveInfo.tencentSource()) {
            startTask();
        } else {
            reportPlayContent();
            startPlayback();
        }
    }

    /**
     * Returns "" when the info object is null or is not a Content, so the ad report only takes
     * values from Content info; the two helpers below follow the same rule.
     */
    private String tagsOf(Object liveInfo) {
        if (liveInfo == null) {
            return "";
        }
        if (liveInfo instanceof Content) {
            return ((Content) liveInfo).getTags();
        }
        return "";
    }

    private String videoClassOf(Object liveInfo) {
        if (liveInfo == null) {
            return "";
        }
        if (liveInfo instanceof Content) {
            return ((Content) liveInfo).getVideoClass();
        }
        return "";
    }

    private String videoTypeOf(Object liveInfo) {
        if (liveInfo == null) {
            return "";
        }
        if (liveInfo instanceof Content) {
            return ((Content) liveInfo).getVideoType();
        }
        return "";
    }

    @Override
    protected void startPlayback() {
        if (playerView != null) {
            playerView.playLive(this);
        }
    }

    @Override
    protected void reportPlayContent() {
        if (liveInfo == null) {
            return;
        }
        try {
            if (playerView != null) {
                AdCacheEntry adCacheEntry = AdCacheManager.Companion.getInstance().get(playerView.getContext());
                if (adCacheEntry != null) {
                    adCacheEntry.setInfo(liveInfo.getInfo());
                    adCacheEntry.setContent(liveInfo);
                }
            }
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            adRemote.setSeriesSubId(liveInfo.getContentId(), true);
            // Source is reported as "0" for a Tencent channel and "1" otherwise, and the live flag
            // set below is true for every report from this class.
            adRemote.setSource(liveInfo.tencentSource() ? "0" : "1");
            adRemote.setVideoType(videoTypeOf(liveInfo.getInfo()));
            adRemote.setVideoClass(videoClassOf(liveInfo.getInfo()));
            adRemote.setTag(tagsOf(liveInfo.getInfo()));
            adRemote.setCategoryIds("");
            adRemote.setLive(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LiveInfo getContent() {
        return liveInfo;
    }

    @Override
    protected String getVipProductId() {
        if (liveInfo == null) return "";
        return liveInfo.getVipProductId();
    }
}
