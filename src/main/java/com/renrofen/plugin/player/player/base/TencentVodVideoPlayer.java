/*
 * Plays on-demand video through the ktsdk player as a single shared instance behind the
 * VideoPlayer interface. playVideo sets up the SDK, creates the video view and media player, and
 * registers the player and ad listeners. It then either opens the stream at once with an anonymous
 * cookie, or, for a logged-in user, waits for a player key that comes back through onTimeEvent or
 * onCodeEvent before startTencentPlay opens it. SDK callbacks update shared state such as
 * preparedTime, completionState, definition and netVideoInfo, and post UI notifications to the
 * main thread. They also feed event reporters, watch-duration states and the comma-separated
 * upload logs built by uploadEvent and its siblings. releaseVideo writes the stop log, detaches
 * the listeners, releases the player and clears the shared instance, so the next getInstance
 * builds a fresh object.
 */
package com.renrofen.plugin.player.player.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.plugin.player.player.PlayHeartbeatHelper;
import com.renrofen.plugin.player.player.VideoPlayer;
import com.renrofen.plugin.player.player.logging.PlayerSensorReporter;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentVodController;
import com.renrofen.plugin.player.player.util.IdGenerator;
import com.renrofen.plugin.player.player.util.TencentPlayerKeyUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.report.PlayEventReporter;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.core.log.Logger;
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
 * Implements the playback listener side as well: checkLoginState passes this object to
 * fetchPlayerKey, so the key request answers through onTimeEvent on success or onCodeEvent on
 * failure.
 */
public class TencentVodVideoPlayer extends BasePlayer2 implements VideoPlayer, PlaybackEventListener {
    /**
     * Message codes handled by PlayerHandler. MSG_START_PLAY restarts playback with the current
     * state. MSG_TIMEOUT is queued by onVideoPreparing and dropped only when releaseVideo clears
     * the handler.
     */
    private static final int MSG_START_PLAY = 7000;
    private static final int MSG_TIMEOUT = 7001;
    /**
     * 30000 ms, i.e. 30 seconds between the start of preparation and the timeout check in
     * PlayerHandler.
     */
    private static final int PLAY_TIMEOUT_MS = 30000;

    private static final String TAG = "TencentVodVideoPlayer";

    /**
     * Created lazily by getInstance and set back to null by releaseVideo, so the first getInstance
     * after a release returns a new object with all fields at their defaults.
     */
    private static TencentVodVideoPlayer instance;
    private Context context;
    private FrameLayout container;
    private VideoDataStruct videoData;
    /**
     * Wall-clock time when the SDK reported that preparation began. preparedTime minus this value
     * is the startup time sent with most PlayEventReporter events and logged by reportPrepared.
     * For example, 1,000,000 and 1,002,500 give 2500 ms; before the first prepare both fields are
     * 0 and the difference is 0.
     */
    private long prepareStartTime;
    private long preparedTime;
    /**
     * Set by stopVideo, pauseVideo and releaseVideo; only pauseVideo reads it back, to compute the
     * elapsed time it reports.
     */
    private long stopTime;
    /**
     * Set when startTencentPlay opens the stream and again on every start call. Stop and release
     * report the current time minus this value, or 0 while it was never set.
     */
    private long playStartTime;
    /**
     * Null until playVideo creates it and again after releaseVideo. The public methods that use it
     * test for null first, because callers may invoke them before a play or after a release.
     */
    private KttvIMediaPlayer mediaPlayer;
    /**
     * A fresh handler is created on each playVideo. releaseVideo removes its pending messages,
     * including a queued timeout, and then drops it.
     */
    private PlayerHandler handler;
    /**
     * Set when the SDK asks for a VIP charge. While set, onVideoPreparing skips the buffer-start
     * callbacks and the timeout, and the next onCompletion is swallowed and clears the flag.
     * releaseVideo also clears it.
     */
    private boolean vipChargingFlag = false;

    /**
     * Receives UI-level events, always through runnables posted to the main thread. Those
     * runnables test it for null again because releaseVideo may clear it between the post and the
     * run.
     */
    private PlayerEventListener playCallback;
    /**
     * 本次播放的登录信息
     */
    private KttvUserInfo userInfo;
    /**
     * The video id is copied from videoData when the stream is opened. cid keeps only the first
     * entry of a comma-separated value: "c1,c2" becomes "c1", and an empty value becomes "".
     */
    private String vid;
    private String cid;
    /**
     * Holds either a stream name such as hd or uhd, written by onNetVideoInfo or setDataSource, or
     * the digit code that updateVipAndDefinition converts it to. playVideo seeds it with "1" or
     * "0".
     */
    private String definition = "0"; // 当前的清晰度
    /**
     * 视频时长信息
     */
    private KttvNetVideoInfo netVideoInfo;

    /**
     * Fetched from the view manager on every playVideo. Whether its tencentContent or its
     * tencentProgram is set decides which field layout the upload-log methods use, and when
     * neither is set most of them fall back to videoData.
     */
    private TencentVodController tencentVod;
    /**
     * Set by startTencentPlay only when playback starts past the opening section. onVideoPrepared
     * shows the toast once and clears the flag.
     */
    private boolean autoSkipHeadPending; // 自动跳过片头后待提示
    /**
     * Text of the login cookie handed to userInfo: either the anonymous form built in
     * startPlayWithCookies or the user id and session form built in onTimeEvent.
     */
    private final StringBuilder cookieBuilder = new StringBuilder();
    /**
     * Sub-content duration with "000" appended, so "1800" becomes "1800000". It stays empty until
     * updateVipAndDefinition finds a non-empty duration.
     */
    private String durationText = "";
    /**
     * "1" or "0" once updateVipAndDefinition has run with videoData present; empty before that.
     */
    private String vipFlag = "";
    private String seriesSubId;
    private String programId;
    /**
     * Last seek target in milliseconds, as text, written by seekTo.
     */
    private String seekPositionText = "";
    /**
     * 播放完成状态  0:正常完成 1:播放中止 2:播放失败
     */
    private String completionState = "1";
    /**
     * Target of the last seekTo, in milliseconds. reportSeekComplete logs this requested value
     * when the SDK confirms the seek, not a position read back from the player.
     */
    private long seekEndTime = 0L;
    private long lastSeekTime;
    /**
     * Position captured by stopVideo. reportStopLog uses it when the live position reads 0 after
     * the stop, then resets it to 0 so the next play starts clean.
     */
    private long savedPosition;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TencentVodVideoPlayer getInstance() {
        if (instance == null) {
            instance = new TencentVodVideoPlayer();
        }
        return instance;
    }

    /**
     * Registers the post-roll, mid-roll, pre-roll and ad-click listeners on mediaPlayer, so it
     * must run after the player is created. playVideo calls it before startPlayWithCookies so that
     * no early ad callback is missed.
     */
    private void setupAdListeners() {
        mediaPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPrepared(KttvIMediaPlayer player, long adDuration) {
                // Uploads the ad log with id type "after" before the post-roll ad is started.
                reportAdEvent("after");

                Logger.log(TAG, "onPostrollAdPrepared, adDuration: " + adDuration);
                // The post-roll ad is started on the main thread through MainHandler rather than
                // inside the callback.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        player.start();
                    }
                });

                if (videoData != null) {
                    // ad_start carries the main video's startup figure (preparedTime minus
                    // prepareStartTime), like the other ad events in this class.
                    PlayEventReporter.report("ad_start", videoData, preparedTime - prepareStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_start", videoData);
                }
            }

            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer player) {
                Logger.log(TAG, "onPostrollAdPreparing");

                // Asks the view manager to dismiss its child view. The call is posted because it
                // touches views, which Android allows only on the main thread.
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
            public void onMidAdCountdown(KttvIMediaPlayer player, long millisecond) {
                Logger.log(TAG, "onMidAdCountdown");
            }

            @Override
            public void onMidAdEndCountdown(KttvIMediaPlayer player, long milliSecond) {
                // The end of the mid-roll countdown logs the "middle" ad event and then, on the
                // main thread, dismisses the child view and starts the ad.
                Logger.log(TAG, "onMidAdEndCountdown");
                reportAdEvent("middle");

                // ad_start is reported inside this runnable, while ad_buffer_end below is reported
                // right away, so ad_buffer_end is recorded before ad_start.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        player.start();
                        if (videoData != null) {
                            PlayEventReporter.report("ad_start", videoData, preparedTime - prepareStartTime, "0", false);
                            PointWatchDurationUtils.setPlayState("ad_start", videoData);
                        }
                    }
                });

                if (videoData != null) {
                    //缓冲结束
                    PlayEventReporter.report("ad_buffer_end", videoData, preparedTime - prepareStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_end", videoData);
                }
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer player) {
                Logger.log(TAG, "onMidAdPlayCompleted");

                if (videoData != null) {
                    PlayEventReporter.report("ad_complete", videoData, preparedTime - prepareStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_complete", videoData);
                }
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer player) {
                Logger.log(TAG, "onMidAdRequest");
                return false;
            }

            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer player, long startSecond, long endSecond) {
                // Opens the mid-roll buffering pair with ad_buffer_start; onMidAdEndCountdown
                // closes it with ad_buffer_end.
                Logger.log(TAG, "onMidAdStartCountdown");

                if (videoData != null) {
                    //缓冲开始
                    PlayEventReporter.report("ad_buffer_start", videoData, preparedTime - prepareStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_start", videoData);
                }
            }
        });

        mediaPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdCompletion(KttvIMediaPlayer player) {
            }

            @Override
            public void onPreAdEmpty(KttvIMediaPlayer player) {
            }

            @Override
            public void onPreAdPrepared(KttvIMediaPlayer player, long duration) {
                // Ends the "ADStartBuffer" spinner opened by onPreAdPreparing and tells the
                // callback that the ad is playing, both on the main thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("ad_onPrepared");
                            playCallback.onAdStartPlaying();
                        }
                    }
                });

                reportAdEvent("before");

                Logger.log(TAG, "onPreAdPrepared, adDuration: " + duration);
                // Unlike the post-roll path, the pre-roll ad is started directly on the
                // mediaPlayer field inside the callback.
                mediaPlayer.start();
                if (videoData != null) {
                    PlayEventReporter.report("ad_start", videoData, preparedTime - prepareStartTime, "0", false);
                    PlayerSensorReporter.reportVodEvent(context, "", videoData);
                }

                PointWatchDurationUtils.setPlayState("ad_start", videoData);
            }

            @Override
            public void onPreAdPreparing(KttvIMediaPlayer player) {
                // Opens the buffering state that onPreAdPrepared ends with
                // onVideoBufferEnd("ad_onPrepared").
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                Logger.log(TAG, "onPreAdPreparing");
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
            public void onAdSkipClick(KttvIMediaPlayer player, boolean hasRealSkipped, int i) {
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

    /**
     * Registers the main-video listeners: VIP charge, preparing, prepared, completion, seek,
     * error, info, stream info, size, capture and logo. Each callback must tolerate running after
     * releaseVideo has cleared fields, hence the null checks.
     */
    private void setupPlayerListeners() {
        mediaPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer player) {
                Logger.log(TAG, "onPlayerVipCharge");
                Logger.e(TAG, "onPlayerVipCharge");
                // The flag is set before the callback is posted, so the preparing and completion
                // handlers that follow already see it.
                vipChargingFlag = true;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayerVipCharge();
                        }
                    }
                });
            }
        });

        mediaPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer player) {
                // 准备开始
                Logger.log(TAG, "onVideoPreparing");
                if (videoData != null) {
                    PlayerSensorReporter.reportVodEvent(context, "videoLoading", videoData);
                }
                // The start time is recorded before the VIP check, so the startup time is measured
                // from this point even when the rest of the method is skipped.
                prepareStartTime = System.currentTimeMillis();
                if (vipChargingFlag) {
                    return;
                }
                // Sends two buffer-start labels, "VideoStartBuffer" and "701", the same pair that
                // the buffering-start info code sends.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("VideoStartBuffer");
                            playCallback.onVideoBufferStart("701");
                        }
                    }
                });
                if (handler != null) {
                    // Thirty seconds later PlayerHandler calls onTimeout(0) unless the view
                    // manager reports prepared by then. The message is not removed on success;
                    // that check alone suppresses it.
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, PLAY_TIMEOUT_MS);
                }
            }
        });
        mediaPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer player) {
                Logger.log(TAG, "onVideoPrepared");
                // Tells the user that the opening section was skipped, once per play, because the
                // flag is cleared right after.
                if (autoSkipHeadPending) {
                    ToastUtils.makeToast(context, "已为您自动跳过片头片尾", 0).show();
                    autoSkipHeadPending = false;
                }
                // onPrepared reaches the callback 800 ms later, the same delay used for the
                // buffer-end "702" notification.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPrepared(null);
                        }
                    }
                }, 800);

                // The player is started right after preparation, so playback does not wait for the
                // delayed callback.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }

                // Setting preparedTime here, before the reports and the executor task, makes every
                // startup-time figure from this point on hold the real value.
                preparedTime = System.currentTimeMillis();
                if (videoData != null) {
                    PlayEventReporter.report("playTure", videoData, preparedTime - prepareStartTime, "0", false);
                    PlayerSensorReporter.reportVodEvent(context, "playTure", videoData);
                    PointWatchDurationUtils.setPlayState("playTure", videoData);

                    // Restores the speed stored in videoData without a toast; 0 means no speed has
                    // been set.
                    if (videoData.getSpeedRatio() != 0) {
                        applySpeedRatio(videoData.getSpeedRatio(), false);
                    }
                }

                // The two uploads run on a pool thread. They read preparedTime, which is already
                // set above.
                ExecutorPool.get().submit(new Runnable() {
                    @Override
                    public void run() {
                        reportPrepared();
                        reportPlayStart();
                    }
                });
            }
        });
        mediaPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer player) {
                // Marks normal completion before the VIP check, so the stop log records state "0"
                // even when this completion is swallowed.
                completionState = "0";
                Logger.log(TAG, "onCompletion");
                // A completion that arrives while a VIP charge is pending is consumed once: the
                // flag is cleared and neither the callback nor the reports run.
                if (vipChargingFlag) {
                    vipChargingFlag = false;
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onCompletion(1);
                        }
                    }
                });
                if (videoData != null) {
                    PlayEventReporter.report("video_complete", videoData, preparedTime - prepareStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("video_complete", videoData);
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer player) {
                // Logs event type 1 with seekEndTime, then ends the spinner that the seek may have
                // started.
                reportSeekComplete();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                Logger.log(TAG, "onSeekComplete");
            }
        });
        mediaPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer player, int model, int what, int extra, String info, Object statics) {
                // State "2" makes the next reportStopLog record a failure. The error codes and
                // info text are forwarded to the callback unchanged.
                completionState = "2";
                Logger.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + info);
                Logger.log(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + info);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onError(what, extra, info);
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
            public boolean onInfo(KttvIMediaPlayer player, int what, Object extra) {
                // Only codes 21, 22 and 23, which the log lines label as buffering start,
                // buffering end and rendering start, change state or notify the callback. The
                // other cases only log.
                switch (what) {
                    case 23: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        // Rendering start ends the "702" spinner 800 ms later, but only for the
                        // main video; during an ad the ad callbacks handle it.
                        if (!isADPlaying()) {
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (playCallback != null) {
                                        playCallback.onVideoBufferEnd("702");
                                    }
                                }
                            }, 800);
                        }
                        break;
                    }
                    case 21: {// 开始缓冲
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        Logger.log(TAG, "onInfo: 开始缓冲=======================");
                        // The position in milliseconds goes into upload event 13 before the
                        // callbacks and reports run.
                        long currentPosition = getCurrentPosition();
                        reportBufferStart(currentPosition);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferStart("VideoStartBuffer");
                                    playCallback.onVideoBufferStart("701");
                                }
                            }
                        });
                        // Ad buffering and video buffering are reported under different event
                        // names. Only the video branch also records a stall start and the current
                        // position.
                        if (isAdActive()) {
                            if (videoData != null) {
                                PlayEventReporter.report("ad_buffer_start", videoData, preparedTime - prepareStartTime, "0", false);
                                PlayerSensorReporter.reportVodEvent(context, "buffer", videoData);
                                PointWatchDurationUtils.setPlayState("ad_buffer_start", videoData);
                            }

                        } else {
                            if (videoData != null) {
                                // Stored in whole seconds as text: 125400 ms becomes "125".
                                videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
                                PlayEventReporter.report("video_buffer_start", videoData, preparedTime - prepareStartTime, "0", false);
                                PlayerSensorReporter.reportVodEvent(context, "buffer", videoData);
                                PlayerSensorReporter.reportVodEvent(context, "playCatonStart", videoData);
                                PointWatchDurationUtils.setPlayState("video_buffer_start", videoData);
                            }

                        }
                        break;
                    }
                    case 22: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");

                        long currentPosition = getCurrentPosition();
                        // Upload event 4 carries the position at which buffering ended.
                        reportBufferEnd(currentPosition);
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);
                        Logger.log(TAG, "onInfo: 缓冲结束=======================");
                        if (isAdActive()) {
                            if (videoData != null) {
                                // 缓冲结束
                                PlayEventReporter.report("ad_buffer_end", videoData, preparedTime - prepareStartTime, "0", false);
                                PointWatchDurationUtils.setPlayState("ad_buffer_end", videoData);
                            }

                        } else {
                            // The video branch mirrors the start branch and closes the stall with
                            // playCatonEnd.
                            if (videoData != null) {
                                videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
                                PlayEventReporter.report("video_buffer_end", videoData, preparedTime - prepareStartTime, "0", false);
                                PlayerSensorReporter.reportVodEvent(context, "start ", videoData);
                                PointWatchDurationUtils.setPlayState("video_buffer_end", videoData);
                                PlayerSensorReporter.reportVodEvent(context, "playCatonEnd", videoData);
                            }
                        }
                        break;
                    }
                    case 33: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");

                        break;
                    }
                    case 34: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");

                        break;
                    }
                    case 26: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + extra);

                        break;
                    }

                    case 31: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");

                        break;
                    }
                    case 32: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");

                        break;
                    }
                    case 29: {
                        Logger.log(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");

                        break;
                    }

                    default: {
                        Logger.log(TAG, "onInfo, what: " + what + ", extra: " + extra);
                        break;
                    }
                }
                return false;
            }
        });
        mediaPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer player, final KttvNetVideoInfo videoInfo) {
                // A null info is ignored and netVideoInfo keeps the previous value.
                if (videoInfo == null) {
                    return;
                }
                // Cached for getDuration and setDataSource, which read its duration and its
                // definition list.
                netVideoInfo = videoInfo;

                Logger.log(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());

                ArrayList<KttvNetVideoInfo.DefnInfo> definitionList = videoInfo.getDefinitionList();
                KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();

                // Device capability switches read from the DML centre configuration. Each one is
                // true unless the config disables the feature.
                boolean isSupportHDR10 = (!SystemConfig.getDmlCenter().isHdr10Disabled());
                boolean isSupport4K = (!SystemConfig.getDmlCenter().is4KDisabled());
                boolean isSupportDolby = (!SystemConfig.getDmlCenter().isDolbyDisabled());
                boolean isDisable4K = true;
                boolean isDisableHDR10 = !isSupportHDR10;
                String model = Build.MODEL;
                // 康佳V810或不支持杜比时屏蔽杜比画质
                boolean isDisableDolby = TextUtils.equals(model, "KONKA Android TV V810");
                if (!isDisableDolby && !isSupportDolby) {
                    isDisableDolby = true;
                }
                // 康佳2861、不支持4K或在4K过滤机型列表中时屏蔽4K画质
                boolean isFiltered4K = TextUtils.equals(model, "Konka Android TV 2861");
                if (!isFiltered4K) {
                    String filter_model_4k = BootGuide.getBaseUrl("FILTER_MODEL_4K");
                    Logger.log(TAG, "filter_model_4k=" + filter_model_4k);
                    // A substring match, so product "xy" matches a list text "abc,xyz". An empty
                    // or missing list filters nothing.
                    if (!TextUtils.isEmpty(filter_model_4k) && filter_model_4k.contains(Build.PRODUCT)) {
                        isFiltered4K = true;
                    }
                    if (isSupport4K) {
                        isDisable4K = isFiltered4K;
                    }
                } else {
                    isDisable4K = isFiltered4K;
                }
                // 删除被屏蔽画质对应的对象
                KttvNetVideoInfo.DefnInfo dolbyDefInfo = null;
                KttvNetVideoInfo.DefnInfo hdr10DefInfo = null;
                KttvNetVideoInfo.DefnInfo uhdDefInfo = null;
                // Each matching entry is only remembered during the loop. Removing it inside a
                // for-each over an ArrayList would throw ConcurrentModificationException.
                for (KttvNetVideoInfo.DefnInfo def : definitionList) {
                    Logger.log(TAG, "onNetVideoInfo: videoDefinition=" + def.getDefn() + " " + def.getDefnName() + " " +
                            def.getDefnRate() + " " + def.getFnName() + " " + def.getFileSize() + " " + def.getDefnId() + " " + def.isVip());

                    if (isDisableDolby && TextUtils.equals("dolby", def.getDefn())) {
                        dolbyDefInfo = def;
                    }
                    if (isDisableHDR10 && TextUtils.equals("hdr10", def.getDefn())) {
                        hdr10DefInfo = def;
                    }
                    if (isDisable4K && TextUtils.equals("uhd", def.getDefn())) {
                        uhdDefInfo = def;
                    }
                }
                // At most one entry per kind is removed: the last match seen in the loop.
                if (dolbyDefInfo != null) {
                    definitionList.remove(dolbyDefInfo);
                }
                if (hdr10DefInfo != null) {
                    definitionList.remove(hdr10DefInfo);
                }
                if (uhdDefInfo != null) {
                    definitionList.remove(uhdDefInfo);
                }

                // Keeps the stream's own name, such as "shd", which updateVipAndDefinition later
                // converts to "3".
                if (curDef != null && curDef.getDefn() != null) {
                    definition = curDef.getDefn();
                }

                if (curDef != null) {
                    // The sensor player object receives the current definition's rate, not its
                    // name.
                    ISensorTarget target = SensorDataSdk.getSensorTarget(context);
                    if (target != null && target.getPlayerObj() != null) {
                        target.getPlayerObj().putValue("definition", curDef.getDefnRate());
                    }
                }

                Logger.log(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef == null ? "" : curDef.getDefn()) + ", title: " + videoInfo.getTitle()
                        + ", chargeState: " + videoInfo.getPayCh() + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());
                // The view manager receives the stream info on the main thread, after the
                // filtering above.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "run: ----------lxq----------videoInfo=" + videoInfo.toString());
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer player, int width, int heigth) {
                Logger.log(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + heigth);
            }
        });
        mediaPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer player, int w, int h) {
                Logger.log(TAG, "onCaptureImageFailed");

            }

            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer player, int x, int y, int w, Bitmap bitmap) {
                Logger.log(TAG, "onCaptureImageSucceed");

            }
        });
        mediaPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer kttvIMediaPlayer, int x, int y, int h, int w, boolean isNeedCheck) {
                Logger.log(TAG, "onOriginalLogoPosition isShow: " + isNeedCheck + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);

            }
        });
    }

    /**
     * Opens the stream with the resolved definition and start position, then records the start
     * time and a new play id. It needs mediaPlayer, and userInfo holding the cookie, to be set
     * already; startPlayWithCookies or onTimeEvent call it only after that.
     */
    private void startTencentPlay() {
        if (videoData == null) {
            return;
        }

        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = videoData.getTencentVid();
        videoInfo.vidDef = "";
        videoInfo.isCharge = true;

        videoInfo.startPos = -1;
        videoInfo.endPos = -1;

        videoData.isResume = false;

        // The cached definition preference defaults to "auto" and passes through resolveDefinition
        // before the SDK receives it.
        String cacheDefinition = CacheManager.getConfig().getString("definition", "auto");

        String playDefinition = resolveDefinition(cacheDefinition, null);

        int historyPosition = videoData.getHistoryPosition();

        int skip = CacheManager.getConfig().getInt("skip", 0);
        Logger.log(TAG, "cid:"+cid + ",startTencentPlay: " + historyPosition + "," + skip + "," +videoData.getHeadTime());

        // Skips the opening section only for a fresh start. History 0, skip setting 1 and a head
        // time of 75 s give a start at 75000 ms and a pending toast; a history of 40000 ms keeps
        // that position and clears the toast flag.
        if (historyPosition == 0 && skip == 1 && videoData.getHeadTime() != 0) {
            historyPosition = videoData.getHeadTime() * 1000;
            autoSkipHeadPending = true;
        } else {
            autoSkipHeadPending = false;
        }

        // Negative start positions are clamped to 0 before they reach the SDK.
        if (historyPosition < 0) {
            historyPosition = 0;
        }

        KttvPlayerVideoInfo pVideoInfo = new KttvPlayerVideoInfo();
        vid = videoData.getTencentVid();
        cid = !TextUtils.isEmpty(videoData.getTencentCid()) ? videoData.getTencentCid().split(",")[0] : "";
        pVideoInfo.setVid(vid);
        pVideoInfo.setPlayType(2);
        pVideoInfo.setCid(cid);

        // The start position is in milliseconds. The last argument is a fixed 0.
        mediaPlayer.openMediaPlayer(userInfo, pVideoInfo, playDefinition, historyPosition, 0);
        int proportion = CacheManager.getConfig().getInt("proportion", 0);
        // The cached aspect setting, default 0, is applied to the player after the stream is
        // opened.
        setXYaxis(proportion);

        playStartTime = System.currentTimeMillis();
        Logger.log(TAG, "startTencentPlay:mVideoDataStruct == " + videoData.toString());
        Logger.log("ThreadPlayInvoker", "getInstance: 1 TencentVodVideoPlayer->" + IdGenerator.lastGeneratedId);
        // Each open gets a new play id. Every later upload log appends
        // IdGenerator.lastGeneratedId, so reports after this line carry the new id.
        IdGenerator.generateId(); // 重新生成一个Id
        videoData.setPlayId(IdGenerator.lastGeneratedId);
        Logger.log("ThreadPlayInvoker", "getInstance: 3 TencentVodVideoPlayer->" + IdGenerator.lastGeneratedId);
        PlayEventReporter.report("start", videoData, preparedTime - prepareStartTime, "0", false);
        PlayerSensorReporter.reportVodEvent(context, "play", videoData);
        PointWatchDurationUtils.setPlayState("play", videoData);
    }

    /**
     * Clears each listener that the two setup methods registered. releaseVideo calls it before
     * stopping the player, so the stop and release cannot trigger callbacks into a half-torn-down
     * instance.
     */
    private void releasePlayerListener() {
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
     * 计算VIP标识，并把当前清晰度转换为上报用的编码
     */
    private void updateVipAndDefinition() {
        // With videoData present, sub-content data takes priority: it supplies durationText and a
        // VIP flag built from its vipFlag or drm field. Without sub content only videoData's own
        // flag counts. The definition conversion below always runs.
        if (videoData != null) {
            if (videoData.getTencentSubContent() != null) {
                TencentSubContent subContent = videoData.getTencentSubContent();
                if (subContent != null) {
                    if (!TextUtils.isEmpty(subContent.duration)) {
                        // Sub-content duration text gets "000" appended: "2700" becomes "2700000".
                        durationText = subContent.duration + "000";
                    }
                    boolean vip1 = false;
                    if (!TextUtils.isEmpty(subContent.vipFlag)) {
                        // A non-empty flag counts as VIP when it occurs inside the text "134", so
                        // "3" counts and "2" does not.
                        if ("134".contains(subContent.vipFlag)) {
                            vip1 = true;
                        }
                    }
                    boolean vip2 = false;
                    if (!TextUtils.isEmpty(subContent.drm)) {
                        // The drm field counts the same way against the text "12".
                        if ("12".contains(subContent.drm)) {
                            vip2 = true;
                        }
                    }
                    // Either condition is enough for "1"; "0" needs both to fail.
                    if (!vip1 && !vip2) {
                        vipFlag = "0";
                    } else {
                        vipFlag = "1";
                    }
                }
            } else {
                boolean vip0 = false;
                if (!TextUtils.isEmpty(videoData.getVipFlag())) {
                    if ("134".contains(videoData.getVipFlag())) {
                        vip0 = true;
                    }
                }
                if (vip0) {
                    vipFlag = "1";
                } else {
                    vipFlag = "0";
                }
            }
        }

        // Turns stream names into report codes, for example "shd" into "3". Digits match no case,
        // so a second call leaves an already converted code unchanged, and names such as "auto" or
        // "dolby" pass through as they are.
        switch (definition) {
            case "fhd"://蓝光
                definition = "4";
                break;
            case "shd"://超高清
                definition = "3";
                break;
            case "hd"://高清
                definition = "0";
                break;
            case "sd"://标清
                definition = "1";
                break;
            case "uhd":
                definition = "5";
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * calls playVideo; that thread must have one.
     */
    class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_PLAY:
                    // Replays playback with the context, container, callback and data stored by
                    // the last playVideo.
                    restartPlay(context, container, playCallback, videoData);
                    Logger.log(TAG, "handleMessage: -------lxq------" + videoData.toString());
                    break;
                case MSG_TIMEOUT:
                    // The timeout fires only when the view manager still reports not prepared and
                    // a callback is present; otherwise the message does nothing.
                    if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared() && playCallback != null) {
                        playCallback.onTimeout(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 账号信息可用时请求腾讯播放凭证
     */
    private void checkLoginState(KttvUserInfo userInfo) {
        // Either object may be null; the account info only gates the log line below.
        VipChargeInterface vipObj = TvTencentSdk.getInstance().getVipChargeObj();
        VipChargeInterface.AccountInfo ai = vipObj == null ? null : vipObj.getAccountInfo();
        if (ai != null) {
            Logger.log(TAG, "checkKtLogin: " + ai.ktLogin);
        }

        // The key result comes back through onTimeEvent, which starts playback, or onCodeEvent,
        // which reports the error to the callback. The account info only feeds the log line.
        TencentPlayerKeyUtils.getInstance().fetchPlayerKey(this);
    }

    /**
     * Checks the input, builds the video identity and a fresh userInfo, then takes one of two
     * paths. A logged-in user waits for the asynchronous player key; any other user opens the
     * stream at once with an anonymous cookie.
     */
    private void startPlayWithCookies() {
        if (videoData == null) {
            Logger.log(TAG, "startTencentPlay: mVideoDataStruct==null");

            return;
        }
        // An empty video id stops the play with a toast and no error callback.
        if (TextUtils.isEmpty(videoData.getTencentVid())) {
            ToastUtils.makeToast(context, "参数错误，无法播放", 0).show();
            return;
        }
        KttvPlayerVideoInfo pVideoInfo = new KttvPlayerVideoInfo();
        vid = videoData.getTencentVid();
        cid = TextUtils.isEmpty(videoData.getTencentCid()) ? "" : videoData.getTencentCid().split(",")[0];
        pVideoInfo.setVid(vid);
        pVideoInfo.setPlayType(2);
        pVideoInfo.setCid(cid);

        // A new userInfo is created before the key request starts, because onTimeEvent writes the
        // cookie into it.
        userInfo = new KttvUserInfo();

        if (CacheManager.getUserStore().isLogin()) {
            checkLoginState(userInfo);
            Logger.log(TAG, "startTencentPlay: setPlayerCookies true");
            Logger.e(TAG, "startTencentPlay: setPlayerCookies true,vid:"+vid +",cid:"+cid);
        } else {
            // The anonymous cookie has empty user id and session values and main_login set to
            // "vu".
            cookieBuilder.append("vuserid=").append("");
            cookieBuilder.append(";vusession=").append("");
            cookieBuilder.append(";main_login=").append("vu");
            userInfo.setLoginCookie(cookieBuilder.toString());
            Logger.log(TAG, "startTencentPlay: not login, setPlayerCookies, " + cookieBuilder);
            Logger.e(TAG, "startTencentPlay: not login, setPlayerCookies, vid:"+vid +", cid:"+cid);
            startTencentPlay();
        }
    }

    /**
     * Uploads the start log, type "0", in one of three layouts: series content, single program, or
     * alternate data. For series content the layout is
     * "0,subId,programId,vip,definition,duration,playId", e.g. "0,s1,p1,1,3,1800000,42". Any
     * exception, such as a missing current sub content, is caught and printed.
     */
    private void uploadPlayLog() {
        try {
            StringBuilder builder = new StringBuilder(32);
            if (tencentVod != null && tencentVod.tencentContent != null) {
                updateVipAndDefinition();
                seriesSubId = tencentVod.tencentContent.seriessubId;
                programId = tencentVod.getCurrentSubContent().programId;
                Logger.log("zsyTencentVod", "definition = " + definition + " ," + durationText);
                builder.append("0,");
                builder.append(seriesSubId + ",");
                builder.append(programId + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(durationText + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                // The single-program layout leaves the series id empty and takes the VIP flag and
                // definition code from tencentVod instead of updateVipAndDefinition.
                UpLogProxy.getInstance().uploadLog(4, "0,,"
                        + subContent.programId + ","
                        + tencentVod.getVipFlag() + ","
                        + tencentVod.getDefinitionCode() + ","
                        + (subContent.duration + "000") + ","
                        + IdGenerator.lastGeneratedId
                );
            } else if (videoData != null && videoData.isAlternate()) {
                // Alternate data uses videoData's alternate id, program id and duration in seconds
                // with "000" appended.
                updateVipAndDefinition();
                builder.append("0,");
                builder.append(videoData.getAlternateId() + ",");
                builder.append(videoData.getProgramId() + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(videoData.getDuration() + "000,");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Seek-complete log, event type 1, carrying the requested seek target.
     */
    private void reportSeekComplete() {
        uploadEvent("1", seekEndTime);
    }

    /**
     * Seek log, event type 11, carrying the seek target in milliseconds.
     */
    private void reportSeek(long currentTime) {
        uploadEvent("11", currentTime);
    }

    /**
     * Pause log, event type 12, carrying the position at the time of the pause.
     */
    private void reportPause(long currentTime) {
        uploadEvent("12", currentTime);
    }

    /**
     * Buffering-start log, event type 13, carrying the position in milliseconds.
     */
    private void reportBufferStart(long currentTime) {
        uploadEvent("13", currentTime);
    }

    /**
     * Play-start log, event type 18: "18,subId,programId,duration,playId", without the VIP and
     * definition fields. Only the series and program layouts are sent; with alternate data nothing
     * is uploaded.
     */
    private void reportPlayStart() {
        try {
            if (tencentVod != null && tencentVod.tencentContent != null) {
                StringBuilder builder = new StringBuilder(32);
                updateVipAndDefinition();
                Logger.log("zsyTencentVod", "definition = " + definition + " ," + durationText);
                builder.append("18,");
                builder.append(tencentVod.tencentContent.seriessubId + ",");
                builder.append(tencentVod.getCurrentSubContent().programId + ",");
                builder.append(durationText + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, "18,,"
                        + subContent.programId + ","
                        + (subContent.duration + "000")
                        + "," + IdGenerator.lastGeneratedId
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop log, event type 3. The end time is the live position, or savedPosition when the live
     * position reads 0, or the full duration when completionState is "0". Example: a normal
     * completion with durationText "1800000" reports end time "1800000". Each branch resets
     * savedPosition.
     */
    private void reportStopLog() {
        try {
            StringBuilder builder = new StringBuilder(32);
            if (tencentVod != null && tencentVod.tencentContent != null) {
                updateVipAndDefinition();
                String endTime = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && savedPosition != 0) {
                    endTime = String.valueOf(savedPosition);
                }
                if (TextUtils.equals("0", completionState)) {
                    endTime = durationText;
                }
                savedPosition = 0;
                builder.append("3,");
                // seriesSubId and programId are read from the current content of this play.
                builder.append(tencentVod.tencentContent.seriessubId + ",");
                builder.append(tencentVod.getCurrentSubContent().programId + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(durationText + ",");
                builder.append(endTime + ",");
                builder.append(completionState + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                String endTime = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && savedPosition != 0) {
                    endTime = String.valueOf(savedPosition);
                }
                if (TextUtils.equals("0", completionState)) {
                    endTime = subContent.duration + "000";
                }
                savedPosition = 0;
                UpLogProxy.getInstance().uploadLog(4, "3,,"
                        + subContent.programId + ","
                        + tencentVod.getVipFlag() + ","
                        + tencentVod.getDefinitionCode() + ","
                        + (subContent.duration + "000") + ","
                        + endTime + ","
                        + completionState + ","
                        + IdGenerator.lastGeneratedId
                );
            } else if (videoData != null && videoData.isAlternate()) {
                updateVipAndDefinition();
                String endTime = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && savedPosition != 0) {
                    endTime = String.valueOf(savedPosition);
                }
                if (TextUtils.equals("0", completionState)) {
                    endTime = videoData.getDuration() + "000";
                }
                savedPosition = 0;
                // For alternate data the completion state is recomputed from the end time. 1790000
                // against a 1800-second duration (1800000) gives "1"; an equal value gives "0". A
                // non-numeric end time throws, so nothing is uploaded.
                if (endTime != null) {
                    int now = Integer.valueOf(endTime).intValue();
                    int total = videoData.getDuration() * 1000;
                    if (now - total < 0) {
                        completionState = "1";
                    } else {
                        completionState = "0";
                    }
                }
                builder.append("3,");
                builder.append(videoData.getAlternateId() + ",");
                builder.append(videoData.getProgramId() + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(videoData.getDuration() + "000,");
                builder.append(endTime + ",");
                builder.append(completionState + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportBufferEnd(long currentTime) {
        uploadEvent("4", currentTime);
    }

    /**
     * 上报准备完成日志，包含起播耗时
     */
    private void reportPrepared() {
        // Uploads the prepared log, event type 7. The series layout adds the history position and
        // the startup time, e.g. "7,s1,p1,0,0,1800000,0,2500,42"; the program layout sends the
        // shorter form and alternate data sends nothing.
        Logger.log(TAG, "tencentLogUp47: --------lxq--------------");
        try {
            if (tencentVod != null && tencentVod.tencentContent != null) {
                StringBuilder builder = new StringBuilder(32);
                updateVipAndDefinition();
                builder.append("7,");
                builder.append(tencentVod.tencentContent.seriessubId + ",");
                builder.append(tencentVod.getCurrentSubContent().programId + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(durationText + ",");
                builder.append(videoData.getHistoryPosition() + ",");
                builder.append((preparedTime - prepareStartTime) + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, "7,,"
                        + subContent.programId + ","
                        + tencentVod.getVipFlag() + ","
                        + tencentVod.getDefinitionCode() + ","
                        + (subContent.duration + "000") + ","
                        + IdGenerator.lastGeneratedId
                );
            }
        } catch (Exception e) {
            Logger.log(TAG, "tencentLogUp47: --------lxq-----Exception--------");
            e.printStackTrace();
        }
    }

    /**
     * Shared layout for the short event logs:
     * "type,subId,programId,vip,definition,duration,time,playId". The program layout omits the
     * time field.
     */
    private void uploadEvent(String eventType, long enterTime) {
        try {
            if (tencentVod != null && tencentVod.tencentContent != null) {
                StringBuilder builder = new StringBuilder(32);
                updateVipAndDefinition();
                builder.append(eventType);
                builder.append(",");
                builder.append(tencentVod.tencentContent.seriessubId);
                builder.append(",");
                builder.append(tencentVod.getCurrentSubContent().programId);
                builder.append(",");
                builder.append(vipFlag);
                builder.append(",");
                builder.append(definition);
                builder.append(",");
                builder.append(durationText);
                builder.append(",");
                builder.append(enterTime);
                builder.append(",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, eventType
                        + ",," + subContent.programId + ","
                        + tencentVod.getVipFlag() + ","
                        + tencentVod.getDefinitionCode() + ","
                        + (subContent.duration + "000") + ","
                        + IdGenerator.lastGeneratedId);
            } else if (videoData != null && videoData.isAlternate()) {
                // Copies tencentVod's current sub content into videoData first, so
                // updateVipAndDefinition reads that content's duration and flags.
                if (tencentVod != null) {
                    TencentSubContent subContent = tencentVod.getCurrentSubContent();
                    videoData.setTencentSubContent(subContent);
                }
                StringBuilder builder = new StringBuilder(32);
                updateVipAndDefinition();
                builder.append(eventType + ",");
                builder.append(videoData.getAlternateId() + ",");
                builder.append(videoData.getProgramId() + ",");
                builder.append(vipFlag + ",");
                builder.append(definition + ",");
                builder.append(videoData.getDuration() + "000,");
                builder.append(enterTime + ",");
                builder.append(IdGenerator.lastGeneratedId);
                builder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resume log, event type 2, carrying the live position.
     */
    private void reportResume() {
        uploadEvent("2", getCurrentPosition());
    }

    /**
     * Uploads an ad log of type 6 that holds only the series id, the program id and the ad id
     * type. "before" with ids s1 and p1 gives "0,s1,p1,,,,before,,". For alternate data both ids
     * stay empty.
     */
    private void reportAdEvent(String idType) {
        try {
            String mSharesubId = "";
            String mSharepgmId = "";
            if (tencentVod != null && tencentVod.tencentContent != null) {
                mSharesubId = tencentVod.tencentContent.seriessubId;
                mSharepgmId = tencentVod.getCurrentSubContent().programId;
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                mSharepgmId = subContent.programId;
            }
            StringBuilder builder = new StringBuilder(32);
            builder.append("0,");
            builder.append(mSharesubId + ",");
            builder.append(mSharepgmId + ",");
            builder.append(",");
            builder.append(",");
            builder.append(",");
            builder.append(idType + ",");
            builder.append(",");
            builder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the player speed, optionally with a toast. 1f shows the normal-speed message; any other
     * ratio, e.g. 1.5, is printed into the multi-speed message as it is. Nothing happens without a
     * player.
     */
    public void applySpeedRatio(float ratio, boolean toast) {
        if (mediaPlayer != null) {
            if (toast) {
                if (ratio == 1f) {
                    ToastUtils.makeToast(context, "已切为原速播放", 0).show();
                } else {
                    ToastUtils.makeToast(context, "已切换为" + ratio + "倍速播放，若设备能力限制播放效果请切回 1 倍速", 0).show();
                }
            }
            mediaPlayer.setPlaySpeedRatio(ratio);
        }
    }

    /**
     * Answers the same question as isADPlaying, by asking the SDK whether an ad is running; false
     * when there is no player.
     */
    @Override
    public boolean isAdActive() {
        Logger.log(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public void releaseVideo() {
        // The superclass release runs first, while every field here is still set.
        super.releaseVideo();
        Logger.log(TAG, "releaseVideo------------->start!");

        vipChargingFlag = false;
        stopTime = System.currentTimeMillis();
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr != null) {
            // Pairs with notifyAppToFront in playVideo.
            sdkMgr.notifyAppToBack();
        }
        if (videoData != null) {
            long playTime = 0;
            if (playStartTime != 0) {
                playTime = System.currentTimeMillis() - playStartTime;
            }
            // The stop event reports the time since the last start, or 0 if playback never
            // started.
            PlayEventReporter.report("stop", videoData, playTime, "0", false);
            videoData.setCurrentPosition(getCurrentPosition() / 1000 + "");
            PlayerSensorReporter.reportVodEvent(context, "stop", videoData);
            PointWatchDurationUtils.setPlayState("stop", videoData);
        }

        if (mediaPlayer != null) {
            // The stop log reads the live position from mediaPlayer, so it must run before the
            // player is stopped and released.
            reportStopLog();
            // Listeners are detached before stop and release, so no SDK callback reaches the
            // fields cleared below.
            releasePlayerListener();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Clearing the shared instance makes the next getInstance return a new object; this one
        // stays unusable because context and videoData become null.
        instance = null;
        playCallback = null;
        if (handler != null) {
            // Drops a pending timeout or restart message before the handler is discarded.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        tencentVod = null;

        // Resets the container that playVideo filled: removes the video view, the background and
        // the keep-screen-on flag.
        if (container != null) {
            container.setBackground(null);
            container.setKeepScreenOn(false);
            container.removeAllViews();
        }
        container = null;
        context = null;
        videoData = null;
    }

    @Override
    public boolean stopVideo() {
        Logger.log(TAG, "stopVideo: ");
        stopTime = System.currentTimeMillis();
        if (videoData != null) {
            long playTime = 0;
            if (playStartTime != 0) {
                playTime = System.currentTimeMillis() - playStartTime;
            }
            PlayEventReporter.report("stop", videoData, playTime, "0", false);
            videoData.setCurrentPosition(getCurrentPosition() / 1000 + "");
            PlayerSensorReporter.reportVodEvent(context, "stop", videoData);
            PointWatchDurationUtils.setPlayState("stop", videoData);
        }
        if (mediaPlayer == null) {
            return false;
        } else {
            try {
                // The position is saved before stop, because reportStopLog falls back to it when
                // the player later reads 0.
                savedPosition = mediaPlayer.getCurrentPosition();
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mediaPlayer != null) {
            return mediaPlayer.onKeyEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onTimeEvent(long vuserid, String vusession) {
        userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
        cookieBuilder.append("vuserid=").append(vuserid);
        cookieBuilder.append(";vusession=").append(vusession);
        cookieBuilder.append(";main_login=vu");
        Logger.log(TAG, "### openMediaPlayer cookie set");
        userInfo.setLoginCookie(cookieBuilder.toString());
        startTencentPlay();
    }

    @Override
    public void onCodeEvent(int errorCode, String msg) {
        Logger.e(TAG, "onGetVuidAndKeyFailed: failedCode = " + errorCode + " failedMsg = " + msg);
        // Failures are logged and reported to the callback as an error. Code 10000 is logged as a
        // token failure and all others as a credential failure.
        if (10000 == errorCode) {
            Logger.e(TAG, "获取腾讯token失败");
        } else {
            Logger.e(TAG, "获取腾讯播放凭证失败，错误码：" + errorCode);
        }
        // The code is passed on as text, e.g. 10000 becomes "10000", and reported on the main
        // thread only while a callback is still set.
        final String code = String.valueOf(errorCode);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (playCallback != null) {
                    notifyError(playCallback, code);
                }
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (netVideoInfo != null && netVideoInfo.getDuration() != 0) {
            return netVideoInfo.getDuration() * 1000;
        }
        if (mediaPlayer != null) {
            return (int) mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isADPlaying() {
        Logger.log(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        Logger.log(TAG, "isPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean playVideo(Context context, FrameLayout container, PlayerEventListener iPlayCallBackEvent, VideoDataStruct data) {
        Logger.log(TAG, "playVideo: ");
        handler = new PlayerHandler();
        bindVideoData(data);
        // A null callback leaves the previous callback in place instead of clearing it.
        if (iPlayCallBackEvent != null) {
            this.playCallback = iPlayCallBackEvent;
        }
        this.context = context;
        this.container = container;
        if (this.container != null) {
            this.container.setBackground(null);
        }
        this.videoData = data;
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        try {
            // Seeds the definition from the view manager's choice: "sd" gives "1", anything else
            // or no choice gives "0".
            if (tencentVod != null && tencentVod.definitionData != null) {
                if (TextUtils.equals(tencentVod.definitionData.getDefinition(), "sd")) {
                    definition = "1";
                } else {
                    definition = "0";
                }
            } else {
                definition = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TvTencentSdk.getInstance().initPlayerSdk();
        TvTencentSdk.getInstance().callProxyFunction("cfgPlayOpenDefSwitch", "open");
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        // Without an SDK manager the callback gets error "61006" and the play is abandoned.
        if (sdkMgr == null) { // 检查app是否初始化了sdk
            Logger.log(TAG, "sdkMgr:null");
            notifyError(iPlayCallBackEvent, "61006");
            return false;
        }
        sdkMgr.notifyAppToFront();
        KttvIAdConfig config = sdkMgr.getAdConfig();
        if (config != null) {
            // Enables the VIP countdown in the ad config and installs a service handler whose
            // callbacks do nothing.
            config.setEnableVipCountdown(true);
            config.setAdServiceHandler(new KttvIAdConfig.KttvIAdTadServiceHandler() {
                @Override
                public void onTadStatusUpdate(String s) {

                }

                @Override
                public void updateCountDownPosition(int i, long l) {

                }
            });
        }
        final KttvIProxyFactory factory = sdkMgr.getProxyFactory();

        KttvIVideoViewBase vvh = factory.createVideoView();
        // The container turns opaque black when the surface is created and transparent when it is
        // destroyed.
        vvh.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceChanged(Object surfaceObject) {
                Logger.log(TAG, "onSurfaceChanged -" + surfaceObject);

            }

            @Override
            public void onSurfaceCreated(Object surfaceObject) {
                Logger.log(TAG, "onSurfaceCreated -" + surfaceObject);
                if (TencentVodVideoPlayer.this.container != null) {
                    TencentVodVideoPlayer.this.container.setBackgroundColor(0xff000000);
                }
            }

            @Override
            public void onSurfaceDestroy(Object surfaceObject) {
                Logger.log(TAG, "onSurfaceDestroy -" + surfaceObject);
                if (TencentVodVideoPlayer.this.container != null) {
                    TencentVodVideoPlayer.this.container.setBackgroundColor(0x00000000);
                }
            }
        });
        // If the factory returns no player, playVideo returns false without an error callback, and
        // the container stays as it was.
        mediaPlayer = factory.createMediaPlayer(vvh);
        if (mediaPlayer == null) {
            Logger.log(TAG, "create media player failed.");
            return false;
        }

        if (this.container != null) {
            this.container.setKeepScreenOn(true);
            // The SDK video view is attached to the container before the stream opens.
            this.container.addView(vvh.translateView());
        }
        // Listeners are registered before startPlayWithCookies, because opening the stream can
        // trigger preparing, ad and info callbacks.
        setupPlayerListeners();
        setupAdListeners();

        // Stops a video or ad still running on the new player before the new stream is opened.
        if (mediaPlayer.isPlaying() || mediaPlayer.isPlayingAD()) {
            mediaPlayer.stop();
        }
        startPlayWithCookies();
        return true;
    }

    @Override
    public boolean pauseVideo() {
        stopTime = System.currentTimeMillis();
        PlayEventReporter.report("pause", videoData, stopTime - playStartTime, "0", false);
        if (context != null) {
            videoData.setCurrentPosition(getCurrentPosition() / 1000 + "");
            PlayerSensorReporter.reportVodEvent(context, "pause", videoData);
        }
        PointWatchDurationUtils.setPlayState("pause", videoData);
        Logger.log(TAG, "pauseVideo: ");
        if (mediaPlayer == null) {
            return false;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            reportPause(getCurrentPosition());
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(int msc) {
        seekPositionText = String.valueOf(msc);
        if (mediaPlayer != null) {
            Logger.log(TAG, "seekTo------------->seekTo:" + msc);
            mediaPlayer.seekTo(msc);
            long timeMsc = msc;
            seekEndTime = timeMsc;
            Logger.log(TAG, "seek: -----------endTime=" + timeMsc);
            PlayEventReporter.report("seekTo", videoData, timeMsc, "0", false);
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target != null && target.getPlayerObj() != null) {
                // The target is formatted for both the sensor player object and the sensor target
                // itself.
                target.getPlayerObj().putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) timeMsc));
                target.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) timeMsc));
            }
            videoData.setCurrentPosition(getCurrentPosition() / 1000 + "");
            PlayerSensorReporter.reportVodEvent(context, "seekTo", videoData);
            PointWatchDurationUtils.setPlayState("seekTo", videoData);
            start();
            reportSeek(timeMsc);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {
    }

    @Override
    public void setDataSource(String url) {
        Logger.log(TAG, "setDataSource: definition=" + url);
        definition = url;

        if (mediaPlayer != null) {
            mediaPlayer.switchDefinition(url);
        }
        if (!TextUtils.isEmpty(url) && netVideoInfo != null && netVideoInfo.getDefinitionList() != null) {
            for (int i = 0; i < netVideoInfo.getDefinitionList().size(); i++) {
                if (url.equals(netVideoInfo.getDefinitionList().get(i).getDefn())) {
                    ISensorTarget target = SensorDataSdk.getSensorTarget(context);
                    if (target != null && target.getPlayerObj() != null) {
                        target.getPlayerObj().putValue("definition", netVideoInfo.getDefinitionList().get(i).getDefnRate());
                    }
                }
            }
        }
    }

    @Override
    public void setPlaySpeedRatio(float gears) {
        // User-initiated speed changes show a toast; the restore in onVideoPrepared does not.
        applySpeedRatio(gears, true);
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        Logger.log(TAG, "setVideoSilent: " + isSilent);
        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(isSilent);
        }
    }

    @Override
    public void setVideoSize(int displayAspectRatio) {
        Logger.log(TAG, "setVideoSize: ");
    }

    @Override
    public void setXYaxis(int displayAspectRatio) {
        if (mediaPlayer != null) {
            mediaPlayer.setXYaxis(displayAspectRatio);
        }
    }

    @Override
    public boolean start() {
        Logger.log(TAG, "start: ");
        if (mediaPlayer == null) {
            return false;
        }
        videoData.isResume = true;
        playStartTime = System.currentTimeMillis();
        if (mediaPlayer.isPausing()) {
            PlayEventReporter.report("playContinue", videoData, preparedTime - prepareStartTime, "0", false);
            videoData.setCurrentPosition(getCurrentPosition() / 1000 + "");
            PlayerSensorReporter.reportVodEvent(context, "playContinue", videoData);
            PointWatchDurationUtils.setPlayState("playContinue", videoData);
        }
        if (!mediaPlayer.isPlaying()) {
            reportResume();
            mediaPlayer.start();
            return true;
        }
        return false;
    }

    @Override
    public void playHeartbeat() {
        PlayHeartbeatHelper.sendHeartbeat(this);
    }
}
