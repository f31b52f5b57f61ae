/*
 * Wraps one video frame, a loading spinner, a centre hint, the bottom seek bar and a component
 * layer, and routes the plays shown here through play(VideoDataStruct), which releases the
 * previous player and starts TencentLiveVideoPlayer or TencentVodVideoPlayer with one shared event
 * listener. The content entry points (series, episodes, programmes, races, short videos,
 * carousels, live) either build the play data themselves or hand a task to setPlayTask, and the
 * task or a controller later calls back into this view. The PlayerViewConfig taken from
 * PlayerConfigCache is the state shared with the container: positions, prepared flag, live info
 * and callbacks live there. Handler ticks drive the seek-bar progress and the live try-see count;
 * release stops everything and leaves the view unusable.
 */
package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.OnClickInterceptor;
import com.renrofen.TencentManager;
import com.renrofen.VideoPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.TimeUtil;
import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.Request;
import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.BaseDataContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.service.IAlternateRetro;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.OnPlayerStateChange;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.widget.KeyListener;
import com.renrofen.player.PlayerObservable;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.plugin.player.menu.PlayerConfigCache;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.PlaylistState;
import com.renrofen.plugin.player.player.ShortVideoController;
import com.renrofen.plugin.player.player.base.BasePlayer2;
import com.renrofen.plugin.player.player.base.TencentLiveVideoPlayer;
import com.renrofen.plugin.player.player.base.TencentVodVideoPlayer;
import com.renrofen.plugin.player.player.component.ComponentManager;
import com.renrofen.plugin.player.player.component.impl.LiveRightComponentWindow;
import com.renrofen.plugin.player.player.component.impl.YGBottomComponentWindow;
import com.renrofen.plugin.player.player.live.LivePlayerPresenter;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.multivod.MultiVodPresenter;
import com.renrofen.plugin.player.player.task.AdPlayTask;
import com.renrofen.plugin.player.player.task.ContentPlayTask;
import com.renrofen.plugin.player.player.task.MddVodController;
import com.renrofen.plugin.player.player.tencent.BaseTencentTask;
import com.renrofen.plugin.player.player.tencent.FeedbackLayout;
import com.renrofen.plugin.player.player.tencent.TencentBottomPopupController;
import com.renrofen.plugin.player.player.tencent.TencentItemCallback;
import com.renrofen.plugin.player.player.tencent.LiveTask;
import com.renrofen.plugin.player.player.tencent.TencentProgramTask;
import com.renrofen.plugin.player.player.tencent.TencentShortVideoItem;
import com.renrofen.plugin.player.player.tencent.TencentVodController;
import com.renrofen.plugin.player.player.tencent.TencentVodTask;
import com.renrofen.plugin.usercenter.view.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The player view behind every play: full screen in NewTvPlayerV2Activity and
 * FullScreenPlayerActivity, small in detail and special pages. It plays through the Tencent
 * players (on demand and live); the controllers (Tencent episodes, Maiduidui, races, short videos,
 * live) and the ad tasks drive it. Keys come from NewTVLauncherPlayerViewManager.
 */
public class NewTVLauncherPlayerView extends FrameLayout implements VideoPlayer {
    private static final String TAG = "NewTVLauncherPlayerView";
    /**
     * Each LEFT or RIGHT press in full screen moves 10 s, clamped to the video's bounds.
     */
    private static final int SEEK_STEP_MS = 10_000;
    /**
     * Try-see time is counted in 1 s steps, and only while the player reports playing.
     */
    private static final long TRY_SEE_TICK_MS = 1000;

    /**
     * Every tick and delayed full-screen entry is posted here, so release can clear them all at
     * once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be the container's cached config, so its fields outlive this view and a later player in
     * the same container sees them.
     */
    private final PlayerViewConfig config;
    private final VideoFrameLayout videoFrame;
    private final ProgressBar loadingView;
    private final TextView hintView;
    private final NewTVLauncherPlayerSeekbar seekBar;
    private final ComponentManager components;
    /**
     * The same instance is given to each controller built here (TencentVodController,
     * MddVodController, TencentBottomPopupController), so a definition change is seen by all of
     * them.
     */
    private final DefinitionData definitionData = new DefinitionData();
    /**
     * Asked in order before the view's own key handling; the first to return true ends the
     * dispatch.
     */
    private final List<KeyListener> keyListeners = new ArrayList<>();
    private final List<ScreenListener> screenListeners = new ArrayList<>();
    private final List<IPlayProgramsCallBackEvent> programListeners = new ArrayList<>();

    private TencentVodController tencentVod;
    private MddVodController mddVod;
    private MultiVodPresenter multiVod;
    private ShortVideoController shortVideoVod;
    private LivePlayerPresenter livePresenter;

    /**
     * The player of the current play, or null between plays; control methods test its type before
     * each call, so with no player they do nothing.
     */
    private BasePlayer2 player;
    /**
     * The data last passed to play; releasePlayer does not clear it, so isLiving, goToBuy and
     * playNext still read it after the player is gone.
     */
    private VideoDataStruct playing;
    /**
     * Held as Object because tasks of several kinds land here; releaseTask destroys only a
     * BaseTencentTask or an AdPlayTask, and any other task is simply dropped.
     */
    private Object playTask;
    private LiveListener liveListener;
    private FreeDurationListener freeDurationListener;
    private OnPlayerStateChange stateChange;
    private OnClickInterceptor clickInterceptor;
    private ChangeAlternateListener changeAlternateListener;
    private FeedbackLayout feedbackLayout;

    /**
     * needGoToBuy is set when try-see ends or a purchase is asked for; OK in full screen then
     * opens the purchase instead of resuming, until clearBuyType resets it.
     */
    private boolean released, paused, inH5, fromFullScreen, isEnd, hideType, needGoToBuy, unshowLoadBack;
    private boolean videoPlayNext, onlyPlayFirst, silent, definitionSwitching;
    /**
     * videoState is the last status from updatePlayStatus or setCurrentVideoState and goes to
     * stateChange with each state change.
     */
    private int showingView, videoState;
    private String programName = "", adEventTip = "", adEventContent = "", monitorUUID;
    private List<String> adClick;
    /**
     * Live try-see in ms: used grows toward limit, and a limit of 0 means no try-see is running.
     */
    private long trySeeUsedMs, trySeeLimitMs;

    private final Runnable trySeeTick = new Runnable() {
        @Override
        public void run() {
            checkTrySee();
        }
    };

    /**
     * Posted by every onPrepared and then reposting itself each second, until releasePlayer or
     * release removes it.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && isPlaying()) {
                seekBar.setProgress(getCurrentPosition(), getDuration());
            }
            // Reposts even while paused, so the bar picks up again after a resume with no new
            // post.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * One listener for every play; play passes it to whichever player it starts.
     */
    private final PlayerEventListener eventListener = new PlayerEventListener() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> programInfo) {
            stopLoading();
            config.setPrepared(true);
            config.prepared = true;
            dispatchPlayerPrepared();
            if (player != null) {
                player.startHeartbeat();
            }
            // Silence asked for before the player opened is applied now that it has.
            if (silent) {
                setVideoSilent(true);
            }
            if (config.lifeCallback != null) {
                config.lifeCallback.onStartPlay();
            }
            // A live start is told here; LivePlayView's life callback tells its listener of a
            // programme start.
            if (liveListener != null && isLiving()) {
                liveListener.onStart();
            }
            // The try-see count is armed only once prepared, so loading time is not charged
            // against the free time.
            startTrySee();
            // Removed first, so a second prepare does not start a second ticking chain.
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }

        @Override
        public void onAdStartPlaying() {
            if (config.lifeCallback != null) {
                config.lifeCallback.onAdStartPlay();
            }
        }

        @Override
        public void onError(int errorId, int what, String msg) {
            NewTVLauncherPlayerView.this.onError(getContext(), String.valueOf(what), msg);
        }

        @Override
        public void changePlayWithDelay(int changePlayTime, String changePlayTitle) {
            setHintText(changePlayTitle);
        }

        @Override
        public void onCompletion(int preOrGoneNext) {
            // Stops the try-see count before playNext chooses what follows.
            handler.removeCallbacks(trySeeTick);
            playNext();
        }

        @Override
        public void onTimeout(int type) {
            NewTVLauncherPlayerView.this.onError(getContext(), "61005", "播放超时");
        }

        @Override
        public void onJumpToDetail(int eventType, List<String> localplayurl, String programId, String playPosition) {
            setClick(localplayurl);
        }

        @Override
        public void switchLive(VideoDataStruct datas) {
            // A source switch replays through play, which releases the current player first.
            play(datas);
        }

        @Override
        public void onVideoBufferStart(String currentPlayUrl) {
            startLoading();
        }

        @Override
        public void onVideoBufferEnd(String progrmaCode) {
            stopLoading();
        }

        @Override
        public void onPlayerVipCharge() {
            goToBuy(false);
        }
    };

    public NewTVLauncherPlayerView(Context context) {
        this(null, context);
    }

    /**
     * The parent's config (PlayerConfigCache) says how this player shows: its size, whether it
     * starts full screen, its callbacks.
     */
    public NewTVLauncherPlayerView(ViewGroup parent, Context context) {
        super(context);
        // A container with a cached config shares it; otherwise this view gets a fresh one.
        PlayerViewConfig cached = parent != null && PlayerConfigCache.hasConfig(parent)
                ? PlayerConfigCache.getConfig(parent, null) : null;
        config = cached != null ? cached : new PlayerViewConfig();
        config.parentViewGroup = parent;
        // The config is kept per container: a new player there starts out of full screen.
        config.isFullScreen = false;
        setBackgroundColor(Color.BLACK);
        // A player whose focus UI is its host's (useRemoteBg, PlayerHelper.createPlayerNotFocusable) takes no focus.
        setFocusable(!config.useRemoteBg);
        videoFrame = new VideoFrameLayout(context);
        addView(videoFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        config.videoFrameLayout = videoFrame;
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(hintView, hintParams);
        seekBar = new NewTVLauncherPlayerSeekbar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        seekBar.setVisibility(GONE);
        FrameLayout componentLayer = new FrameLayout(context);
        componentLayer.setId(View.generateViewId());
        // A generated id, and the ComponentManager shows its windows inside this layer at the end
        // edge.
        addView(componentLayer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        components = new ComponentManager(componentLayer);
        // The spinner stays hidden until a play starts.
        stopLoading();
        // Registers with NewTVLauncherPlayerViewManager; release takes it off again.
        NewTVLauncherPlayerViewManager.getInstance().setPlayerView(this);
    }

    // ---------------------------------------------------------------- parts

    public DefinitionData getDefinitionData() {
        return definitionData;
    }

    public TencentVodController getTencentVod() {
        // Built on first use and kept; until then tencentVod stays null, which playNext, getIndex,
        // stopPlay and key handling read as no episodes in play.
        if (tencentVod == null) {
            tencentVod = new TencentVodController(this, definitionData);
        }
        return tencentVod;
    }

    public MddVodController getMddVod() {
        return mddVod;
    }

    public MultiVodPresenter getMultiVod() {
        return multiVod;
    }

    public ShortVideoController getShortVideoVod() {
        return shortVideoVod;
    }

    @Override
    public PlayerViewConfig getDefaultConfig() {
        return config;
    }

    public FrameLayout getPlayerVideoFrameLayout() {
        // Null once released, so callers cannot attach video to a dead view.
        return released ? null : videoFrame;
    }

    public LiveListener getmLiveListener() {
        return liveListener;
    }

    public boolean getInH5() {
        return inH5;
    }

    public boolean getNeedGoToBuy() {
        return needGoToBuy;
    }

    public String getProgramName() {
        return programName;
    }

    public VideoDataStruct getPlaying() {
        return playing;
    }

    // ---------------------------------------------------------------- the one way to play

    /**
     * Plays one item: live items on the Tencent live player, the rest on the Tencent on-demand
     * player. A try-see item the user has not bought stops at its free time.
     */
    public void play(VideoDataStruct data) {
        // Null data or a released view does nothing.
        if (data == null || released) {
            return;
        }
        // With the player library not loaded, shows loading, starts the load, and calls play again
        // with the same data on success; a failure shows error 61006.
        if (!TencentManager.getInstance().isInitializedTencent()) {
            startLoading();
            TencentManager.getInstance().initTencent(getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    play(data);
                }

                @Override
                public void onLoadFailed() {
                    onError(getContext(), "61006", "播放器加载失败");
                }
            });
            return;
        }
        // The previous player and both ticks go before any new state is set.
        releasePlayer();
        describe(data);
        // playing changes before the player starts, so isLiving already answers for the new item
        // during start-up.
        playing = data;
        hintView.setVisibility(GONE);
        // Prepared stays false until eventListener.onPrepared sets it again.
        config.setPrepared(false);
        config.prepared = false;
        config.isLiving = data.isLive();
        // The wider code from playTypeOf goes into the config; the data's own playType is left as
        // it was.
        config.playType = playTypeOf(data);
        config.playIndex = data.getCurrentIndex();
        config.playPosition = data.getHistoryPosition();
        // Replaced only when the data has live info, so an on-demand play keeps the last channel's
        // info in the config.
        if (data.liveInfo != null) {
            config.liveInfo = data.liveInfo;
        }
        startLoading();
        // The live flag alone picks the player.
        if (data.isLive()) {
            TencentLiveVideoPlayer live = TencentLiveVideoPlayer.getInstance();
            player = live;
            live.playVideo(getContext(), videoFrame, eventListener, data);
        } else {
            TencentVodVideoPlayer vod = TencentVodVideoPlayer.getInstance();
            player = vod;
            vod.playVideo(getContext(), videoFrame, eventListener, data);
        }
        // Tells stateChange and PlayerObservable that a play has begun, before it is prepared.
        notifyStateChange(true);
    }

    /**
     * The programme types and TV show the play reports name, from the content being played.
     */
    private void describe(VideoDataStruct data) {
        TencentContent tc = data.getTencentContent();
        // A type set earlier is kept; the Tencent content fills it only when empty.
        if (data.getType() == null && tc != null) {
            data.setType(tc.typeName);
            data.setProgramClass(tc.subType);
        }
        Content series = config.programSeriesInfo;
        // Only a TV or TX-TV series names the TV show; any other series leaves those fields as
        // they were.
        if (series != null && ("TV".equals(series.getContentType()) || "TX-TV".equals(series.getContentType()))) {
            data.setTvShowID(series.getContentID());
            data.setTvShowName(series.getTitle());
        }
    }

    /**
     * What the menus and ads go by: 1 live, 4 Tencent episode, 7 race, 8 short video, 9 Maiduidui.
     */
    private static int playTypeOf(VideoDataStruct data) {
        // Tested in this order, so a live item that also carries race content still counts as live
        // (1); with nothing matched the result is 0.
        if (data.isLive()) return 1;
        if (data.isShortVideo()) return 8;
        if (data.getRaceContent() != null) return 7;
        if (data.getMaiduiduiContent() != null) return 9;
        if (data.getTencentContent() != null || data.getTencentSubContent() != null) return 4;
        return 0;
    }

    /**
     * A new task (pre-roll ad, VIP check, then play) replaces the running one.
     */
    public void setPlayTask(Object task) {
        // The running task is released before the new one is kept, so at most one task is held.
        releaseTask();
        playTask = task;
    }

    private void releaseTask() {
        if (playTask instanceof BaseTencentTask) {
            ((BaseTencentTask) playTask).destroy();
        } else if (playTask instanceof AdPlayTask) {
            ((AdPlayTask) playTask).release2();
        }
        playTask = null;
    }

    public void releasePlayer() {
        // Both ticks stop first, so neither runs against a player that is going.
        handler.removeCallbacks(trySeeTick);
        handler.removeCallbacks(progressTick);
        // The try-see time used so far is saved before the player goes.
        saveTrySee();
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).releaseVideo();
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).release();
        }
        player = null;
        // Clears whatever the player put in the frame, so the next play starts on an empty one.
        videoFrame.removeAllViews();
    }

    public void releaseAdPlay() {
        releaseTask();
    }

    private void playNext() {
        // Order matters: a carousel refetches its list, onlyPlayFirst ends everything, then the
        // item's own controller is chosen by what the finished item was, then live, then episodes,
        // else all is complete.
        if (playing != null && playing.isAlternate()) {
            playAlternate(config.alternateID, null, null, null);
        } else if (onlyPlayFirst) {
            allComplete(false, "播放结束");
        } else if (shortVideoVod != null && playing != null && playing.isShortVideo()) {
            shortVideoVod.playNext();
        } else if (multiVod != null && playing != null && playing.getRaceContent() != null) {
            multiVod.playNext();
        } else if (mddVod != null && playing != null && playing.getMaiduiduiContent() != null) {
            mddVod.playNext();
        } else if (isLiving()) {
            if (liveListener != null) liveListener.onComplete();
        } else if (tencentVod != null) {
            tencentVod.playNext();
        } else {
            allComplete(false, "播放结束");
        }
    }

    // ---------------------------------------------------------------- on demand

    @Override
    public void setSeriesInfo(String sidx) {
        // A JSON Content; a null parse result is ignored by the overload below.
        setSeriesInfo(com.renrofen.util.JsonUtils.fromJson(sidx, Content.class));
    }

    @Override
    public void setSeriesInfo(Content content) {
        if (content == null) {
            return;
        }
        config.programSeriesInfo = content;
        // The playlist state is made once and then only given new content.
        if (config.playCenter == null) {
            config.playCenter = new PlaylistState();
        }
        config.playCenter.setContent(content);
    }

    /**
     * Plays the CMS series or programme set by setSeriesInfo from episode subsidx at position
     * (ms). The episodes go through the Tencent episode controller, which brings the pre-roll,
     * the menus and the play history.
     */
    @Override
    public void playSingleOrSeries(int subsidx, int position) {
        Content content = config.programSeriesInfo;
        // With no series set, shows error 61001.
        if (content == null) {
            showProgramError();
            return;
        }
        if (config.playCenter != null) {
            config.playCenter.setIndex(subsidx);
        }
        // needPay is passed as false, so the episode controller's trySee becomes false for this
        // play.
        playTencentVideo(toTencentContent(content), subsidx, position, false, config.playerCallback);
    }

    /**
     * Plays episode index of series from position (ms), the way playSingleOrSeries does.
     */
    public void playProgramSeries(Content series, boolean single, int index, int position, boolean autoPlay, boolean fromMenu) {
        setSeriesInfo(series);
        playSingleOrSeries(index, position);
    }

    /**
     * The CMS content as the Tencent episode controller reads it: a programme is its own single
     * episode, a series lists its episodes. Video ids are the CMS content UUIDs.
     */
    static TencentContent toTencentContent(Content content) {
        TencentContent tc = new TencentContent();
        tc.contentType = content.getContentType();
        tc.seriessubId = content.getContentID();
        tc.coverId = content.getContentUUID();
        tc.title = content.getTitle();
        tc.description = content.getDescription();
        tc.newPicHz = content.getHImage();
        tc.newPicVt = content.getVImage();
        tc.typeName = content.getVideoType();
        tc.subType = content.getVideoClass();
        tc.tag = content.getTags();
        tc.vipFlag = content.getVipFlag();
        tc.vipProductId = content.getVipProductId();
        tc.subData = new ArrayList<>();
        // PG and CP contents are single items even when they list data; any other type with sub
        // contents gets one episode each. Example: a series of 3 sub contents gives subData of 3,
        // each with its sub content's UUID as vid.
        if (content.getData() != null && !content.getData().isEmpty()
                && !"PG".equals(content.getContentType()) && !"CP".equals(content.getContentType())) {
            for (SubContent sub : content.getData()) {
                TencentSubContent ts = new TencentSubContent();
                ts.vid = sub.getContentUUID();
                ts.programId = sub.getContentID();
                ts.title = sub.getTitle();
                ts.vipFlag = sub.getVipFlag();
                ts.contentType = sub.getContentType();
                ts.duration = sub.getDuration();
                tc.subData.add(ts);
            }
        } else {
            TencentSubContent ts = new TencentSubContent();
            ts.vid = content.getContentUUID();
            ts.programId = content.getContentID();
            ts.title = content.getTitle();
            ts.vipFlag = content.getVipFlag();
            ts.contentType = content.getContentType();
            ts.duration = content.getDuration();
            tc.subData.add(ts);
        }
        return tc;
    }

    @Override
    public void playTencentVideo(TencentContent content, int offset, int level, boolean needPay, PlayerCallback callback) {
        playTencentVideo(content, offset, level, needPay, callback, false);
    }

    /**
     * Episode offset of content from level ms: a task checks VIP and plays the pre-roll first.
     */
    @Override
    public void playTencentVideo(TencentContent content, int offset, int level, boolean needPay, PlayerCallback callback, boolean connectPreview) {
        if (content == null || released) {
            return;
        }
        // A null callback keeps the one already in the config.
        if (callback != null) {
            config.playerCallback = callback;
        }
        TencentVodController vod = getTencentVod();
        vod.tencentContent = content;
        vod.playerCallback = config.playerCallback;
        // Stored on the controller because the task calls back later through
        // playTencentVideo(TencentVodTask), which reads it from there.
        vod.trySee = needPay;
        startLoading();
        // Loading shows until the task calls back; the episode does not start here.
        setPlayTask(new TencentVodTask(content, offset, level, true, config.playerCallback, this, false));
    }

    /**
     * The task's pre-roll is over: the controller checks the episode and plays it.
     */
    public void playTencentVideo(TencentVodTask task) {
        // The trySee saved by the overload above is read here, not passed by the task.
        getTencentVod().playTencentEpisode(task.content, task.subIndex, task.startTime, getTencentVod().trySee, task.playerCallback);
    }

    @Override
    public void playTencentVideo(String url) {
        // A bare url is played as the vid of an on-demand item.
        VideoDataStruct data = new VideoDataStruct();
        data.setTencentVid(url);
        data.setDataSource(1);
        play(data);
    }

    @Override
    public void playTencentRank(TencentContent mContents, int index, PlayerCallback listener) {
        playTencentVideo(mContents, index, 0, false, listener);
    }

    public void playTencentRank(TencentShortVideoItem item) {
        getTencentVod().playShortVideo(item.getIndex());
    }

    @Override
    public void playTencentHighlight(TencentContent item, int position, PlayerCallback callback) {
        getTencentVod().playHighlightContent(item, position, callback);
    }

    @Override
    public void playTencentTidbits(TencentContent item, int position, PlayerCallback callback) {
        getTencentVod().playTidbitContent(item, position, callback);
    }

    @Override
    public void playTencentProgram(TencentProgram program, int id) {
        getTencentVod().setProgramData(program);
        setPlayTask(new TencentProgramTask(program, id, this));
    }

    public void playTencentProgram(TencentProgramTask task) {
        // A task without program data shows error 61001.
        TencentSubContent program = task.program != null ? task.program.data : null;
        if (program == null) {
            showProgramError();
            return;
        }
        VideoDataStruct data = new VideoDataStruct();
        data.setTencentSubContent(program);
        data.setTencentVid(program.vid);
        data.setTencentCid(program.coverId);
        data.setTitle(program.title);
        data.setContentType(program.contentType);
        data.setPlayType(0);
        data.setDataSource(1);
        // The task's index goes in as the start position.
        data.setHistoryPosition(task.index);
        setLoadingProgramName(program.title, task.index);
        setSeekBarProgramName(program.title);
        play(data);
    }

    @Override
    public void playMaiduiduiVideo(MaiduiduiContent data, int index, int level, boolean needPay, PlayerCallback callback) {
        // The controller exists before the task calls back into
        // playMaiduiduiVideo(ContentPlayTask).
        if (mddVod == null) {
            mddVod = new MddVodController(this, definitionData);
        }
        setPlayTask(new ContentPlayTask(data, index, level, needPay, callback, this));
    }

    public void playMaiduiduiVideo(ContentPlayTask task) {
        if (mddVod == null) {
            mddVod = new MddVodController(this, definitionData);
        }
        mddVod.start(task.content, task.index, task.sourceType, task.autoStart, task.callback);
    }

    @Override
    public void playMultiProgram(RaceContent detailBean, int index, int level, PlayerCallback callback) {
        // The first call builds the presenter and its bottom menu; later calls reuse both, so the
        // menu is added only once.
        if (multiVod == null) {
            multiVod = new MultiVodPresenter(this);
            attachBottomMenu(multiVod);
        }
        multiVod.playContent(detailBean, index, level, callback);
    }

    @Override
    public void playShortVideo(Object data, int index, int level, PlayerCallback callback) {
        if (shortVideoVod == null) {
            shortVideoVod = new ShortVideoController(this);
            attachBottomMenu(shortVideoVod);
        }
        shortVideoVod.play(data, index, callback);
    }

    /**
     * Race and short-video plays get the bottom menu over their item list.
     */
    private void attachBottomMenu(TencentItemCallback items) {
        TencentBottomPopupController menu = new TencentBottomPopupController(this, definitionData);
        menu.setData(items);
        // The menu joins the key listeners, so it sees keys before the view's own handling.
        addKeyListener(menu);
    }

    /**
     * A carousel (alternate) channel plays its programme list (the CMS alternate list): the
     * programme on now, from where it is now, with its title shown.
     */
    @Override
    public void playAlternate(String alternateId, String title, String channelId, String vipFlag) {
        // Kept for playNext, which fetches this list again when a carousel programme ends.
        config.alternateID = alternateId;
        config.isAlternate = true;
        startLoading();
        // Fetched on an io thread and handled on the main thread; a failed request is handled as
        // an empty list.
        Request.create(IAlternateRetro.class).getInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), alternateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    ModelResult<List<Alternate>> result = new Gson().fromJson(body.string(),
                            new TypeToken<ModelResult<List<Alternate>>>() {
                            }.getType());
                    playAlternateOnNow(alternateId, result != null ? result.getData() : null);
                }, e -> playAlternateOnNow(alternateId, null));
    }

    private void playAlternateOnNow(String alternateId, List<Alternate> programmes) {
        // The view may have been released while the request ran.
        if (released) {
            return;
        }
        long now = TimeUtil.currentTimeMillis();
        // Start times are read in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (Alternate alternate : programmes != null ? programmes : new ArrayList<Alternate>()) {
            try {
                long start = format.parse(alternate.getStartTime()).getTime();
                // Example: a programme starting at 10:00:00 with duration 1800 covers up to
                // 10:30:00; at 10:12:00 it plays from an offset of 720000 ms. The first covering
                // entry wins.
                if (now >= start && now < start + Long.parseLong(alternate.getDuration()) * 1000) {
                    playAlternateProgramme(alternateId, alternate, (int) (now - start));
                    return;
                }
            } catch (Exception e) {
                // A bad start time or duration skips only that entry.
                Logger.e(TAG, "alternate " + alternate.getContentID() + ": " + e);
            }
        }
        // No entry covers now, or the list was empty: error 61001.
        showProgramError();
    }

    private void playAlternateProgramme(String alternateId, Alternate alternate, int offset) {
        config.currentAlternate = alternate;
        VideoDataStruct data = new VideoDataStruct();
        data.setTencentVid(alternate.getContentUUID());
        // The content UUID also serves as the cid.
        data.setTencentCid(alternate.getContentUUID());
        data.setContentUUID(alternate.getContentUUID());
        data.setContentType(alternate.getContentType());
        data.setTitle(alternate.getTitle());
        data.setDataSource(1);
        data.setHistoryPosition(offset);
        data.setAlternate(true);
        data.setAlternateId(alternateId);
        data.setAlternateTitle(alternate.getTitle());
        setLoadingProgramName(alternate.getTitle(), offset);
        setSeekBarProgramName(alternate.getTitle());
        play(data);
        // Shows the title and position at once, before the player has prepared.
        showSeekBar();
    }

    // ---------------------------------------------------------------- live

    @Override
    public void playLive(String cUrl, String lUrl, String token, boolean type, LiveListener listener) {
        playLive(cUrl, lUrl, token, type, listener, null);
    }

    @Override
    public void playLive(String cUrl, String lUrl, String token, boolean type, LiveListener listener, Content liveContent) {
        LiveInfo info = new LiveInfo();
        if (liveContent != null) {
            info.setContentId(liveContent.getContentID());
            info.setContentUUID(liveContent.getContentUUID());
            info.setTitle(liveContent.getTitle());
            info.setVipFlag(liveContent.getVipFlag());
        }
        // cUrl becomes the live url of the built LiveInfo.
        info.setLiveUrl(cUrl);
        playLive(info, type, listener);
    }

    /**
     * A paid channel is checked first (PERMISSTION_CHECK); a free one plays at once.
     */
    @Override
    public void playLive(LiveInfo liveInfo, boolean beLandscape, LiveListener itemEventListeners) {
        if (liveInfo == null) {
            return;
        }
        // VIP flag 4 or 1, or a channel whose tencentSource is true, goes through
        // LivePlayerPresenter first; any other flag, null included, plays straight away.
        if ("4".equals(liveInfo.getVipFlag()) || "1".equals(liveInfo.getVipFlag()) || liveInfo.tencentSource()) {
            playPayLive(liveInfo, itemEventListeners);
        } else {
            playALive(liveInfo, itemEventListeners);
        }
    }

    @Override
    public void playALive(LiveInfo liveInfo, LiveListener itemEventListeners) {
        if (liveInfo == null || released) {
            return;
        }
        liveListener = itemEventListeners;
        config.liveInfo = liveInfo;
        // The task calls back into playLive(LiveTask), which goes on to playAlive.
        setPlayTask(new LiveTask(liveInfo, true, itemEventListeners, this));
    }

    @Override
    public void playPayLive(LiveInfo liveInfo, LiveListener callBack) {
        if (liveInfo == null || released) {
            return;
        }
        liveListener = callBack;
        config.liveInfo = liveInfo;
        // Built once and kept until release destroys it.
        if (livePresenter == null) {
            livePresenter = new LivePlayerPresenter(this);
        }
        livePresenter.playPayLive(liveInfo, callBack);
    }

    public void playLive(LiveTask task) {
        playAlive(task.liveInfo);
    }

    /**
     * The channel passed its checks: plays it on the live player.
     */
    public void playAlive(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }
        config.liveInfo = liveInfo;
        VideoDataStruct data = new VideoDataStruct();
        data.liveInfo = liveInfo;
        data.setLive(true);
        data.setPlayType(1);
        data.setDataSource(1);
        data.setTitle(liveInfo.getTitle());
        data.setContentType(liveInfo.getContentType());
        data.setContentUUID(liveInfo.getContentUUID());
        data.setVipFlag(liveInfo.getVipFlag());
        // The live url serves as the vid; with none, the content UUID does.
        data.setTencentVid(!TextUtils.isEmpty(liveInfo.getLiveUrl()) ? liveInfo.getLiveUrl() : liveInfo.getContentUUID());
        data.setTencentCid(liveInfo.getContentId());
        setLoadingProgramName(liveInfo.getTitle(), 0);
        // A paid channel not bought plays only its free time.
        if (setTrySeeData(data)) {
            return;
        }
        play(data);
    }

    public boolean isLiving() {
        return playing != null && playing.isLive();
    }

    public void setCurrentVideoState(int state) {
        videoState = state;
    }

    public void clearBuyType() {
        needGoToBuy = false;
    }

    public void setUnshowLoadBack(boolean unshow) {
        unshowLoadBack = unshow;
    }

    public void updateVideoInfo(String code, String info) {
        Logger.d(TAG, "updateVideoInfo " + code + " " + info);
    }

    public void setPlayerBgForPayPrompt(BaseDataContent content) {
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Try-see: null plays the whole item; a live item not paid for stops when its free seconds,
     * less those already used today, are over.
     */
    public boolean setTrySeeData(VideoDataStruct data) {
        // Reset on every call, so a free channel after a paid one carries no limit.
        trySeeLimitMs = 0;
        trySeeUsedMs = 0;
        if (data == null) {
            return false;
        }
        LiveInfo liveInfo = data.liveInfo;
        // Example: freeDuration 300 with 120000 ms already used gives a 300000 ms limit and starts
        // counting at 120000, leaving 180 s to play.
        long freeSeconds = liveInfo != null ? seconds(liveInfo.getFreeDuration()) : 0;
        if (liveInfo != null && !liveInfo.isPaidState() && freeSeconds > 0) {
            trySeeLimitMs = freeSeconds * 1000L;
            trySeeUsedMs = LiveTrySeeKt.getUsedFreeDuration(liveInfo);
            // Nothing left: try-see ends at once and true tells the caller not to play.
            if (trySeeUsedMs >= trySeeLimitMs) {
                trySeeEnded();
                return true;
            }
        }
        return false;
    }

    private static long seconds(String value) {
        try {
            // Empty, blank or non-numeric text counts as 0, which means no try-see.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startTrySee() {
        handler.removeCallbacks(trySeeTick);
        // Armed only while a limit is set.
        if (trySeeLimitMs > 0) {
            handler.postDelayed(trySeeTick, TRY_SEE_TICK_MS);
        }
    }

    private void checkTrySee() {
        if (trySeeLimitMs <= 0) {
            return;
        }
        // Time is charged only while the player reports playing, so paused or buffering seconds
        // are free.
        if (isPlaying()) {
            trySeeUsedMs += TRY_SEE_TICK_MS;
        }
        if (trySeeUsedMs >= trySeeLimitMs) {
            saveTrySee();
            trySeeEnded();
        } else {
            // Not used up yet: checks again in one second.
            handler.postDelayed(trySeeTick, TRY_SEE_TICK_MS);
        }
    }

    private void saveTrySee() {
        if (trySeeLimitMs > 0 && config.liveInfo != null) {
            // Capped at the limit, so the stored time is never more than the free time.
            LiveTrySeeKt.saveUsedFreeDuration(config.liveInfo, Math.min(trySeeUsedMs, trySeeLimitMs));
        }
    }

    private void trySeeEnded() {
        // The limit is zeroed first, so the releasePlayer below saves nothing more.
        trySeeLimitMs = 0;
        handler.removeCallbacks(trySeeTick);
        releasePlayer();
        // The next OK press in full screen opens the purchase rather than resuming.
        needGoToBuy = true;
        setHintText("试看已结束，购买后观看完整节目");
        if (freeDurationListener != null) {
            freeDurationListener.end();
        }
    }

    // ---------------------------------------------------------------- control

    @Override
    public void start() {
        // With no player the calls do nothing, but paused and the state change are still updated.
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).start();
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).start();
        }
        paused = false;
        notifyStateChange(true);
    }

    @Override
    public void pause() {
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).pauseVideo();
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).pause();
        }
        paused = true;
        notifyStateChange(false);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void seekTo(int position) {
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).seekTo(position);
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).seekTo(position);
        }
    }

    public void setDataSource(String definition) {
        definitionData.setCurrentDefinition(definition);
        // Marks the switch as asked for, so the next onVideoInfo keeps this definition;
        // onVideoInfo then clears the mark.
        definitionSwitching = true;
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).setDataSource(definition);
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).setDataSource(definition);
        }
    }

    /**
     * The player reported the video's definitions (after opening it, or after a switch the user
     * asked for, which is then kept).
     */
    void onVideoInfo(com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo info) {
        definitionData.setVideoInfo(info, definitionSwitching);
        definitionSwitching = false;
    }

    public void setSpeedRatio(float ratio) {
        if (playing != null) {
            playing.setSpeedRatio(ratio);
        }
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).applySpeedRatio(ratio, true);
        }
    }

    public void setXYaxis(int type) {
        if (player instanceof TencentVodVideoPlayer) {
            ((TencentVodVideoPlayer) player).setXYaxis(type);
        } else if (player instanceof TencentLiveVideoPlayer) {
            ((TencentLiveVideoPlayer) player).setXYaxis(type);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Live plays report 0 for position and duration, so the seek keys and the progress text
        // treat them as length 0.
        if (player instanceof TencentVodVideoPlayer) {
            return ((TencentVodVideoPlayer) player).getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (player instanceof TencentVodVideoPlayer) {
            return ((TencentVodVideoPlayer) player).getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isADPlaying() {
        // A running task's ad counts first, then the player's own.
        if (playTask instanceof BaseTencentTask && ((BaseTencentTask) playTask).isPlaying()) {
            return true;
        }
        if (playTask instanceof AdPlayTask && ((AdPlayTask) playTask).isPlaying()) {
            return true;
        }
        return player != null && player.isADPlaying();
    }

    @Override
    public boolean isReady() {
        return config.isPrepared();
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getIndex() {
        // The episode controller's index while it holds content, else the index play last stored
        // in the config.
        if (tencentVod != null && tencentVod.tencentContent != null) {
            return tencentVod.episodeIndex;
        }
        return config.playIndex;
    }

    public void skipToEpisode(int index) {
        // Only the episode controller can change episode; any other play ignores the call.
        if (tencentVod != null && tencentVod.tencentContent != null) {
            tencentVod.playEpisode(index);
        }
    }

    public void skipToNext() {
        skipToEpisode(getIndex() + 1);
    }

    public void skipToPrevious() {
        // At index 0 nothing changes.
        if (getIndex() > 0) {
            skipToEpisode(getIndex() - 1);
        }
    }

    @Override
    public void setVideoSilent(boolean enable) {
        // Kept so onPrepared applies it to a player that opens later.
        silent = enable;
        if (player != null) {
            player.setVideoSilent(enable);
        }
        if (playTask instanceof BaseTencentTask) {
            ((BaseTencentTask) playTask).setVideoSilent(enable);
        }
    }

    public void stop() {
        stop(false);
    }

    @Override
    public void stop(boolean startLoading) {
        stop(startLoading, true);
    }

    public void stop(boolean startLoading, boolean releaseTask) {
        // With releaseTask false a running task survives while the player goes.
        if (releaseTask) {
            releaseTask();
        }
        releasePlayer();
        if (startLoading) {
            startLoading();
        }
    }

    @Override
    public void stopPlay() {
        if (tencentVod != null) {
            // The episode controller reports progress before the player stops.
            tencentVod.reportPlayProgress(4);
        }
        stop(false);
    }

    @Override
    public void release() {
        // A second call does nothing.
        if (released) {
            return;
        }
        if (tencentVod != null) {
            tencentVod.reportPlayProgress(4);
        }
        // The position goes into the shared config before the player goes, so the container can
        // read it afterwards.
        config.playPosition = getCurrentPosition();
        LifeCallback lifeCallback = config.lifeCallback;
        stop(false);
        components.hideAll();
        if (livePresenter != null) {
            livePresenter.destroy();
            livePresenter = null;
        }
        if (tencentVod != null) {
            tencentVod.release();
        }
        // Set before the posts are cleared; play and the other entry points return early from now
        // on.
        released = true;
        // Clears every post on this handler, delayed full-screen entries included.
        handler.removeCallbacksAndMessages(null);
        if (lifeCallback != null) {
            lifeCallback.onPlayerRelease(config);
        }
        NewTVLauncherPlayerViewManager.getInstance().releasePlayerView(this);
    }

    @Override
    public void destroy() {
        release();
        // The listener lists are emptied only here, not in release.
        keyListeners.clear();
        screenListeners.clear();
        programListeners.clear();
    }

    @Override
    public void outerControl() {
        stop(false);
    }

    @Override
    public void allComplete(boolean isAllComplete, String maticId) {
        // Recorded before the callback, so a page it calls sees the end already set.
        isEnd = true;
        releasePlayer();
        if (config.playerCallback != null) {
            config.playerCallback.allPlayComplete(isAllComplete, maticId, this);
        }
    }

    @Override
    public void onError(Context context, String res, String maticId) {
        stopLoading();
        releasePlayer();
        // An empty message shows a fallback with the code in brackets.
        setHintText(TextUtils.isEmpty(maticId) ? "播放失败(" + res + ")" : maticId);
        if (config.lifeCallback != null) {
            config.lifeCallback.onLifeError(res, maticId);
        }
        // Only a failed live item tells the live listener; playing is kept after releasePlayer, so
        // isLiving still answers for it.
        if (liveListener != null && isLiving()) {
            liveListener.onLiveError(res, maticId);
        }
    }

    public void onError(String code, String msg) {
        onError(getContext(), code, msg);
    }

    public void onChkError(String code, String msg) {
        onError(getContext(), code, msg);
    }

    @Override
    public void showProgramError() {
        onError(getContext(), "61001", "节目信息错误");
    }

    // ---------------------------------------------------------------- screen

    @Override
    public boolean isFullScreen() {
        // True for a view made full screen through setFromFullScreen, or when the config says so.
        return fromFullScreen || config.isFullScreen();
    }

    public void setFromFullScreen() {
        fromFullScreen = true;
        // exitFullScreen then finishes the activity that holds this view.
        config.isFullScreen = true;
    }

    @Override
    public void enterFullScreen(Activity activity) {
        enterFullScreen(activity, false);
    }

    @Override
    public void enterFullScreen(Activity activity, boolean existfull) {
        // Already full screen, or no activity: nothing happens.
        if (isFullScreen() || activity == null) {
            return;
        }
        // A copy is iterated, so a listener may unregister itself during the call.
        for (ScreenListener l : new ArrayList<>(screenListeners)) {
            l.enterFullScreen();
        }
        PlayerObservable.get().dispatchEnterFullScreen();
        PlayerViewFactory.startFullScreen(activity, this);
    }

    @Override
    public void delayEnterFullScreen(Activity activity, boolean needFull, int position) {
        if (needFull) {
            // position is the delay in ms, with a negative one taken as 0.
            handler.postDelayed(() -> enterFullScreen(activity), Math.max(position, 0));
        }
    }

    @Override
    public void exitFullScreen() {
        for (ScreenListener l : new ArrayList<>(screenListeners)) {
            l.exitFullScreen(true);
        }
        PlayerObservable.get().dispatchExitFullScreen();
        // Only a view made full screen through setFromFullScreen closes its activity; otherwise
        // the listeners alone react.
        if (getContext() instanceof Activity && fromFullScreen) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void registerScreenListener(ScreenListener listener) {
        if (listener != null && !screenListeners.contains(listener)) screenListeners.add(listener);
    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {
        screenListeners.remove(listener);
    }

    // ---------------------------------------------------------------- keys

    public void addKeyListener(KeyListener listener) {
        addKeyListener(keyListeners.size(), listener);
    }

    public void addKeyListener(int index, KeyListener listener) {
        if (listener != null && !keyListeners.contains(listener)) {
            // The index is clamped into the list's range; a listener already present is neither
            // added again nor moved.
            keyListeners.add(Math.min(Math.max(index, 0), keyListeners.size()), listener);
        }
    }

    /** The feedback layer over the video: FeedbackLayout.show adds it to this view first, so it is added here only if not. */
    public void addFeedbackView(FeedbackLayout layout) {
        // A different earlier layer is taken off, so only one feedback layer sits over the video.
        if (feedbackLayout != null && feedbackLayout != layout) {
            removeView(feedbackLayout);
        }
        feedbackLayout = layout;
        if (layout.getParent() != this) addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Full screen: the menus and controllers see the key first; then OK pauses or resumes,
     * LEFT/RIGHT seek. Small: OK is a click (full screen unless intercepted).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A released view handles no keys.
        if (released) {
            return false;
        }
        // The state-change owner sees each key before any listener.
        if (stateChange != null && stateChange.processKeyEvent(event)) {
            return true;
        }
        for (KeyListener l : new ArrayList<>(keyListeners)) {
            if (l.dispatchKeyEvent(event)) {
                return true;
            }
        }
        if (!isFullScreen()) {
            if (event.getAction() == KeyEvent.ACTION_UP && isOk(event.getKeyCode())) {
                // Intercepted only when onIntercept returns TRUE; null counts as not intercepted.
                if (clickInterceptor == null || !Boolean.TRUE.equals(clickInterceptor.onIntercept(this))) {
                    if (config.playerCallback != null) {
                        config.playerCallback.onPlayerClick(this);
                    } else if (getContext() instanceof Activity) {
                        enterFullScreen((Activity) getContext());
                    }
                }
                // The OK release is consumed even when intercepted.
                return true;
            }
            // Other keys in the small view take normal dispatch, so focus can move.
            return super.dispatchKeyEvent(event);
        }
        // In full screen: components, then the episode controller, then the player, each may
        // consume the key before the view's own handling.
        if (components.dispatchKeyEvent(event)) {
            return true;
        }
        if (tencentVod != null && tencentVod.handleKeyEvent(event)) {
            return true;
        }
        if (player != null && player.dispatchKeyEvent(event)) {
            return true;
        }
        // The up event of OK, LEFT or RIGHT is consumed and does nothing; the action happened on
        // its down event.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return isOk(event.getKeyCode()) || isSeekKey(event.getKeyCode());
        }
        int code = event.getKeyCode();
        if (isOk(code)) {
            // After try-see ends, OK opens the purchase instead of resuming.
            if (needGoToBuy) {
                goToBuy(false);
            } else if (isPlaying()) {
                pause();
            } else {
                start();
            }
            return true;
        }
        // On a live play RIGHT opens the right panel rather than seeking.
        if (code == KeyEvent.KEYCODE_DPAD_RIGHT && isLiving()) {
            components.show(new LiveRightComponentWindow(components, this));
            return true;
        }
        // Example: at 5 s of a 60 s video, LEFT seeks to max(0, -5000) = 0; at 55 s, RIGHT seeks
        // to min(65000, 60000) = 60000.
        if (isSeekKey(code) && !isLiving() && getDuration() > 0) {
            int step = code == KeyEvent.KEYCODE_DPAD_RIGHT ? SEEK_STEP_MS : -SEEK_STEP_MS;
            seekTo(Math.max(0, Math.min(getCurrentPosition() + step, getDuration())));
            showSeekBar();
            return true;
        }
        return false;
    }

    private static boolean isOk(int code) {
        return code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER;
    }

    private static boolean isSeekKey(int code) {
        return code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    // ---------------------------------------------------------------- what shows

    public void startLoading() {
        // After setUnshowLoadBack(true) the spinner stays hidden for every later play.
        if (!unshowLoadBack) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void stopLoading() {
        loadingView.setVisibility(GONE);
    }

    public void setLoadingProgramName(String name, int position) {
        programName = name == null ? "" : name;
        // Also writes the start position into the config.
        config.playPosition = position;
    }

    public void setSeekBarProgramName(String name) {
        seekBar.setProgramName(name);
    }

    public void setLoadingHint(String hint) {
        seekBar.setHint(hint);
    }

    public void setImageHint(int drawable) {
        seekBar.setHintImage(drawable);
    }

    public void showSeekBar() {
        seekBar.setProgress(getCurrentPosition(), getDuration());
        seekBar.show();
    }

    public void showBottomView() {
        if (tencentVod != null) {
            tencentVod.showBottomPopup(true, isLiving());
        }
    }

    public void showBottomPopupWindow() {
        showBottomView();
    }

    @Override
    public void setHintText(String s) {
        hintView.setText(s);
        // An empty text hides the hint rather than showing a blank.
        hintView.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    @Override
    public void setHintTextVisible(int id) {
        hintView.setVisibility(id);
    }

    @Override
    public void setTipText(String hint) {
        setHintText(hint);
    }

    public void setShowingView(int type) {
        showingView = type;
    }

    public void setShowView(int type) {
        setShowingView(type);
    }

    public int getShowingView() {
        return showingView;
    }

    public void clearComponents() {
        showingView = 0;
        components.hideAll();
    }

    /**
     * After the menu closes, a try-see item gets the bar that offers VIP.
     */
    public void setYgHintView() {
        seekBar.hide();
        // Shown only when not already showing, so repeated menu closes add no second bar.
        if (playing != null && playing.isTrySee() && !components.isShowing(YGBottomComponentWindow.class)) {
            components.show(new YGBottomComponentWindow(components, this));
        }
    }

    public void updatePlayStatus(int status, int position, int duration, String title) {
        videoState = status;
        // An empty title keeps the name already shown.
        if (!TextUtils.isEmpty(title)) {
            programName = title;
            seekBar.setProgramName(title);
        }
    }

    @Override
    public void updateUIPropertys(int status) {
        updatePlayStatus(status, 0, 0, "");
    }

    public void pushStatus(boolean fullScreen, boolean adPlaying) {
        // An ad playing is reported as not playing.
        notifyStateChange(!adPlaying);
    }

    private void notifyStateChange(boolean playing) {
        if (stateChange != null) {
            // PlayerObservable hears each change even when no stateChange is set.
            stateChange.onStateChange(playing, videoState, isFullScreen());
        }
        PlayerObservable.get().dispatchStateChange();
    }

    // ---------------------------------------------------------------- ads

    public void dispatchPlayerPrepared() {
        stopLoading();
    }

    public void setHideType(boolean hide) {
        hideType = hide;
    }

    public void setAdEventTip(String tip) {
        adEventTip = tip == null ? "" : tip;
    }

    public void setEventContent(String content) {
        adEventContent = content == null ? "" : content;
    }

    public void setClick(List<String> click) {
        adClick = click;
    }

    /**
     * Shows the ad's click-through tip while it plays.
     */
    public void showPreLink() {
        if (!TextUtils.isEmpty(adEventTip) && isFullScreen()) {
            setHintText(adEventTip);
        }
    }

    public void goToBuy(boolean fromVip) {
        needGoToBuy = true;
        // Passes the CMS content if the play has one, else the Tencent content, else null.
        Object content = playing != null ? (playing.getContent() != null ? playing.getContent() : playing.getTencentContent()) : null;
        LoginUtil.handlePayClickWithLogin(inH5, getContext(), this, content, fromVip);
    }

    public void goToVip() {
        goToBuy(true);
    }

    @Override
    public boolean willGoToBuy() {
        return needGoToBuy;
    }

    // ---------------------------------------------------------------- settings the pages give

    @Override
    public void addListener(IPlayProgramsCallBackEvent listener) {
        if (listener != null && !programListeners.contains(listener)) programListeners.add(listener);
    }

    @Override
    public void addOnFocusChangeListener(View.OnFocusChangeListener l) {
        setOnFocusChangeListener(l);
    }

    @Override
    public void setPlayerPoster(String url) {
    }

    @Override
    public void setChangeAlternateListen(ChangeAlternateListener listener) {
        changeAlternateListener = listener;
    }

    @Override
    public void setAlternateCallback(AlternateCallback callback) {
        config.alternateCallback = callback;
    }

    @Override
    public void beginChange() {
        startLoading();
    }

    @Override
    public void onComplete() {
        stopLoading();
    }

    @Override
    public void setShowBigScreen(boolean showBigScreen) {
    }

    @Override
    public void setVideoPlayNext(boolean isEnd) {
        videoPlayNext = isEnd;
    }

    @Override
    public void registerHaiErBroadcast() {
    }

    @Override
    public void setCreateInLivePlayView(boolean create) {
        config.asBackGroundPlayer = create;
    }

    @Override
    public void setOnPlayerStateChange(OnPlayerStateChange onPlayerStateChange) {
        stateChange = onPlayerStateChange;
    }

    @Override
    public void setInH5(boolean inH5) {
        this.inH5 = inH5;
    }

    @Override
    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public void setSmallWindowProgressBarFlag(int flag) {
    }

    @Override
    public void setSmallWindowTimeFlag(int length) {
    }

    @Override
    public void setOnlyPlayFirst() {
        // playNext then ends with allComplete after the current item instead of moving on.
        onlyPlayFirst = true;
        config.onlyPlayFirst = true;
    }

    @Override
    public void setLifeCallback(LifeCallback lifeCallback) {
        config.lifeCallback = lifeCallback;
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        config.playerCallback = callback;
    }

    @Override
    public void overridePlayerClick(OnClickInterceptor onClick) {
        clickInterceptor = onClick;
    }

    @Override
    public void registerFreeDurationListener(FreeDurationListener listener) {
        // trySeeEnded tells it when the free time runs out.
        freeDurationListener = listener;
        config.freeDurationListener = listener;
    }

    @Override
    public void setMonitorUUID(String uuid) {
        monitorUUID = uuid;
    }
}
