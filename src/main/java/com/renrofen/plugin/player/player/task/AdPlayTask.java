/*
 * Runs the pre-roll ad stage before a piece of content. checkVipStatus first fills the ad cache
 * and remote ad parameters through prepareContent, then resolves a flag on an io thread and, back
 * on the main thread, calls either playContent or requestAd. requestAd fetches an ad description:
 * a failed or empty result goes straight to playContent, and otherwise playMainVideo hands the raw
 * body to the SDK player. playStartUpAd is a second path that plays through a StartUpAdPlayerView
 * overlay. The ends of both paths go through finishAd, which tears the ad players down with
 * release2 and then calls playContent, the method subclasses supply along with prepareContent.
 */
package com.renrofen.plugin.player.player.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ad.ADPlayerCallBack2;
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
import com.renrofen.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * 片头广告(包含开机广告)实现
 */
public abstract class AdPlayTask extends BaseAdPlayer {
    private static final String TAG = "PlayMddTask";
    /**
     * Selects the ad slot: "before_live" and adspaces.beforeLive when true, "before" and
     * adspaces.before when false.
     */
    protected boolean live;
    /**
     * context
     */
    private Context context;
    /**
     * Last ad response, stored as soon as it arrives so getFirstAdType can read it later; null
     * until then.
     */
    private AdBeanV2 adBean;
    public NewTVLauncherPlayerView playerView;
    /**
     * Handle of the pending ad request; release2 cancels it.
     */
    private AdRequestCreator adTask;
    /**
     * playing
     */
    private boolean playing = false;
    /**
     * whether the ad has started and preload was triggered
     */
    private boolean adStarted;

    /**
     * timing
     */
    private long adStartTime = 0;
    /**
     * SDK player created by playMainVideo; release2 releases it and sets it back to null.
     */
    private BasePlayer player;
    /**
     * Overlay built lazily by playStartUpAd and reused by later calls until release2 removes and
     * releases it.
     */
    private StartUpAdPlayerView startUpAdView;

    /**
     * Only stores the view and its context, and starts no request. When playerView is null,
     * context stays null and playMainVideo falls back to playContent. Subclasses call
     * checkVipStatus after setting their own fields, because prepareContent reads them.
     */
    public AdPlayTask(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        if (playerView != null) {
            this.context = playerView.getContext();
            // Reset here; finishAd later sets it from whether an ad was counting down when it
            // ended.
            playerView.setHideType(false);
        }
        Logger.e(TAG, "PlayMddTask: " + getClass().getName());
    }

    /**
     * prepare main content
     */
    protected abstract void prepareContent();

    /**
     * user has no access to play
     */
    private void requestAd() {
        // ad type
        final String delay = live ? "before_live" : "before";
        // The callback can arrive after the view has been released, so the view is checked before
        // it is used; the bean is saved before that check either way.
        adTask = AdRequestManager.getInstance().request(
                delay, context, new AdRequestManager.Callback() {
                    @Override
                    public void onResult(String body, AdBeanV2 bean) {
                        adBean = bean;
                        Logger.debug(TAG, "requestAd Result=" + body);
                        if (playerView == null || playerView.isReleased()) {
                            Logger.debug(TAG, "播放器已经销毁");
                            return;
                        }
                        // A list that is null or empty, or whose first entry is null, counts as no
                        // ad; for example, before = [null] goes straight to playContent.
                        List<AdBeanV2.AdspacesItem> itemList = getAdItems(bean);
                        // 拿不到广告
                        if (itemList == null || itemList.size() <= 0 || itemList.get(0) == null) {
                            // 播放正片
                            playContent();
                            return;
                        }
                        // The whole raw body, not the parsed bean, is passed on, where it becomes
                        // the SDK player's pre-ad JSON.
                        playMainVideo(body);
                    }

                    @Override
                    public void onAdError(String errorCode, String errorMsg) {
                        Logger.e(TAG, "onAdError: ");
                        // An ad failure never blocks content; it falls through to playContent.
                        playContent();
                    }
                });
    }

    /**
     * Checks the before slot first and beforeLive only second, whatever live is. Returns the first
     * item's adType, or an empty string when neither slot has a non-null first item. The value
     * labels the overlay timer.
     */
    private String getFirstAdType() {
        if (adBean != null && adBean.adspaces != null
                && adBean.adspaces.before != null
                && !adBean.adspaces.before.isEmpty()
                && adBean.adspaces.before.get(0) != null) {
            return adBean.adspaces.before.get(0).adType;
        }
        if (adBean != null && adBean.adspaces != null
                && adBean.adspaces.beforeLive != null
                && !adBean.adspaces.beforeLive.isEmpty()
                && adBean.adspaces.beforeLive.get(0) != null) {
            return adBean.adspaces.beforeLive.get(0).adType;
        }
        return "";
    }


    /**
     * Returns the slot that matches live; the result may be null or empty, and requestAd treats
     * both as no ad.
     */
    private List<AdBeanV2.AdspacesItem> getAdItems(AdBeanV2 bean) {
        if (bean != null && bean.adspaces != null) {
            return live ? bean.adspaces.beforeLive : bean.adspaces.before;
        }
        return null;
    }

    /**
     * Shared end of the ad paths. The hide type takes the value of playing at the moment the ad
     * ended, playing is cleared, and loading is shown. All ad players and the request are then
     * released before playContent starts the main content.
     */
    private void finishAd() {
        if (playerView != null) {
            playerView.setHideType(this.playing);
            this.playing = false;
            playerView.startLoading();
        }
        release2();
        this.playContent();
    }

    /**
     * Sets the current content on the ad cache and the ad parameters.
     *
     * @param content    MaiduiduiContent
     * @param subContent MaiduiduiSubContent
     */
    protected void reportVideoStart(final MaiduiduiContent content,
                                    final MaiduiduiSubContent subContent) {
        // Both arguments are required; if either is null, nothing is recorded and the remote keeps
        // its earlier parameters.
        if (content == null || subContent == null) {
            return;
        }
        try {
            if (playerView != null) {
                // The cache entry is looked up from the view's context and skipped when it is
                // absent.
                AdCacheEntry cacheEntry = AdCacheManager.Companion.getInstance().getEntry(playerView.getContext());
                if (cacheEntry != null) {
                    cacheEntry.setContent(content);
                    cacheEntry.setSubContent(subContent);
                }
            }
            AdRemoteImpl remote = AdRemoteImpl.getInstance();
            remote.setSeriesSubId(content.seriessubId, true);
            remote.setProgramId(subContent.programId);
            remote.setDuration(subContent.duration);
            remote.setVideoType(content.typeName);
            remote.setVideoClass(content.subType);
            // Source, extra and live are fixed values here, independent of the live field.
            remote.setSource("2");
            remote.setTag(subContent.tag);
            remote.setPName(content.title);
            remote.setExtra("");
            remote.setLive(false);
        } catch (Exception e) {
            // Any exception while filling parameters is printed and swallowed, so the flag check
            // and the ad request still go ahead.
            e.printStackTrace();
        }
    }

    /**
     * prepareContent runs synchronously first, so ad parameters are set before requestAd can run.
     * Each path emits one Boolean. It emits false when the user is not logged in, on a CMS error,
     * on a non-zero error code or on an empty list. Otherwise it emits the first detail's expire
     * flag.
     */
    protected void checkVipStatus() {
        prepareContent();
        Logger.debug(TAG, "getMemberInfo:");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                if (!UserStatus.getInstance().isLogin()) {
                    emitter.onNext(false);
                    return;
                }
                // An empty token becomes an empty header rather than a bare "Bearer " prefix.
                String header = CacheManager.getUserStore().getToken();
                if (TextUtils.isEmpty(header)) {
                    header = "";
                } else {
                    header = "Bearer " + header;
                }
                CmsRequests.getMaiduiduiVipDetails(header, true, new CmsResultCallback() {
                    @Override
                    public void onCmsError(long errorCode, String errorMsg, String body) {
                        emitter.onNext(false);
                    }

                    @Override
                    public void onCmsResult(String value, long errorCode) {
                        Logger.e(TAG, "getMemberInfo onCmsResult: " + value);
                        MaiduiduiVipDetailWrapper wrapper = (MaiduiduiVipDetailWrapper) JsonUtils.fromJsonType(value, new TypeToken<MaiduiduiVipDetailWrapper>() {
                        }.getType());
                        if (wrapper != null && wrapper.getErrorCode() == 0) {
                            List<MaiduiduiVipDetail> list = wrapper.getResponse();
                            if (list != null && list.size() > 0) {
                                MaiduiduiVipDetail vipDetail = list.get(0);
                                emitter.onNext(vipDetail.getExpireFlag());
                            } else {
                                emitter.onNext(false);
                            }
                        } else {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Logger.debug(TAG, "accept vip=" + aBoolean);
                if (aBoolean) {
                    //vip直接播放正片
                    playContent();
                } else {
                    //请求广告服务, 如果没有广告, 请求正片
                    requestAd();
                }
            }
        });
    }

    /**
     * play mdd main content
     */
    protected abstract void playContent();


    /**
     * preload resource, like Image
     */
    protected void onPreload() {
    }

    /**
     * is playing?
     *
     * @return is playing
     */
    public boolean isPlaying() {
        // playing is set by onTimeAD or onBufferEnd, and cleared when count reaches total or by
        // finishAd.
        Logger.e(TAG, "isPlaying: " + this.playing);
        return this.playing;
    }

    /**
     * Teardown order: remove and release the overlay, release the SDK player, run the base
     * release, then cancel the pending request. Nulling the fields makes a repeated call skip the
     * overlay and player steps.
     */
    public void release2() {
        Logger.e(TAG, "destroy: ");
        if (startUpAdView != null) {
            if (playerView.getPlayerVideoFrameLayout() != null) {
                playerView.getPlayerVideoFrameLayout().removeView(startUpAdView);
            }
            startUpAdView.release();
            startUpAdView = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        release();
        if (adTask != null) {
            adTask.cancel();
        }
    }

    /**
     * is the streaming DRM encrypted ?
     *
     * @return is this streaming drm encrypted ?
     */
    protected boolean isDrm() {
        return false;
    }

    /**
     * Plays jsonData through the overlay with the given total time, and goes straight to content
     * when there is no video frame. The overlay and its callback are built once; later calls only
     * reset the data and time and play again.
     */
    public void playStartUpAd(String jsonData, int time, final AdDispatcher.AdSession session, final AdBeanV2.AdspacesItem firstAd) {
        if (playerView.getPlayerVideoFrameLayout() == null) {
            this.playContent();
            return;
        }
        // The content player is released and the view is put into a loading state before the
        // overlay starts.
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();
        if (startUpAdView == null) {
            FrameLayout layout = playerView.getPlayerVideoFrameLayout();
            startUpAdView = new StartUpAdPlayerView(playerView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Kept hidden while it is set up, and shown just before play.
            startUpAdView.setVisibility(View.GONE);
            startUpAdView.setCallback(new ADPlayerCallBack2() {
                @Override
                public void onError() {
                    Logger.e(TAG, "onError: ");
                    finishAd();
                }

                @Override
                public void onPrepared() {
                    if (playerView != null) {
                        playerView.dispatchPlayerPrepared();
                    }
                }

                @Override
                public void onTimeAD(int count, int total) {
                    // The session gets every tick's count. playing stays true until count reaches
                    // total; for example, count 15 of total 15 clears it.
                    session.onCode(count);
                    playing = true;
                    if (count >= total) {
                        playing = false;
                    }
                    // The first tick that still has time left runs the one-time UI setup.
                    // adStartTime is assigned only here, so the setup runs at most once per task.
                    if (adStartTime == 0 && count != total) {
                        Logger.e(TAG, "onTimeAD: " + count + "," + total);
                        adStartTime = System.currentTimeMillis();
                        playerView.setAdEventTip(firstAd != null ? firstAd.eventTip : "");
                        playerView.showPreLink();
                        playerView.pushStatus(playerView.isFullScreen(), true);
                    }
                    // adStarted makes onPreload run once, on the first tick, even when that tick
                    // already has count equal to total.
                    if (!adStarted) {
                        adStarted = true;
                        onPreload();
                    }
                    if (startUpAdView != null && total != count) {
                        // The remaining time is total minus count, clamped at 0; for example,
                        // total 15 and count 4 shows 11. The update is skipped on the final tick,
                        // where the two are equal.
                        startUpAdView.setTimer(Math.max(total - count, 0), getFirstAdType(), firstAd != null ? firstAd.tip : "");
                    }
                    //广告正片播放，播放器状态改为正常
                    playerView.stopLoading();
                }

                @Override
                public void videoPlayComplete() {
                    Logger.e(TAG, "videoPlayComplete: ");
                    finishAd();
                }
            });
            startUpAdView.setLayoutParams(params);
            layout.addView(startUpAdView, params);
        }
        startUpAdView.setVisibility(View.VISIBLE);
        startUpAdView.setDataSource(jsonData);
        startUpAdView.setTotalTime(time);
        startUpAdView.play();
    }

    /**
     * Main ad path. It builds player info whose pre-ad JSON is the raw response body and lets the
     * SDK player play it in the video frame. It falls back to content when the context or the
     * frame is missing.
     */
    public void playMainVideo(String body) {
        if (context == null || playerView.getPlayerVideoFrameLayout() == null) {
            playContent();
            return;
        }
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();

        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setAppKey(Libs.get().getAppKey());//Application Key
        info.setChanneId(Libs.get().getChannelId()); //platform 平台ID
        info.setCdnDispathURl(BootGuide.getBaseUrl("CDN")); //CDN调度地址
        info.setDynamicKeyUrl(BootGuide.getBaseUrl("DYNAMIC_KEY")); // 动态秘钥地址
        info.setPreAdJsonData(body);
        info.setExtend("apiversion=2.0");
        info.setDeviceId(Constant.UUID);
        info.setPlayType(8);

        //实例化播放器
        attachAd(playerView.getPlayerVideoFrameLayout());
        // attachAd runs on the same frame first. The returned player is kept so release2 can free
        // it, and adCounterListener is an inherited field passed through to the SDK.
        player = NewTvPlayerWrapper.getInstance().getPlayer(context, playerView.getPlayerVideoFrameLayout(),
                info,
                new NewTVPlayerInterface() {
                    //绑定监听
                    @Override
                    public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
                        Logger.log(TAG, "onPrepared");
                    }

                    @Override
                    public void onCompletion(int i) {
                        Logger.log(TAG, "onCompletion:" + i);
                        // Completion, timeout, error and multi-ad parse error all end the ad the
                        // same way, through finishAd.
                        finishAd();
                    }

                    @Override
                    public void onTimeout(int i) {
                        Logger.log(TAG, "onTimeout" + i);
                        finishAd();
                    }

                    @Override
                    public void onBandWidthUpdate(List<Integer> list) {
                        Logger.log(TAG, "onBandWidthUpdate");
                    }

                    @Override
                    public void onError(int what, int extra, String message) {
                        Logger.log(TAG, "what:" + what + ",extra:" + extra + ",msg:" + message);
                        finishAd();
                    }

                    @Override
                    public void onBufferStart(String s) {
                        Logger.log(TAG, "onBufferStart" + s);
                    }

                    @Override
                    public void onBufferEnd(String s) {
                        // The end of buffering is taken as the real start of the ad. playing is
                        // set, the pre link is shown, loading is hidden and the prepared event is
                        // dispatched.
                        Logger.log(TAG, "onBufferEnd" + s);
                        //广告开始播放，播放器状态改为正常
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
                    public void onJumpToDetail(int eventId, List<String> parameters, String eventContent, String eventTip) {
                        Logger.log(TAG, "onJumpToDetail: " + eventId + "," + eventContent + "," + eventTip);
                        // Event content, click parameters and tip come from the SDK and are copied
                        // onto the view before the pre link is refreshed.
                        if (playerView != null) {
                            playerView.setEventContent(eventContent);
                            playerView.setClick(parameters);
                            playerView.setAdEventTip(eventTip);
                            playerView.showPreLink();
                        }
                    }
                }, adCounterListener, new MultiAdParseErrorListener() {
                    @Override
                    public void onMultiAdParseError() {
                        Logger.log(TAG, "onMultiAdParseError");
                        finishAd();
                    }
                }, SystemConfig.getDmlCenter().isAdMediaPlayerBlack());
    }
}
