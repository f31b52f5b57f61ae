/*
 * Decides what runs before a Tencent video plays. startTask reports the content and checks on an
 * IO thread whether the user is entitled. On the main thread it then either calls startPlayback at
 * once or requests a pre-roll ad. A returned ad is handed to the SDK player in playVideo; playAd
 * is a second route that plays through a StartUpAdPlayerView. Completion, error, timeout and parse
 * failures from either route go to onPlayFinished, which releases the ad players and then calls
 * startPlayback. Subclasses supply startPlayback, reportPlayContent and the payment and product
 * hooks, and set live to choose the live ad slot.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.UserCenter;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.ad.AdRequestManager;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.base.BaseAdPlayer;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.pub.ad.AdRequestCreator;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

public abstract class BaseTencentTask extends BaseAdPlayer {
    private static final String TAG = "PlayTencentTask";

    /**
     * SDK player created by playVideo for the pre-roll ad. destroy releases it and sets it back to
     * null.
     */
    private BasePlayer player;

    /**
     * Last ad response from requestPreAd. getAdType reads it to pick the label passed to the
     * countdown timer.
     */
    private AdBeanV2 adBean;

    protected abstract void startPlayback();

    protected abstract void reportPlayContent();

    /**
     * Host view. The constructor accepts null, but playAd, playVideo and destroy read it without a
     * null check, so they expect it to be set.
     */
    public NewTVLauncherPlayerView playerView;

    private StartUpAdPlayerView adView;

    /**
     * Zero means the first ad tick has not happened yet. onTimeAD stores the wall-clock time once,
     * on the first tick where at differs from took, and no code here resets it.
     */
    private long adStartTime = 0L;

    private Context context;

    /**
     * True while ad media is running: onTimeAD and onBufferEnd set it. onPlayFinished passes it to
     * setHideType and then clears it.
     */
    private boolean playing;

    /**
     * Set by subclasses. It selects the "before_live" ad slot and the beforeLive item list instead
     * of "before".
     */
    protected boolean live;

    /**
     * Handle of the pending ad request, kept so that destroy can cancel it.
     */
    private AdRequestCreator adLoader;

    /**
     * Makes onTimeAD call preload only once, on the first ad tick.
     */
    private boolean adStarted;

    /**
     * Takes the context from the view, so context stays null when the view is null, and playVideo
     * then skips the ad.
     */
    public BaseTencentTask(NewTVLauncherPlayerView tvPlayerView) {
        this.playerView = tvPlayerView;
        if (playerView != null) {
            context = playerView.getContext();
            playerView.setHideType(false);
        }
        Logger.e(TAG, "PlayTencentTask: " + getClass().getName());
    }

    /**
     * reportPlayContent runs synchronously first. checkVip then runs on an IO thread, and each
     * value it emits is delivered on the main thread to onVipChecked.
     */
    @SuppressLint("CheckResult")
    protected void startTask() {
        reportPlayContent();
        Logger.debug(TAG, "getMemberInfo:");
        Observable.create(this::checkVip)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVipChecked);
    }

    /**
     * Emits one value per path: false when not logged in, the point-confirm result when payment is
     * needed, otherwise the outcome of the VIP lookup.
     */
    private void checkVip(ObservableEmitter<Boolean> e) throws Exception {
        if (!UserStatus.getInstance().isLogin()) {
            e.onNext(false);
            return;
        }

        String token = CacheManager.getUserStore().getToken();
        // The token is sent as a Bearer authorization value; an empty header is used when there is
        // no token.
        String auth = TextUtils.isEmpty(token) ? "" : "Bearer " + token;
        String productId = getVipProductId();
        // a comma-separated product id uses its second entry
        if (!TextUtils.isEmpty(productId) && productId.contains(",")) {
            productId = productId.split(",")[1];
        }
        productId = TextUtils.isEmpty(productId) ? "" : productId;
        // Paid items skip the VIP lookup. The boolean from the point-confirm call, keyed by cover
        // id and pay source, decides directly whether the ad is skipped.
        if (needsPayment()) {
            UserCenter.getPointConfirm(getCoverId(), getPaySource(), new INotifyPointConfirmCallback() {
                @Override
                public void notifyPointConfirmCallback(boolean b, String s) {
                    e.onNext(b);
                }
            });
        } else {
            final String finalProductId = productId;
            CmsRequests.getMixVipInfo(auth, productId, new CmsResultCallback() {
                @Override
                public void onCmsResult(String s, long l) {
                    Logger.e(TAG, "getMemberInfo onCmsResult: " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String mixUserInfo = jsonObject.optString("response");
                        if (!TextUtils.isEmpty(mixUserInfo)) {
                            JSONArray jsonArray = new JSONArray(mixUserInfo);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String productId = obj.optString("productId");
                                    String txPrdId = obj.optString("txPrdId");
                                    boolean vip = obj.optBoolean("vip");
                                    Logger.e(TAG, "getMemberInfo finalProductId: " + finalProductId +
                                            "  productId=" + productId + "  txPrdId=" + txPrdId + "  vipStatus=" + vip);
                                    // With no product id, any entry flagged vip is enough.
                                    // Otherwise an entry must match by productId or txPrdId and
                                    // also be vip. Example: for id "B", the entries {productId
                                    // "A", vip true} and {txPrdId "B", vip true} give true on the
                                    // second entry.
                                    if (TextUtils.isEmpty(finalProductId)) {
                                        if (vip) {
                                            e.onNext(true);
                                            return;
                                        }
                                    } else if (TextUtils.equals(productId, finalProductId) ||
                                            TextUtils.equals(txPrdId, finalProductId)) {
                                        if (vip) {
                                            e.onNext(true);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    // Reached when nothing matched or parsing threw, so the user is treated as
                    // non-VIP and goes to the ad path.
                    e.onNext(false);
                }

                @Override
                public void onCmsError(long l, String s, String s1) {
                    // A failed lookup also counts as non-VIP, so an ad is requested rather than
                    // playback being blocked.
                    e.onNext(false);
                }
            });
        }
    }

    /**
     * Entitled users skip the pre-roll and go straight to content; everyone else gets an ad
     * request first.
     */
    private void onVipChecked(Boolean vip) throws Exception {
        Logger.debug(TAG, "accept vip=" + vip);
        if (vip) {
            startPlayback();
        } else {
            requestPreAd();
        }
    }

    /**
     * The view gets the playing state before it is cleared. destroy then releases the ad view, the
     * SDK player and the pending request before startPlayback, so the ad stops before the content
     * begins.
     */
    private void onPlayFinished() {
        if (playerView != null) {
            playerView.setHideType(playing);
            playing = false;
            playerView.startLoading();
        }
        destroy();
        startPlayback();
    }

    /**
     * The ad callback may arrive after the task's view was released. Every outcome except a
     * released view ends in startPlayback, either directly or after the ad.
     */
    private void requestPreAd() {
        String at;
        if (live) {
            at = "before_live";
        } else {
            at = "before";
        }
        adLoader = AdRequestManager.getInstance().requestAd(at, context, new AdRequestManager.AdRequestCallback() {
            @Override
            public void onAdResult(String s, AdBeanV2 adBeanV2) {
                adBean = adBeanV2;
                Logger.debug(TAG, "requestAd Result=" + s);
                // The view is gone, so the task stops here without starting playback.
                if (playerView == null || playerView.isReleased()) {
                    Logger.debug(TAG, "播放器已经销毁");
                    return;
                }
                List<AdBeanV2.AdspacesItem> adspacesItemList = getAdItems(adBeanV2);
                // Only the first item of the matching slot is checked for null. The raw response
                // string s, not the parsed bean, is passed on as the SDK's pre-ad JSON. An empty
                // or missing list goes straight to content.
                if (adspacesItemList != null && adspacesItemList.size() > 0) {
                    AdBeanV2.AdspacesItem item = adspacesItemList.get(0);
                    if (item != null) {
                        playVideo(s);
                        return;
                    }
                }
                startPlayback();
            }

            @Override
            public void onAdError(String s, String s1) {
                Logger.e(TAG, "onAdError: ");
                startPlayback();
            }
        });
    }

    /**
     * Does not look at live. The before slot's first item wins, then beforeLive's first item; if
     * neither exists it returns an empty string.
     */
    private String getAdType() {
        if (adBean != null && adBean.adspaces != null && adBean.adspaces.before != null && !adBean.adspaces.before.isEmpty() && adBean.adspaces.before.get(0) != null) {
            return adBean.adspaces.before.get(0).adType;
        }
        if (adBean != null && adBean.adspaces != null && adBean.adspaces.beforeLive != null && !adBean.adspaces.beforeLive.isEmpty() && adBean.adspaces.beforeLive.get(0) != null) {
            return adBean.adspaces.beforeLive.get(0).adType;
        }
        return "";
    }

    /**
     * Returns null when the bean or its adspaces is null; the caller treats that the same as an
     * empty list.
     */
    private List<AdBeanV2.AdspacesItem> getAdItems(AdBeanV2 adBeanV2) {
        List<AdBeanV2.AdspacesItem> list = null;
        if (adBeanV2 != null && adBeanV2.adspaces != null) {
            if (live) {
                list = adBeanV2.adspaces.beforeLive;
            } else {
                list = adBeanV2.adspaces.before;
            }
        }
        return list;
    }

    /**
     * Base defaults: no VIP requirement, no payment, NEWTV pay source, and empty cover and product
     * ids. Subclasses override these from their content.
     */
    protected boolean isVipRequired() {
        return false;
    }

    protected boolean needsPayment() {
        return false;
    }

    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }

    protected String getCoverId() {
        return "";
    }

    protected String getVipProductId() {
        return "";
    }

    /**
     * Plays an ad URL through its own ad view instead of the SDK player. Without a video frame it
     * falls back to content. The ad view and its listener are created only on the first call, so
     * the listener keeps the callback and adspacesItem captured at that time.
     */
    public void playAd(String s, int totalDuration, final AdDispatcher.AdSession callback, final AdBeanV2.AdspacesItem adspacesItem) {
        FrameLayout container;
        if (playerView.getPlayerVideoFrameLayout() == null) {
            startPlayback();
            return;
        }
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();
        if (adView == null) {
            container = playerView.getPlayerVideoFrameLayout();

            adView = new StartUpAdPlayerView(playerView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setVisibility(View.GONE);
            adView.setCallback(new ADPlayerCallBack2() {
                @Override
                public void onError() {
                    Logger.e(TAG, "onError: ");
                    onPlayFinished();
                }

                @Override
                public void onPrepared() {
                    if (null != playerView) {
                        playerView.dispatchPlayerPrepared();
                    }
                }

                // Forwards at to the session on every tick. playing drops to false once at reaches
                // took. The timer shows took minus at, floored at zero: at 5 and took 15 show 10.
                @Override
                public void onTimeAD(int at, int took) {
                    callback.onCode(at);
                    playing = true;
                    if (at >= took) {
                        playing = false;
                    }
                    // Only the first running tick records the start time and shows the event tip
                    // and link.
                    if (adStartTime == 0 && at != took) {
                        Logger.e(TAG, "onTimeAD: " + at + "," + took);

                        adStartTime = System.currentTimeMillis();

                        playerView.setAdEventTip(adspacesItem != null ? adspacesItem.eventTip : "");
                        playerView.showPreLink();
                        playerView.pushStatus(playerView.isFullScreen(), true);
                    }

                    if (!adStarted) {
                        adStarted = true;
                        preload();
                    }

                    // When at equals took no timer update is made, so the last value shown stays.
                    if (null != adView && took != at) {
                        adView.setTimer(Math.max(took - at, 0), getAdType(), adspacesItem != null ? adspacesItem.tip : "");
                    }
                    playerView.stopLoading();
                }

                @Override
                public void videoPlayComplete() {
                    Logger.e(TAG, "videoPlayComplete: ");
                    onPlayFinished();
                }
            });
            adView.setLayoutParams(params);
            container.addView(adView, params);
        }
        adView.setVisibility(View.VISIBLE);
        adView.setDataSource(s);
        adView.setTotalTime(totalDuration);
        adView.play();
    }

    /**
     * Hook called once when the ad first ticks; the base version does nothing.
     */
    protected void preload() {

    }

    /**
     * Plays the pre-roll through the SDK player, using the ad JSON from requestPreAd. A missing
     * context or frame skips the ad and starts content.
     */
    public void playVideo(String preAdJson) {
        if (context == null || playerView.getPlayerVideoFrameLayout() == null) {
            startPlayback();
            return;
        }
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();
        NewTVPlayerInfo playerInfo = new NewTVPlayerInfo();
        playerInfo.setAppKey(Libs.get().getAppKey());
        playerInfo.setChanneId(Libs.get().getChannelId());
        playerInfo.setCdnDispathURl(BootGuide.getBaseUrl("CDN"));
        playerInfo.setDynamicKeyUrl(BootGuide.getBaseUrl("DYNAMIC_KEY"));
        playerInfo.setPreAdJsonData(preAdJson);
        playerInfo.setExtend("apiversion=2.0");
        playerInfo.setDeviceId(Constant.UUID);
        playerInfo.setPlayType(8);

        // attachAd is given the same frame before getPlayer creates the SDK player in it.
        attachAd(playerView.getPlayerVideoFrameLayout());
        player = NewTvPlayerWrapper.getInstance().getPlayer(context, playerView.getPlayerVideoFrameLayout(), playerInfo, new NewTVPlayerInterface() {
            @Override
            public void onBandWidthUpdate(List<Integer> list) {
                Logger.log(TAG, "onBandWidthUpdate");
            }

            // The first buffer end is treated as the ad being on screen: loading is hidden and the
            // link and status are shown.
            @Override
            public void onBufferEnd(String msg) {
                Logger.log(TAG, "onBufferEnd" + msg);
                playing = true;
                if (playerView != null) {
                    playerView.showPreLink();
                    playerView.pushStatus(playerView.isFullScreen(), true);
                    playerView.stopLoading();
                }
                if (playerView != null) {
                    playerView.dispatchPlayerPrepared();
                }
            }

            @Override
            public void onBufferStart(String msg) {
                Logger.log(TAG, "onBufferStart" + msg);
            }

            @Override
            public void onCompletion(int type) {
                Logger.log(TAG, "onCompletion:" + type);
                onPlayFinished();
            }

            @Override
            public void onError(int what, int extra, String msg) {
                Logger.log(TAG, "what:" + what + ",extra:" + extra + ",msg:" + msg);
                onPlayFinished();
            }

            // Updates the click-through event, targets and tip shown for the current ad.
            @Override
            public void onJumpToDetail(int playIndex, List<String> jump, String landEvent, String landText) {
                Logger.log(TAG, "onJumpToDetail: " + playIndex + "," + landEvent + "," + landText);
                if (playerView != null) {
                    playerView.setEventContent(landEvent);
                    playerView.setClick(jump);
                    playerView.setAdEventTip(landText);
                    playerView.showPreLink();
                }
            }

            @Override
            public void onPrepared(LinkedHashMap<String, String> definitionList) {
                Logger.log(TAG, "onPrepared");
            }

            @Override
            public void onTimeout(int type) {
                Logger.log(TAG, "onTimeout" + type);
                onPlayFinished();
            }
        }, adCounterListener, new MultiAdParseErrorListener() {
            @Override
            public void onMultiAdParseError() {
                Logger.log(TAG, "onMultiAdParseError");
                onPlayFinished();
            }
        }, SystemConfig.getDmlCenter().isAdMediaPlayerBlack());
    }

    public Object getContent() {
        return null;
    }

    /**
     * Does nothing unless both contents are non-null. Copies them onto the ad cache entry for the
     * view's context, then fills the AdRemoteImpl singleton with program metadata. Any exception
     * is printed and swallowed, so reporting never interrupts playback.
     */
    protected void cacheAndReport(TencentContent content, TencentSubContent subContent) {
        if (content == null || subContent == null) {
            return;
        }
        try {
            if (playerView != null) {
                AdCacheManager adCacheManager = AdCacheManager.Companion.getInstance();
                AdCacheEntry cacheEntry = adCacheManager.getEntry(playerView.getContext());
                if (cacheEntry != null) {
                    cacheEntry.setContent(content);
                    cacheEntry.setSubContent(subContent);
                }
            }
            AdRemoteImpl instance = AdRemoteImpl.getInstance();
            instance.setSeriesSubId(content.seriessubId, true);
            instance.setProgramId(subContent.programId);
            instance.setDuration(subContent.duration);
            instance.setVideoType(content.typeName);
            instance.setVideoClass(content.subType);
            // An inject id of "1" is reported as "-1"; any other value passes through unchanged.
            instance.setSource("1".equals(subContent.cInjectId) ? "-1" : subContent.cInjectId);
            instance.setTag(subContent.tag);
            instance.setPName(content.title);
            // Category ids are cleared and live is forced to false, whatever the live field holds.
            instance.setCategoryIds("");
            instance.setLive(false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public boolean isPlaying() {
        Logger.e(TAG, "isPlaying: " + playing);
        return playing;
    }

    /**
     * Also called from onPlayFinished. The ad view is detached before it is released, and the
     * inherited release runs before the pending ad request is cancelled.
     */
    public void destroy() {
        Logger.e(TAG, "destroy: ");
        if (adView != null) {
            if (playerView.getPlayerVideoFrameLayout() != null) {
                playerView.getPlayerVideoFrameLayout().removeView(adView);
            }
            adView.release();
            adView = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        release();

        if (adLoader != null) {
            adLoader.cancel();
        }
    }

    /**
     * Does nothing when no SDK ad player exists.
     */
    public void setVideoSilent(boolean silent) {
        if (player != null) {
            Logger.e(TAG, "setVideoSilent:" + silent);
            player.setVideoSilent(silent);
        }
    }

    public String getProductId() {
        return getVipProductId();
    }

    public boolean isLive() {
        return live;
    }
}
