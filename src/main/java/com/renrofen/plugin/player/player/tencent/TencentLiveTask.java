/*
 * Prepares a live channel the same way LiveTask does, but hands the ready task to a ResultCallback
 * instead of playing it directly. The constructor stores the callback, marks the task live, and
 * then either calls startTask for a Tencent-sourced channel or reports the content and immediately
 * invokes startPlayback. It also supplies the pay details: a cover id, a fixed pay source, a
 * product id and a payment check on the channel's vipFlag.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteImpl;

public class TencentLiveTask extends BaseTencentTask {
    public LiveInfo liveInfo;
    public LiveListener listener;
    private ResultCallback<TencentLiveTask> callback;

    public TencentLiveTask(LiveInfo liveInfo, LiveListener listener, NewTVLauncherPlayerView view, ResultCallback<TencentLiveTask> callback) {
        super(view);
        // Assigned first because the non-Tencent branch below calls startPlayback, which reads
        // this field, while the constructor is still running.
        this.callback = callback;
        this.liveInfo = liveInfo;
        this.listener = listener;
        live = true;
        if (liveInfo.tencentSource()) {
            startTask();
        } else {
            reportPlayContent();
            startPlayback();
        }
    }

    /**
     * Gives "" for a null or non-Content info object; videoClassOf and videoTypeOf apply the same
     * rule.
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
        // With no callback, the task is prepared but nothing is told about it.
        if (this.callback != null) {
            this.callback.onResult(this);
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
            // Reports "0" for Tencent-sourced channels and "1" for others; errors in this block
            // are printed and not rethrown.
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
    public Object getContent() {
        // Returns the channel's info object rather than the LiveInfo itself.
        return liveInfo.getInfo();
    }

    @Override
    protected String getCoverId() {
        if (liveInfo == null) {
            return "";
        }
        // A non-empty contentUUID selects getCheckUUID as the cover id; otherwise the content id
        // is used.
        if (!TextUtils.isEmpty(liveInfo.getContentUUID())) {
            return liveInfo.getCheckUUID();
        }
        return liveInfo.getContentId();
    }

    @Override
    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }

    @Override
    protected String getVipProductId() {
        if (liveInfo == null) return "";
        return liveInfo.getVipProductId();
    }

    @Override
    protected boolean needsPayment() {
        if (liveInfo == null){
            return false;
        }
        // Payment is required only when the channel's vipFlag equals "4"; a null channel gives
        // false.
        return "4".equals(liveInfo.getVipFlag());
    }
}
