/*
 * Plays a Tencent program entry through the player view's playTencentProgram and supplies the VIP
 * check, preload and ad details for it. The constructor stores the program and its index and then
 * calls startTask. The overrides that read program.data guard against a null program or data, and
 * in that case return false, "" or null, or do nothing.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.pay.PayCheckUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.plugin.player.player.preload.TencentPreloader;

public class TencentProgramTask extends BaseTencentTask {
    private static final String TAG = "PgTencentTask";
    public TencentProgram program;
    public int index = 0;

    public TencentProgramTask(TencentProgram program, int index, NewTVLauncherPlayerView view) {
        super(view);
        this.program = program;
        this.index = index;
        startTask();
    }

    @Override
    protected boolean isVipRequired() {
        // Both the program and its data must be present; then either the VIP flag or the DRM flag,
        // as judged by PayCheckUtil, makes the program VIP-only.
        return program != null
                && program.data != null
                && (PayCheckUtil.isVip(program.data.vipFlag)
                || PayCheckUtil.isDrm(program.data.drm));
    }

    @Override
    protected void startPlayback() {
        if (playerView != null) {
            playerView.playTencentProgram(this);
        }
    }

    @Override
    protected void preload() {
        if (program != null && program.data != null) {
            // Preloads by the entry's vid at the cached "definition" setting, or "auto" when it is
            // unset; success and failure are only logged.
            final String definition = CacheManager.getConfig().getString("definition", "auto");
            TencentPreloader.preloadVideo(program.data.vid, definition, 0, -1, new TencentPreloader.PreloadCallback() {
                @Override
                public void onPreloadSuccess() {
                    Logger.e(TAG, "预加载开启成功," + "清晰度" + ":" + definition);
                }

                @Override
                public void onPreloadFailed() {
                    Logger.e(TAG, "预加载失败");
                }
            });
        }
    }

    @Override
    protected void reportPlayContent() {
        if (program == null || program.data == null) {
            return;
        }
        try {
            if (playerView != null) {
                AdCacheEntry adCacheEntry = AdCacheManager.Companion.getInstance().get(playerView.getContext());
                if (adCacheEntry != null) {
                    // The cache entry gets no info object, only the program's data, unlike the
                    // live tasks, which set both.
                    adCacheEntry.setInfo(null);
                    adCacheEntry.setContent(program.data);
                }
            }
            TencentSubContent tencentSubContent = program.data;
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            // Clears the series sub-id, then reports the program id, duration, type, sub-type, tag
            // and title taken from the data.
            adRemote.setSeriesSubId("", true);
            adRemote.setProgramId(tencentSubContent.programId);
            adRemote.setDuration(tencentSubContent.duration);
            adRemote.setVideoType(tencentSubContent.typeName);
            adRemote.setVideoClass(tencentSubContent.subType);
            // A cInjectId of "1" becomes "-1"; other values, for example "3", pass through as they
            // are.
            adRemote.setSource("1".equals(tencentSubContent.cInjectId) ? "-1" : tencentSubContent.cInjectId);
            adRemote.setTag(tencentSubContent.tag);
            adRemote.setPName(tencentSubContent.title);
            adRemote.setCategoryIds("");
            // This task always reports as non-live, and any exception while filling the fields is
            // printed and swallowed.
            adRemote.setLive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getContent() {
        if (program == null) return null;
        return program.data;
    }

    @Override
    protected String getVipProductId() {
        if (program != null && program.data != null) {
            return program.data.vipProductId;
        }
        return "";
    }
}
