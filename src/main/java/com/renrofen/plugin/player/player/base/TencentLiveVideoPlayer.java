/*
 * Plays a live channel through the Tencent TV SDK inside a caller-supplied FrameLayout and
 * forwards player state to a PlayerEventListener. playVideo initialises the SDK, creates the video
 * view and media player, and registers the listeners, then startPlayback builds the stats monitor
 * and the login cookie. openPlayer then opens the stream, either at once for a logged-out user or
 * from onTimeEvent once the player key fetch returns. SDK callbacks report sensor and upload-log
 * events and post listener notifications on MainHandler, some delayed 800 ms. All steps share the
 * fields set in playVideo until release clears them and the singleton.
 */
package com.renrofen.plugin.player.player.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.PlayHeartbeatHelper;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.PlayerInterface;
import com.renrofen.plugin.player.player.logging.LiveLogReporter;
import com.renrofen.plugin.player.player.logging.PlayerSensorReporter;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.stats.PlayerStatsMonitor;
import com.renrofen.plugin.player.player.stats.PlayerStatsMonitorImpl;
import com.renrofen.plugin.player.player.stats.PlayerSwitchListener;
import com.renrofen.plugin.player.player.tencent.TencentVodController;
import com.renrofen.plugin.player.player.util.IdGenerator;
import com.renrofen.plugin.player.player.util.TencentPlayerKeyUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.TimeUtil;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.util.CmsLiveUtil;
import com.renrofen.util.DefinitionUtils;
import com.renrofen.util.ToastUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;

import java.util.ArrayList;

/**
 * Kept as a lazily created singleton. As a PlaybackEventListener it receives the player key result
 * from TencentPlayerKeyUtils in onTimeEvent or onCodeEvent.
 */
public class TencentLiveVideoPlayer extends BasePlayer2 implements PlayerInterface, PlaybackEventListener {

    private static final String TAG = "TencentLiveVideoPlayer";
    /**
     * Messages handled by PlayerHandler: MSG_START_PLAY restarts with the stored context,
     * container, listener and video data, and MSG_TIMEOUT reports a timeout unless the view
     * manager is already prepared.
     */
    private static final int MSG_START_PLAY = 10000;
    private static final int MSG_TIMEOUT = 10001;
    private static final int TIMEOUT_MS = 30000;
    /**
     * Shared instance for getInstance; release sets it to null when a media player existed, so the
     * next getInstance builds a new player with empty fields.
     */
    private static TencentLiveVideoPlayer instance;
    private String mTitle;
    private String tencentVid, tencentCid, contentUuid;
    /**
     * These defaults match the non-"sd" case chosen in playVideo; secondaryCode is the value
     * passed to LiveLogReporter when a play starts and stops.
     */
    private String primaryCode = "0", secondaryCode = "1";
    private PlayerHandler handler;
    private Context context;
    private FrameLayout container;
    private PlayerEventListener eventListener;
    private VideoDataStruct videoData;
    private TencentVodController tencentVod;
    private KttvSDKMgr sdkManager;
    private KttvIProxyFactory proxyFactory;
    private KttvIVideoViewBase videoView;
    private KttvIMediaPlayer mediaPlayer;
    private KttvUserInfo userInfo;
    /**
     * Reused for every login cookie; each writer resets it with setLength(0) before appending, so
     * a new cookie never keeps text from an earlier one.
     */
    private final StringBuilder cookieBuilder = new StringBuilder();
    private PlayerStatsMonitor statsMonitor;
    /**
     * Set when the SDK reports preparing; preparedTime is set later, inside the delayed prepared
     * runnable, and uploadPrepareLog sends the difference between the two.
     */
    private long preparingTime;
    private long preparedTime;
    /**
     * Taken from the view manager in playVideo, with videoData.liveInfo as the fallback; it stays
     * null when neither source has one.
     */
    private LiveInfo liveInfo;

    /**
     * Synchronized, so two threads calling at the same time before the first instance exists still
     * share one player.
     */
    public static synchronized TencentLiveVideoPlayer getInstance() {
        if (instance == null) {
            instance = new TencentLiveVideoPlayer();
        }
        return instance;
    }

    /**
     * Registers pre-, mid- and post-roll ad callbacks and logs ad clicks. The pre-roll start is
     * called directly on the SDK callback, while mid- and post-roll playback resumes through
     * MainHandler. Each ad phase that becomes ready sends an ad log tagged "before", "middle" or
     * "after".
     */
    private void setupAdListeners() {
        mediaPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPrepared(KttvIMediaPlayer player, long adDuration) {
                uploadAdLog("after");
                Logger.log(TAG, "onPostrollAdPrepared, adDuration: " + adDuration);
                // The post-roll ad is started on the main thread rather than on the SDK callback
                // thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        player.start();
                    }
                });
            }

            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer player) {
                Logger.log(TAG, "onPostrollAdPreparing");
                // While the post-roll ad prepares, the view manager's child view is dismissed on
                // the main thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }
        });
        mediaPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdCountdown(KttvIMediaPlayer player, long l) {
                Logger.log(TAG, "onMidAdCountdown");
            }

            @Override
            public void onMidAdEndCountdown(final KttvIMediaPlayer player, long adDuration) {
                Logger.log(TAG, "onMidAdEndCountdown");
                uploadAdLog("middle");
                // Dismissal and restart run in one runnable, so the child view is gone before the
                // player resumes after the mid-roll countdown.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        player.start();
                    }
                });
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer player) {
                Logger.log(TAG, "onMidAdPlayCompleted");
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer player) {
                Logger.log(TAG, "onMidAdRequest");
                return false;
            }

            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer player, long l, long l1) {
                Logger.log(TAG, "onMidAdStartCountdown");
            }
        });
        mediaPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdEmpty(KttvIMediaPlayer kttvIMediaPlayer) {

            }

            @Override
            public void onPreAdPreparing(KttvIMediaPlayer player) {
                // Reports ad loading to the listener as a buffer start tagged "ADStartBuffer".
                // onPreAdPrepared later ends it with "ad_onPrepared".
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                Logger.log(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(final KttvIMediaPlayer player, long adDuration) {
                // The stats monitor's prepared hook fires here for the ad and again in
                // onVideoPrepared for the main video, so a stream with a pre-roll calls it twice.
                if (statsMonitor != null) {
                    statsMonitor.onPrepared();
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onVideoBufferEnd("ad_onPrepared");
                            eventListener.onAdStartPlaying();
                        }
                    }
                });
                uploadAdLog("before");
                Logger.log(TAG, "onPreAdPrepared, adDuration: " + adDuration);
                // Uses the mediaPlayer field and runs on the SDK callback thread, unlike the
                // listener notifications posted above.
                mediaPlayer.start();
            }

            @Override
            public void onPreAdCompletion(KttvIMediaPlayer mp) {

            }
        });
        mediaPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer player) {
                Logger.log(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer player) {
                Logger.log(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdReturnClick(KttvIMediaPlayer player) {
                Logger.log(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer player, boolean b, int i) {
                Logger.log(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer player) {
                Logger.log(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer player) {
                Logger.log(TAG, "onLandingViewClosed");
            }
        });
    }

    private void setupPlayerListeners() {
        // VIP charge prompts from the SDK are passed to the listener on the main thread.
        mediaPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer player) {
                Logger.log(TAG, "onPlayerVipCharge");
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onPlayerVipCharge();
                        }
                    }
                });
            }
        });
        mediaPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer player) {
                Logger.log(TAG, "onVideoPreparing");
                // Start of the prepare interval that uploadPrepareLog reports.
                preparingTime = System.currentTimeMillis();
                //上报埋点
                if (videoData != null) {
                    PlayerSensorReporter.reportLiveEvent(context, "videoLoading", videoData, true);
                }
                // The buffer start is posted 800 ms out, the same delay as the rendering and
                // buffering ends, so it reaches the listener before any end posted after it.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            String statusCode = "701";
                            eventListener.onVideoBufferStart(statusCode);
                        }
                    }
                }, 800);
            }
        });
        mediaPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer player) {
                Logger.e(TAG, "onVideoPrepared");
                // Stats are marked prepared before any seek branch, so a pending live seek still
                // counts as prepared.
                if (statsMonitor != null) {
                    statsMonitor.onPrepared();
                }
                // A pending live offset (seekForLive not -1 and canSeek set) is applied once. It
                // is divided by 1000, the same scaling seekTo uses, so 90000 becomes 90.
                if (videoData != null && videoData.seekForLive != -1 && videoData.canSeek) {
                    mediaPlayer.seekForLive(videoData.seekForLive / 1000);
                    // Clearing canSeek makes the next prepared callback take the normal path
                    // instead of seeking again.
                    videoData.canSeek = false;
                    // The early return skips both the prepared notification and start for this
                    // pass.
                    return;
                } else {
                    // The prepared notification and log run 800 ms later. preparedTime therefore
                    // includes that delay: preparing at 1000 and prepared at 3000 gives about
                    // 2800.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preparedTime = System.currentTimeMillis();
                            uploadPrepareLog();
                            if (eventListener != null) {
                                eventListener.onPrepared(null);
                            }
                        }
                    }, 800);
                }

                // The main video starts right away; the listener hears about it only after the 800
                // ms delay.
                if (mediaPlayer != null)
                    mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer player) {
                Logger.log(TAG, "onCompletion");
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            // Completion is reported with 0 as its argument on the main thread.
                            eventListener.onCompletion(0);
                        }
                    }
                });
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer player) {
                // A finished seek ends the listener's buffering state, tagged "onSeekComplete".
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                Logger.log(TAG, "onSeekComplete");
            }
        });
        mediaPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer player, int model, final int what, final int extra, final String errReason, final Object failedObject) {
                Logger.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + errReason);
                Logger.log(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + errReason);
                // The error goes to the listener on the main thread. Runnables read eventListener
                // when they run, because release may have set it to null in between.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onError(what, extra, errReason);
                        } else {
                            Logger.log(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer player, int what, Object object) {
                // Only the rendering start and the two buffering cases act; every other code is
                // just logged.
                switch (what) {
                    case 33:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    case 23:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        // Rendering start ends buffering with "702" after 800 ms, the same delay
                        // used for the buffering end.
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null) {
                                    String statusCode = "702";
                                    eventListener.onVideoBufferEnd(statusCode);
                                }
                            }
                        }, 800);
                        break;
                    case 21:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        // The buffering start is posted without delay and is followed by the
                        // sensor stall event and the stats start. The matching end below is
                        // delayed 800 ms.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null) {
                                    String statusCode = "701";
                                    eventListener.onVideoBufferStart(statusCode);
                                }
                            }
                        });

                        //上报埋点
                        if (videoData != null) {
                            PlayerSensorReporter.reportLiveEvent(context, "playCatonStart", videoData, true);
                        }

                        if (statsMonitor != null) {
                            statsMonitor.onBufferingStart();
                        }

                        break;
                    case 22:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        // The buffering end reaches the listener 800 ms after the SDK reports it,
                        // while the sensor event and stats end are recorded at once.
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (eventListener != null) {
                                    String statusCode = "702";
                                    eventListener.onVideoBufferEnd(statusCode);
                                }
                            }
                        }, 800);

                        //上报埋点
                        if (videoData != null) {
                            PlayerSensorReporter.reportLiveEvent(context, "playCatonEnd", videoData, true);
                        }

                        if (statsMonitor != null) {
                            statsMonitor.onBufferingEnd();
                        }

                        break;
                    case 29:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 31:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 32:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    case 26:
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + object);
                        break;
                    default:
                        Logger.log(TAG, "onInfo, what: " + what + ", extra: " + object);
                        break;
                }
                // Returns false for every code.
                return false;
            }
        });

        mediaPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer player, final KttvNetVideoInfo videoInfo) {
                // A null info object is ignored, so neither definitions nor the view manager are
                // updated.
                if (videoInfo == null)
                    return;

                Logger.log(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                ArrayList<KttvNetVideoInfo.DefnInfo> def = videoInfo.getDefinitionList();
                KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                // The current definition rate is written to both the sensor player object and
                // liveInfo. Nothing is written when either liveInfo or the current definition is
                // missing.
                if (liveInfo != null && curDef != null) {
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (sensorTarget != null && sensorTarget.getPlayerObj() != null) {
                        sensorTarget.getPlayerObj().putValue("definition", curDef.getDefnRate());
                    }
                    liveInfo.setDefinition(curDef.getDefnRate());
                }
                if (def != null) {
                    // Each VIP definition overwrites the stored one, so the last entry with isVip
                    // 1 is kept. These flags are only ever set to true here, never cleared.
                    for (KttvNetVideoInfo.DefnInfo info : def) {
                        if (info != null) {
                            Logger.log(TAG, "onNetVideoInfo: videoDefinition=" + info.getDefn() + " " +
                                    info.getDefnName() + " " + info.getDefnRate() + " " + info.getFnName()
                                    + " " + info.getFileSize() +
                                    " " + info.getDefnId() + " " + info.isVip());

                            if (liveInfo != null && info.isVip() == 1) {
                                liveInfo.tencentDefinitionHasVip = true;
                                liveInfo.tencentDefinitionHasVipDefnInfo = info;
                            }
                        }
                    }
                }

                Logger.log(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef != null ? curDef.getDefn() : "") + ", title: " + videoInfo.getTitle()
                        + ", chargeState: " + videoInfo.getPayCh() + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay()
                        + ", prePlayTime: " + videoInfo.getPrePlayTime());
                // The full info object is handed to the view manager on the main thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer kttvIMediaPlayer, int width, int heigth) {
                Logger.log(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + heigth);
            }
        });
        mediaPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer kttvIMediaPlayer, int i, int i1) {
                Logger.log(TAG, "onCaptureImageFailed");
            }

            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer kttvIMediaPlayer, int i, int i1, int i2, Bitmap bitmap) {
                Logger.log(TAG, "onCaptureImageSucceed");
            }
        });
        mediaPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer mp, int x, int y, int height, int width, boolean isShow) {
                Logger.log(TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: " + x + ",y: " + y + " ,h: " + height + " ,w: " + width);
            }
        });
    }

    /**
     * Opens the stream once the cookie is ready. It needs mediaPlayer from playVideo, and userInfo
     * and statsMonitor from startPlayback, to be set. Without videoData it returns before touching
     * the player.
     */
    private void openPlayer() {
        if (videoData == null) {
            return;
        }
        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = videoData.getTencentVid();
        videoInfo.vidDef = "";
        videoInfo.isCharge = true;
        videoInfo.startPos = -1;
        videoInfo.endPos = -1;
        // Starts from the cached "definition" setting, which defaults to "auto", as resolved by
        // resolveDefinition with liveInfo. A 4K VIP flag then replaces it with "uhd".
        String defaultPlayDefinition = resolveDefinition(CacheManager.getConfig().getString("definition", "auto"), liveInfo);
        if (CmsLiveUtil.isEnabledFlag(videoData.getVip4kFlag())) {
            defaultPlayDefinition = "uhd";
        }
        // This runs after the 4K step, so for an unpaid channel with its own definition it can
        // replace "uhd" too. A non-empty boot guide value wins outright.
        if (liveInfo != null && !liveInfo.isPaidState() && !TextUtils.isEmpty(liveInfo.getDefinitionNewTV())) {
            String i = BootGuide.getBaseUrl("DEFINITION_DEFAULT_PLAY");
            if (TextUtils.isEmpty(i)) {
                if (TextUtils.equals("auto", defaultPlayDefinition)) {
                    // With "auto", the rank just below the channel definition is used. Otherwise
                    // the lower of that and the configured rank is used: ranks 3 and 4 give min(2,
                    // 4) = 2, and getDefinition(2) is played.
                    defaultPlayDefinition = DefinitionUtils.INSTANCE.getDefinition(DefinitionUtils.INSTANCE.getRank(liveInfo.getDefinitionNewTV()) - 1);
                } else {
                    defaultPlayDefinition = DefinitionUtils.INSTANCE.getDefinition(Math.min(DefinitionUtils.INSTANCE.getRank(liveInfo.getDefinitionNewTV()) - 1, DefinitionUtils.INSTANCE.getRank(defaultPlayDefinition)));
                }
            } else {
                defaultPlayDefinition = i;
            }
        }

        Logger.log(TAG, "startTencentPlay: " + defaultPlayDefinition);

        KttvPlayerVideoInfo videoDefInfo = new KttvPlayerVideoInfo();

        tencentVid = videoData.getTencentVid();
        tencentCid = videoData.getTencentCid();

        Logger.log(TAG, "openMediaPlayer  vid:" + tencentVid + ",cid:" + tencentCid);

        videoDefInfo.setPlayType(1);
        videoDefInfo.setVid(tencentVid);
        videoDefInfo.setPid(tencentCid);
        // The resolved definition name goes to the SDK together with the cookie-bearing userInfo;
        // the vid and cid are set on the request above.
        mediaPlayer.openMediaPlayer(userInfo, videoDefInfo, defaultPlayDefinition, 0, 0);
        // statsMonitor is non-null here because startPlayback creates it before any path that
        // reaches openPlayer.
        statsMonitor.onOpen();
        int hashCode = CacheManager.getConfig().getInt("proportion", 0);
        // Applies the cached "proportion" setting, defaulting to 0, to the newly opened player.
        setXYaxis(hashCode);
    }

    /**
     * Clears each listener registered by the two setup methods, 15 in all, so the SDK holds no
     * callbacks into this object once it is stopped.
     */
    private void releasePlayerListeners() {
        Logger.log(TAG, "releasePlayerListener: ");
        if (mediaPlayer != null) {
            mediaPlayer.setOnPostRollAdListener(null);
            mediaPlayer.setOnMidAdListener(null);
            mediaPlayer.setOnPreAdListener(null);
            mediaPlayer.setOnAdClickedListener(null);
            mediaPlayer.setPlayerVipChargeListener(null);
            mediaPlayer.setOnVideoPreparingListener(null);
            mediaPlayer.setOnVideoPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnNetVideoInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCaptureImageListener(null);
            mediaPlayer.setOnLogoPositionListener(null);
        }
    }

    /**
     * A key is requested only when the SDK's VIP charge object and its account info both exist.
     * The result arrives asynchronously in onTimeEvent or onCodeEvent.
     */
    private void setupCookies(KttvUserInfo kttvUserInfo) {
        VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipChargeObj == null) {
            return;
        }
        if (vipChargeObj.getAccountInfo() == null) {
            return;
        }

        TencentPlayerKeyUtils.getInstance().fetchPlayerKey(this);
    }

    /**
     * Checks the video data, creates a fresh stats monitor, reports the play start, then builds
     * the login cookie. A logged-in user goes through the asynchronous key fetch; a logged-out
     * user opens the player at once.
     */
    private void startPlayback() {
        if (videoData == null) {
            Logger.log(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }
        if (TextUtils.isEmpty(videoData.getTencentVid())) {
            // An empty Tencent vid stops playback with a toast before any stats monitor or cookie
            // is created.
            ToastUtils.makeToast(context, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }

        // The monitor's switch callback asks the listener to switch live using the current
        // videoData.
        statsMonitor = new PlayerStatsMonitorImpl(liveInfo, new PlayerSwitchListener() {
            @Override
            public void onSwitchLive() {
                Logger.log(TAG, "switchLive");
                if (eventListener != null) {
                    eventListener.switchLive(videoData);
                }
            }
        });

        Logger.log("ThreadPlayInvoker", "getInstance: 1 TencentLiveVideoPlayer->" + IdGenerator.lastGeneratedId);
        // playVideo already generated an id; this one replaces it on liveInfo and in later
        // uploads, while videoData keeps the earlier id.
        IdGenerator.generateId();
        if (liveInfo != null) {
            //记录开始播放的埋点
            logLiveStart(liveInfo);
            liveInfo.setPlayId(IdGenerator.lastGeneratedId);
            Logger.log("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + IdGenerator.lastGeneratedId);
            Logger.log("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + IdGenerator.lastGeneratedId);
            videoData.setLive(true);
            PlayerSensorReporter.reportLiveEvent(context, "playTure", videoData, true);
            PointWatchDurationUtils.setPlayState("playTure", videoData);
        }

        // A new userInfo for each play, so no login cookie carries over from a previous play.
        userInfo = new KttvUserInfo();
        if (CacheManager.getUserStore().isLogin()) {
            setupCookies(userInfo);
            Logger.log(TAG, "startTencentPlay: setPlayerCookies true");
        } else {
            // The logged-out cookie has empty user fields: "vuserid=;vusession=;main_login=vu".
            cookieBuilder.setLength(0);
            cookieBuilder.append("vuserid=").append("");
            cookieBuilder.append(";vusession=").append("");
            cookieBuilder.append(";main_login=").append("vu");
            userInfo.setLoginCookie(cookieBuilder.toString());
            Logger.log(TAG, "startTencentPlay: setPlayerCookies false");
            openPlayer();
        }
    }

    /**
     * Sends a comma-separated record of tag 24, substance id, type 1, the current definition, the
     * prepare duration and the play id, for example "24,abc,1,hd,2800,id".
     */
    private void uploadPrepareLog() {
        if (liveInfo == null) {
            Logger.log(TAG, "liveInfo is null");
            return;
        }
        UpLogProxy.getInstance().uploadLog(4,
                "24," + //埋点ID
                        liveInfo.getSubstanceId() + "," + //内容ID
                        "1," + //内容类型
                        liveInfo.getDefinition() + "," + //当前码率
                        (preparedTime - preparingTime) + "," + //prepare花费时长
                        IdGenerator.lastGeneratedId);
    }

    /**
     * Builds "0,<seriessubId>,<programId>,,,,<from>,,", for example "0,S,P,,,,before,,". Any
     * exception, including a null tencentVod, is caught and only printed, so ad playback goes on.
     */
    private void uploadAdLog(String from) {
        try {
            StringBuilder builder = new StringBuilder(32);
            builder.append("0,");
            builder.append(tencentVod.tencentContent.seriessubId + ",");
            builder.append(tencentVod.getCurrentSubContent().programId + ",");
            builder.append(",");
            builder.append(",");
            builder.append(",");
            builder.append(from + ",");
            builder.append(",");
            builder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start and stop logs differ only in their first argument, "0" or "1"; both pass
     * secondaryCode.
     */
    private void logLiveStart(LiveInfo liveInfo) {
        LiveLogReporter.logLivePlay("0", liveInfo, secondaryCode);
    }

    private void logLiveStop(LiveInfo liveInfo) {
        LiveLogReporter.logLivePlay("1", liveInfo, secondaryCode);
    }

    /**
     * Asks the SDK whether an ad is running and returns false when no player exists.
     */
    @Override
    public boolean isAdRunning() {
        Logger.log(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();
        } else {
            return false;
        }
    }

    /**
     * Tears down in this order: the base class first, then the SDK back-notification, stop
     * reports, the player, handler messages, the container and shared fields.
     */
    @Override
    public void release() {
        Logger.log(TAG, "releaseVideo------------->start!");
        super.release();
        sdkManager = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkManager != null) {
            sdkManager.notifyAppToBack();
        }
        if (videoData != null) {
            videoData.setLive(true);
            PlayerSensorReporter.reportLiveEvent(context, "stop", videoData, true);
        }
        // The play state is set to "stop" even when videoData is null.
        PointWatchDurationUtils.setPlayState("stop", videoData);
        logLiveStop(liveInfo);
        if (mediaPlayer != null) {
            // Listeners are detached before stop and release, so callbacks from the teardown do
            // not reach this object.
            releasePlayerListeners();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // The singleton and the listener are cleared only inside this branch, when a media
            // player existed.
            instance = null;
            eventListener = null;
        }
        if (handler != null) {
            // Drops pending start and timeout messages, so a later restart or timeout cannot act
            // on the fields cleared below.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (container != null) {
            container.setKeepScreenOn(false);
            container.removeAllViews();
        }
        context = null;
        container = null;
        videoData = null;

        // The shared play id is cleared, so later logs do not reuse it.
        IdGenerator.lastGeneratedId = null;

        if (statsMonitor != null) {
            statsMonitor.release();
        }
    }

    /**
     * Key events go to the SDK player, which decides whether they are consumed; with no player
     * nothing is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mediaPlayer != null) {
            return mediaPlayer.onKeyEvent(event);
        }
        return false;
    }

    /**
     * Key fetch success. It needs userInfo from startPlayback, builds the cookie
     * "vuserid=<id>;vusession=<session>;main_login=vu" and then opens the player.
     */
    @Override
    public void onTimeEvent(long vUserId, String vUserSession) {
        userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
        cookieBuilder.setLength(0);
        cookieBuilder.append("vuserid=").append(vUserId);
        cookieBuilder.append(";vusession=").append(vUserSession);
        cookieBuilder.append(";main_login=").append("vu");
        Logger.log(TAG, "### openMediaPlayer cookie set, vuserid=" + vUserId);
        userInfo.setLoginCookie(cookieBuilder.toString());
        openPlayer();
    }

    /**
     * Key fetch failure, for example code 10000, reaches the listener through notifyError as the
     * string "10000".
     */
    @Override
    public void onCodeEvent(int failedCode, String failedMsg) {
        Logger.e(TAG, "onGetVuidAndKeyFailed: failedCode = " + failedCode + " failedMsg = " + failedMsg);
        // Code 10000 is logged as a token failure and anything else as a credential failure.
        // Nothing retries; the failure code is reported to the listener.
        if (10000 == failedCode) {
            Logger.e(TAG, "获取腾讯token失败");
        } else {
            Logger.e(TAG, "获取腾讯播放凭证失败，错误码：" + failedCode);
        }
        final String code = String.valueOf(failedCode);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyError(eventListener, code);
            }
        });
    }


    /**
     * Same SDK query as isAdRunning.
     */
    @Override
    public boolean isADPlaying() {
        Logger.log(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Stores the inputs, prepares the SDK, view and media player, and starts playback. It returns
     * false when the context, the SDK player object or the media player is missing. The fields are
     * assigned before the context check, so they stay set even when it fails.
     */
    @Override
    public boolean playVideo(Context context, FrameLayout container, PlayerEventListener eventListener,
                             final VideoDataStruct videoData) {
        Logger.log(TAG, "playVideo: ");
        handler = new PlayerHandler();
        bindVideoData(videoData);
        this.eventListener = eventListener;
        this.context = context;
        this.container = container;
        this.videoData = videoData;
        if (context == null) {
            Logger.log(TAG, "create media player failed,context is null.");
            return false;
        }
        if (videoData != null) {
            mTitle = videoData.getTitle();
            contentUuid = videoData.getContentUUID();
        }

        // An "sd" current definition on the view manager's Tencent VOD selects codes "1"/"2"; any
        // other case, or no VOD, selects "0"/"1". Exceptions here are printed and the previous
        // codes are kept.
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        try {
            if (tencentVod != null) {
                DefinitionData definitionData = tencentVod.definitionData;
                if (definitionData != null && TextUtils.equals(definitionData.getCurrentDefinition(), "sd")) {
                    primaryCode = "1";
                    secondaryCode = "2";
                } else {
                    primaryCode = "0";
                    secondaryCode = "1";
                }
            } else {
                primaryCode = "0";
                secondaryCode = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SDK is initialised and the proxy option is set on every playVideo call, before the
        // player object is fetched.
        TvTencentSdk.getInstance().initPlayerSdk();
        TvTencentSdk.getInstance().callProxyFunction("cfgPlayOpenDefSwitch", "open");

        this.liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (videoData != null) {
            if (liveInfo == null) {
                liveInfo = videoData.liveInfo;
            }
            if (liveInfo != null) {
                IdGenerator.generateId();
                liveInfo.setPlayId(IdGenerator.lastGeneratedId);
                // Tencent "TX-CT" content inside its start and end time gets substance id
                // "<liveId>_tencentpid", for example "L1_tencentpid". Otherwise the channel id is
                // used.
                if ("TX-CT".equals(videoData.getContentType()) &&
                        TimeUtil.getInstance().now() >= liveInfo.getStartTimeMills()
                                && TimeUtil.getInstance().now() <= liveInfo.getEndTimeMills()) {
                    videoData.setSubstanceId(liveInfo.getMultipleLiveUrl().liveId + "_tencentpid");
                } else {
                    videoData.setSubstanceId(liveInfo.getLvChannelId());
                }
                videoData.setSubstanceName(liveInfo.getLvChannelName());
                videoData.setPlayId(IdGenerator.lastGeneratedId);
                videoData.setLive(true);
                videoData.tpCode = liveInfo.tpCode;
                PlayerSensorReporter.reportLiveEvent(context, "play", videoData, true);
                PointWatchDurationUtils.setPlayState("play", videoData);
            }
        }
        sdkManager = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkManager == null) {
            Logger.log(TAG, "sdkMgr:null");
            // Without an SDK player object the listener receives error "61006" and no view is
            // created.
            notifyError(eventListener, "61006");
            return false;
        }
        sdkManager.notifyAppToFront();
        KttvIAdConfig adConfig = sdkManager.getAdConfig();
        // The VIP countdown is enabled only when the SDK returns an ad config.
        if (adConfig != null)
            adConfig.setEnableVipCountdown(true);
        proxyFactory = sdkManager.getProxyFactory();
        videoView = proxyFactory.createVideoView();
        // Once the surface exists, the container background is set to black; the check covers a
        // container cleared by release.
        videoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceChanged(Object o) {
                Logger.log(TAG, "onSurfaceChanged -" + o);
            }

            @Override
            public void onSurfaceCreated(Object o) {
                Logger.log(TAG, "onSurfaceCreated -" + o);
                if (TencentLiveVideoPlayer.this.container != null) {
                    //播放之前设定底色为黑色
                    TencentLiveVideoPlayer.this.container.setBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onSurfaceDestroy(Object o) {
                Logger.log(TAG, "onSurfaceDestroy -" + o);
            }
        });
        // The media player is bound to the video view created above. A null result returns false
        // before the container is touched.
        mediaPlayer = proxyFactory.createMediaPlayer(videoView);
        if (mediaPlayer == null) {
            Logger.log(TAG, "create media player failed.");
            return false;
        }

        // The container is not null-checked, so callers must pass one; it is kept awake for the
        // whole play.
        container.setKeepScreenOn(true);
        container.addView(videoView.translateView());
        // Listeners are registered before the player is stopped and opened, so no early callback
        // is missed.
        setupPlayerListeners();
        setupAdListeners();
        mediaPlayer.stop();
        startPlayback();
        return true;
    }

    /**
     * Pauses only a playing player, so a repeated pause returns false and reports nothing.
     */
    @Override
    public boolean pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            PlayerSensorReporter.reportLiveEvent(context, "pause", videoData, true);
            return true;
        }
        return false;
    }

    /**
     * Seeks relative to the stored live offset. Offset 60000 plus 30000 gives 90; with offset -1
     * and 30000 the division gives 29.
     */
    @Override
    public void seekTo(long msec) {
        if (videoData != null && mediaPlayer != null) {
            mediaPlayer.seekForLive((videoData.seekForLive + msec) / 1000);
            PlayerSensorReporter.reportLiveEvent(context, "seekTo", videoData, true);
        }
    }

    @Override
    public void setDataSource(String path) {
        // The given string is passed to the SDK as a definition to switch to.
        if (mediaPlayer != null) {
            mediaPlayer.switchDefinition(path);
        }
    }

    @Override
    public void setVideoSilent(boolean isMute) {
        Logger.log(TAG, "setVideoSilent: " + isMute);
        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(isMute);
        }
    }

    @Override
    public void setXYaxis(int index) {
        if (mediaPlayer != null) {
            mediaPlayer.setXYaxis(index);
        }
    }

    /**
     * Starts only when not already playing, so a repeated call returns false without a
     * "playContinue" report.
     */
    @Override
    public boolean start() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            PlayerSensorReporter.reportLiveEvent(context, "playContinue", videoData, true);
            return true;
        }
        return false;
    }

    @Override
    public void playHeartbeat() {
        PlayHeartbeatHelper.sendHeartbeat(this);
    }

    /**
     * Created in playVideo with the no-argument Handler constructor, so it runs on the calling
     * thread's looper. It reads the player's fields when a message arrives, not when it is sent.
     */
    class PlayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_PLAY) {
                restartPlay(context, container, eventListener, videoData);
            } else if (msg.what == MSG_TIMEOUT) {
                // A timeout reaches the listener only if the view manager has not reported
                // prepared and a listener is still attached.
                boolean prepared = NewTVLauncherPlayerViewManager.getInstance().isPrepared();
                if (!prepared && eventListener != null) {
                    eventListener.onTimeout(0);
                }
            }
        }
    }
}
