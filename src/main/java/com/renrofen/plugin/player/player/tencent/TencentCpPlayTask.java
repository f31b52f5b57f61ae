/*
 * Play task for one race sub-content, giving the base task the cover id, the payment and VIP
 * checks, the playback start and the ad report, all taken from the race content it holds. Playback
 * hands the sub content and its position to the presenter, and preload warms up the sub content at
 * the cached definition.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.plugin.player.player.preload.TencentPreloader;
import com.renrofen.plugin.player.player.multivod.MultiVodPresenter;
import com.renrofen.plugin.player.player.pay.PayCheckUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.core.log.Logger;

public class TencentCpPlayTask extends BaseTencentTask{

    public RaceContent raceContent;
    public RaceSubContent raceSubContent;
    private static final String TAG = "CpTask";
    public MultiVodPresenter playItemListener;
    public int position=0;

    public TencentCpPlayTask(RaceContent content, RaceSubContent subContent, int position, MultiVodPresenter playItemListener, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.raceContent =content;
        this.raceSubContent = subContent;
        this.position = position;
        this.playItemListener = playItemListener;
        // startTask runs only after every field is assigned, so the overridden hooks it may call
        // see the content, the position and the presenter.
        startTask();
    }


    @Override
    protected String getCoverId() {
        if (raceContent==null){
            return "";
        }
        return raceContent.contentUUID;
    }

    @Override
    protected boolean needsPayment() {
        if (raceContent==null){
            return false;
        }
        // Payment is needed only when vipFlag is exactly "4"; a null content gives false.
        return "4".equals(raceContent.vipFlag);
    }

    @Override
    protected String getVipProductId() {
        return raceContent.vipProductId;
    }

    @Override
    protected boolean isVipRequired() {
        // VIP is required when the sub content's vip flag or drm flag passes PayCheckUtil; a null
        // sub content gives false.
        return raceSubContent != null && (PayCheckUtil.isVip(raceSubContent.vipFlag) || PayCheckUtil.isDrm(raceSubContent.drm));
    }

    @Override
    protected void startPlayback() {
       playItemListener.playEpisode(raceSubContent, position);
    }

    @Override
    protected void preload() {
        if (raceSubContent == null){
            return;
        }
        // Reads the definition stored by TencentBottomPopupController.update, or "auto" when
        // nothing has been saved.
        String defi = CacheManager.getConfig().getString("definition", "auto");
        TencentPreloader.preloadVideo(raceSubContent.contentUUID, defi, 0, -1, new TencentPreloader.PreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                Logger.e(TAG,"预加载开启成功,清晰度:"+defi);
            }

            @Override
            public void onPreloadFailed() {
                Logger.e(TAG,"预加载失败");
            }
        });
    }


    @Override
    public RaceContent getContent() {
        return raceContent;
    }

    @Override
    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }


    @Override
    protected void reportPlayContent() {
        if (raceSubContent == null) return;

        try {
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            adRemote.setProgramId(raceSubContent.contentId);  //视频id
            adRemote.setDuration(raceSubContent.duration);
            // A cInjectId of "1" is reported as source "-1"; any other value is passed through
            // unchanged.
            adRemote.setSource("1".equals(raceSubContent.cInjectId) ? "-1" : raceSubContent.cInjectId);
            adRemote.setPName(raceSubContent.title);
            adRemote.setCategoryIds("");
            adRemote.setLive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
