/*
 * Plays one sub-item of a race through a MultiVodPresenter and supplies the pay, preload and ad
 * details the base task asks for. The constructor stores the race, the chosen sub-item and its
 * index, and only then calls startTask. The VIP need is judged from the sub-item's flags, while
 * the payment need, product id and cover id come from the parent race.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.pay.PayCheckUtil;
import com.renrofen.plugin.player.player.preload.TencentPreloader;
import com.renrofen.plugin.player.player.multivod.MultiVodPresenter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdRemoteImpl;

public class RaceTask extends BaseTencentTask {
    private static final String TAG = "PgTask";
    public RaceContent raceContent;
    public RaceSubContent subContent;
    public MultiVodPresenter playHelper;
    /**
     * Position of subContent within the race, passed on unchanged to playTencentProgram.
     */
    public int index = 0;

    public RaceTask(RaceContent raceContent, RaceSubContent subContent, int index, MultiVodPresenter playHelper, NewTVLauncherPlayerView view) {
        super(view);
        this.raceContent = raceContent;
        this.subContent = subContent;
        this.index = index;
        this.playHelper = playHelper;
        startTask();
    }

    @Override
    protected boolean isVipRequired() {
        // True when the sub-item exists and PayCheckUtil finds either its VIP flag or its DRM flag
        // set; a null sub-item never counts as VIP.
        return subContent != null && (PayCheckUtil.isVip(subContent.vipFlag) || PayCheckUtil.isDrm(subContent.drm));
    }

    @Override
    protected void startPlayback() {
        playHelper.playTencentProgram(subContent, index);
    }

    @Override
    protected void preload() {
        if (subContent != null) {
            // Uses the cached "definition" setting, or "auto" when none is stored, and preloads by
            // the sub-item's contentUUID; both outcomes are only logged.
            final String definition = CacheManager.getConfig().getString("definition", "auto");
            TencentPreloader.preloadVideo(subContent.contentUUID, definition, 0, -1, new TencentPreloader.PreloadCallback() {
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
        if (subContent == null) {
            return;
        }
        try {
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            adRemote.setProgramId(subContent.contentId);
            adRemote.setDuration(subContent.duration);
            // A cInjectId of "1" is reported as "-1"; any other value, such as "2", is passed
            // through unchanged.
            adRemote.setSource("1".equals(subContent.cInjectId) ? "-1" : subContent.cInjectId);
            adRemote.setPName(subContent.title);
            adRemote.setCategoryIds("");
            adRemote.setLive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RaceContent getContent() {
        return raceContent;
    }

    @Override
    protected String getCoverId() {
        if (raceContent == null) return "";
        return raceContent.contentUUID;
    }

    @Override
    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }

    @Override
    protected String getVipProductId() {
        return raceContent.vipProductId;
    }

    @Override
    protected boolean needsPayment() {
        if (raceContent == null){
            return false;
        }
        // Payment is needed only when the race's vipFlag is exactly "4"; a null race or any other
        // flag yields false.
        return "4".equals(raceContent.vipFlag);
    }
}
