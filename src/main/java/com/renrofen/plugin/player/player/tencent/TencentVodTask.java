/*
 * Video-on-demand task for one entry of a TencentContent. The constructor stores its arguments and
 * calls startTask at the end, so the entitlement and ad flow starts as soon as the object exists.
 * The hooks derive cover id, pay source, product id and payment need from contentType and the
 * selected sub item. useTidbits switches preload and reporting from subData to the tidbits list,
 * and startPlayback hands the task itself to the view.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;

import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.preload.TencentPreloader;
import com.renrofen.plugin.player.player.pay.PayCheckUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

public class TencentVodTask extends BaseTencentTask {

    private static final String TAG = "PsTencentTask";

    /**
     * Divided by 1000 before it is given to the preloader as the start point.
     */
    public int startTime;

    public int subIndex;

    public boolean autoPlay;

    public PlayerCallback playerCallback;

    private boolean useTidbits;

    public TencentContent content;

    /**
     * startTask runs last because reportPlayContent, called synchronously inside it, reads
     * content, subIndex and useTidbits.
     */
    public TencentVodTask(TencentContent data, int index, int st, boolean as, PlayerCallback cb, NewTVLauncherPlayerView player, boolean useTidbits) {
        super(player);

        this.content = data;
        subIndex = index;
        startTime = st;
        autoPlay = as;
        playerCallback = cb;
        playerView = player;
        this.useTidbits = useTidbits;

        startTask();
    }

    @Override
    protected void startPlayback() {
        playerView.playTencentVideo(this);
    }

    /**
     * Tidbits always count as VIP-required. Otherwise the selected subData item must carry a VIP
     * or DRM flag; a missing or out-of-range item gives false.
     */
    @Override
    protected boolean isVipRequired() {
        if (useTidbits) {
            return true;
        }
        if (content != null && content.subData != null && content.subData.size() > subIndex && subIndex >= 0) {
            TencentSubContent subContent = content.subData.get(subIndex);
            if (subContent == null) {
                return false;
            }
            return PayCheckUtil.isVip(subContent.vipFlag) || PayCheckUtil.isDrm(subContent.drm);
        }
        return false;
    }

    @Override
    protected void preload() {
        Logger.e(TAG, "preload: ");
        if (content == null) {
            return;
        }
        // Uses the same list choice as reportPlayContent, and returns quietly when the index is
        // outside the list.
        List<TencentSubContent> subList = useTidbits ? content.tidbits : content.subData;
        if (subList == null || subList.size() <= subIndex || subIndex < 0) {
            return;
        }
        TencentSubContent subContent = subList.get(subIndex);
        final String definition = CacheManager.getConfig().getString("definition", "auto");
        Logger.e(TAG, "preload: " + subContent.vid);
        // Start time is passed in whole units: 90500 becomes 90. Failure only logs, so playback
        // does not depend on preloading.
        TencentPreloader.preloadVideo(subContent.vid, definition, startTime / 1000, -1, new TencentPreloader.PreloadCallback() {
            @Override
            public void onPreloadFailed() {
                Logger.e(TAG, "预加载失败");
            }

            @Override
            public void onPreloadSuccess() {
                Logger.e(TAG, "预加载开启成功,清晰度:" + definition);
            }
        });
    }

    @Override
    protected void reportPlayContent() {
        if (content == null) {
            return;
        }

        List<TencentSubContent> mTencentSubContentList;
        if (useTidbits) {
            mTencentSubContentList = content.tidbits;
        } else {
            mTencentSubContentList = content.subData;
        }

        // An index at or beyond the list size skips reporting.
        if (mTencentSubContentList != null && subIndex < mTencentSubContentList.size()) {
            TencentSubContent subContent = mTencentSubContentList.get(subIndex);
            cacheAndReport(content, subContent);
        }
    }

    @Override
    public Object getContent() {
        return content;
    }

    /**
     * For "TX-CG" the first comma-separated entry of the item's coverList is used: "c1,c2" gives
     * "c1". For "TX-CT" it is seriessubId; for any other type it is coverId.
     */
    @Override
    protected String getCoverId() {
        if (content == null) {
            return "";
        }
        String id;
        if ("TX-CG".equals(content.contentType)) {
            if (content.subData != null && content.subData.size() > subIndex && subIndex >= 0 && content.subData.get(subIndex) != null) {
                if (TextUtils.isEmpty(content.subData.get(subIndex).coverList)) {
                    id = "";
                } else {
                    id = content.subData.get(subIndex).coverList.split(",")[0];
                }
            } else {
                id = "";
            }
        } else if ("TX-CT".equals(content.contentType)) {
            id = content.seriessubId;
        } else {
            id = content.coverId;
        }
        return id;
    }

    /**
     * For "TX-CG" (per sub item) and "TX-PS" (per content), an inject id of "1" maps to NEWTV and
     * anything else to PURE_TX. "TX-CG" without a valid item gives PURE_TX, and other types give
     * NEWTV.
     */
    @Override
    protected String getPaySource() {
        if (content == null) {
            return ExterPayBean.Source.NEWTV.getValue();
        }
        if ("TX-CG".equals(content.contentType)) {
            if (content.subData != null && content.subData.size() > subIndex && subIndex >= 0 && content.subData.get(subIndex) != null) {
                return "1".equals(content.subData.get(subIndex).cInjectId) ? ExterPayBean.Source.NEWTV.getValue() : ExterPayBean.Source.PURE_TX.getValue();
            } else {
                return ExterPayBean.Source.PURE_TX.getValue();
            }
        } else if ("TX-PS".equals(content.contentType)) {
            return "1".equals(content.cInjectId) ? ExterPayBean.Source.NEWTV.getValue() : ExterPayBean.Source.PURE_TX.getValue();
        } else {
            return ExterPayBean.Source.NEWTV.getValue();
        }
    }

    /**
     * vipId is used when vipProductId is empty. checkVip later keeps only the second entry of a
     * comma-separated value.
     */
    @Override
    protected String getVipProductId() {
        if (content == null) {
            return "";
        }
        String productId = content.vipProductId;
        return TextUtils.isEmpty(productId) ? content.vipId : productId;
    }

    /**
     * "TX-CG" reads the selected item's integer payStatus. Other types check the content's string
     * vipFlag and payStatus codes. When this is true, checkVip asks for point confirmation instead
     * of looking up VIP status.
     */
    @Override
    protected boolean needsPayment() {
        if (content == null) {
            return false;
        }
        boolean payment;
        if ("TX-CG".equals(content.contentType)) {
            if (content.subData != null && content.subData.size() > subIndex && subIndex >= 0 && content.subData.get(subIndex) != null) {
                payment = 7 == content.subData.get(subIndex).payStatus;
            } else {
                payment = false;
            }
        } else {
            payment = "4".equals(content.vipFlag) || "7".equals(content.payStatus) || "4".equals(content.payStatus);
        }
        return payment;
    }
}
