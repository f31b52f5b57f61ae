/*
 * Plays the first program of the first page this special page receives: a live stream while its
 * live window is open, otherwise the program's on-demand content, resuming from saved progress.
 * onPageResult only stores the page data, and parseData makes the live or on-demand choice again
 * each time it is triggered by resume, login or logout, live completion, live error or the end of
 * all playback. On the live path a LiveInfo and a refresh loader are built once, registered with
 * LiveRefreshManager, and the content details are fetched before the stream starts. On the
 * on-demand path the last rendered Content is replayed, or it is requested through loadProgram.
 * Content given to onContentResult is narrowed and rendered through renderContent.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.util.CmsUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.liverefresh.LiveRefresh;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.liverefresh.SpecialLiveRefresh;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class BallPlayerFragment extends BaseSpecialContentFragment implements LiveListener, PlayerCallback {
    private static final String TAG = "BallPlayerFragment";
    /**
     * 直播配置信息
     */
    private LiveInfo liveInfo;
    /**
     * 节目配置信息
     */
    private Program program;

    private TopView topView;

    private FrameLayout playerContainer;
    private TextView titleView;
    private ImageView imageView;
    private ModelResult<ArrayList<Page>> pageResult;

    private LiveRefresh liveLoader;
    /**
     * Set by onLiveError and never cleared in this class; once true, parseData skips the live
     * branch and always takes the on-demand path.
     */
    private boolean liveErrored = false;
    /**
     * Set when all playback completes and consumed once by playVideo, which then restarts from
     * episode 0 at position 0 instead of the saved progress.
     */
    private boolean replayPending = false;

    private Content content;        //保存上次播放的内容
    /**
     * Updated by renderContent and onEpisodeChange; together with content it lets programChange
     * and playCachedContent resume the same episode.
     */
    private int episodeIndex;

    /**
     * Reloads the data and shows a toast only while the player still exists; onStop and onDestroy
     * cancel it so a queued run cannot fire afterwards.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                parseData();
                ToastUtils.makeToast(getContext(), "已为您切换及时播放", 0).show();
            }
        }
    };

    @Override
    protected View getPlayerView() {
        return playerView;
    }

    @Override
    protected void renderContent(String contentId, Content content, int from) {
        // Content and index are stored before playing so that programChange and playCachedContent
        // can replay this item later.
        topView.setContent(content);
        this.content = content;
        this.episodeIndex = from;
        playVideo(content, from);
    }

    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        if (playerView != null) {
            playerView.outerControl();
        }
    }

    @Override
    public void programChange() {
        // Replays the saved content at the saved episode; playVideo returns at once if nothing has
        // been rendered yet.
        playVideo(content, episodeIndex);
    }

    @Override
    public void onEpisodeChange(int episodeIndex, int totalEpisode) {
        this.episodeIndex = episodeIndex;
    }

    @Override
    public void allPlayComplete(boolean isComplete, String nextContentId, VideoPlayer player) {
        // The flag must be set before parseData: on the on-demand path playCachedContent reaches
        // playVideo, which sees the flag and calls playContent(content, 0, 0). If the live branch
        // is taken instead, the flag stays pending for the next on-demand play.
        replayPending = true;
        parseData();
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> pageResult) {
        // Only stored here; parseData and loadTopPosition read it later, so nothing plays until a
        // later trigger runs parseData.
        this.pageResult = pageResult;
    }

    @Override
    protected void initContentViews(View contentView) {
        topView = (TopView) contentView.findViewById(R.id.top_view);
        playerContainer = (FrameLayout) contentView.findViewById(R.id.video_player_focus);
        titleView = (TextView) contentView.findViewById(R.id.id_title);
        imageView = (ImageView) contentView.findViewById(R.id.image);
        titleView = (TextView) contentView.findViewById(R.id.id_title);

        // When the config flag is set, clicks on the overridden target run onLoginSuccess, which
        // restarts the player and reloads data.
        if (!(!SystemConfig.getDmlCenter().isPauseFinishPlayer())) {
            setOverrideClickListener(this::onLoginSuccess);
        }
        attachPlayer();
        // playerView is dereferenced right after attachPlayer, so attachPlayer must have set it by
        // this point.
        playerView.setPlayerCallback(this);
        playerView.requestFocus();

        loadTopPosition(topView, pageResult);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ball_player_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public boolean canAutoPlay() {
        return false;
    }

    @Override
    protected boolean isPlaybackSuppressed() {
        return true;
    }

    @Override
    protected boolean isClickOverrideEnabled() {
        return true;
    }

    @Override
    public void onPlayerClick(VideoPlayer videoPlayer) {
        // A click is ignored when there is no player or when willGoToBuy reports true; otherwise
        // the player goes full screen.
        if (videoPlayer == null || videoPlayer.willGoToBuy()) {
            return;
        }
        videoPlayer.enterFullScreen(getActivity(), false);
    }

    private void onLoginSuccess(View v) {
        // Order matters: queued play commands are cleared first, then the player is restarted,
        // then parseData decides what to play on it.
        clearPlayCommands();
        execPlayer();
        parseData();
    }

    /**
     * Uses only the first page and its first program and returns silently when either is missing
     * or the views are gone. Live is played only if no live error happened, the video type is
     * "LIVE" and isLiveTime holds. Otherwise it replays cached content, else loads by contentId,
     * else shows the ended hint.
     */
    private void parseData() {
        if (pageResult == null || pageResult.getData() == null
                || pageResult.getData().size() < 1) {
            return;
        }
        if (contentView == null) {
            return;
        }
        Page page = pageResult.getData().get(0);
        if (page.getPrograms() == null || page.getPrograms().size() <
                1) {
            return;
        }
        program = page.getPrograms().get(0);
        // playMode is only ever set to 1 here and never set back, so once a Tencent program is
        // seen it stays in that mode.
        if (isTencentProgram(program)) {
            playMode = 1;       //腾讯节目
        }
        if (imageView != null) {
            ImageLoader.loadImage(new IImageLoader.Builder(imageView, getContext(),
                    program.getImg()));
        }
        if (!TextUtils.isEmpty(program.getTitle())) {
            titleView.setText(program.getTitle());
        }
        Video video = program.getVideo();
        // For example, a video whose type is anything other than "LIVE", or a missing video, lands
        // here and follows the on-demand path.
        if (liveErrored || video == null || !"LIVE".equals(video.getVideoType())) {
            Logger.error(TAG, "parseData: 1");
            if (TextUtils.isEmpty(program.getContentId()) == false) {
                // Cached content is preferred so the same item replays without a new request;
                // loadProgram runs only when nothing has been rendered yet.
                if (!playCachedContent()) {
                    loadProgram(program.getContentId(), program);
                }
                return;
            } else {
                if (playerView != null) {
                    playerView.setHintText("播放已结束");
                }
            }
            return;
        }
        // Built only once; later parseData calls reuse this LiveInfo and loader even if a newer
        // page result carries a different program.
        if (liveInfo == null || liveLoader == null) {
            liveInfo = LiveInfo.create(program);
            liveInfo.setContentType(program.getContentType());
            liveInfo.setSubstanceId(program.getSubstanceid());
            liveInfo.setSubstanceName(program.getSubstancename());
            LiveUrlsParser liveUrlsParser = new LiveUrlsParser();
            liveInfo.multiplePerspectivesList = liveUrlsParser.parseLiveUrls(video
                    , program.getVipFlag());
            initLiveLoader();
        }
        // Refresh is (re)started on every pass through the live branch and cancelled in onStop.
        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveLoader);
        Logger.error(TAG, "parseData: " + liveInfo.getStartTimeMills() + "," + liveInfo.getEndTimeMills());
        // Outside the live window the code falls through to the same on-demand handling used for
        // non-live videos.
        if (liveInfo.isLiveTime()) {
            Logger.debug("TAG", "1");
            loadLiveContent();
            return;
        }
        Logger.error(TAG, "parseData: 1");
        if (TextUtils.isEmpty(program.getContentId()) == false) {
            if (!playCachedContent()) {
                loadProgram(program.getContentId(), program);
            }
            return;
        } else {
            if (playerView != null) {
                playerView.setHintText("播放已结束");
            }
        }
    }

    private boolean playCachedContent() {
        if (content != null) {
            playVideo(content, episodeIndex);
            return true;
        }
        return false;
    }

    private boolean isTencentProgram(Program program) {
        String type = program.getContentType();
        // Case-insensitive substring test: "TX-PS" lowercases to "tx-ps", which contains "tx", so
        // it returns true; a null or empty type returns false.
        return TextUtils.isEmpty(type) == false && type.toLowerCase().contains("tx");
    }


    private void loadLiveContent() {

        if (liveInfo == null) {
            return;
        }
        // Details are fetched only once; after setInfo stores them, later refreshes go straight to
        // playLive.
        if (liveInfo.getInfo() != null) {
            playLive();
            return;
        }
        // A request error or an unparsable or empty result goes to onLiveError, which marks live
        // as failed and switches to on-demand playback.
        CmsRequests.getContent(program.getContentId(), false, new CmsResultCallback() {
            @Override
            public void onCmsError(long errorCode, @Nullable String desc, @Nullable String link) {
                onLiveError("", "");
            }

            @Override
            public void onCmsResult(@Nullable String json, long size) {
                ModelResult<Content> result = JsonUtils.fromJsonType(json, new TypeToken<ModelResult<Content>>() {
                }.getType());
                if (result == null || result.getData() == null) {
                    onLiveError("", "");
                } else {
                    topView.setContent(result.getData());
                    liveInfo.setInfo(result.getData());
                    playLive();
                }
            }
        });
    }

    /**
     * 创建初始化Live模式数据加载器
     */
    private void initLiveLoader() {
        // Guard keeps a single loader, so the listener below is added only once.
        if (liveLoader != null) {
            return;
        }
        Bundle args = getArguments();
        // The special id comes from the "content_uuid" argument and is empty when the fragment has
        // no arguments.
        String specialId = args != null ? args.getString("content_uuid") : "";

        liveLoader = new SpecialLiveRefresh(liveInfo, specialId);
        // onRefreshed rechecks the live parameters and reloads live content while the player
        // exists. onDataLoaded swaps the program's video so the next parseData sees the refreshed
        // one.
        liveLoader.addListener(new NoOpRefreshListener<Video>() {

            @Override
            public void onRefreshed() {
                if (playerView == null || liveInfo == null) {
                    return;
                }
                liveInfo.checkliveParamList();
                loadLiveContent();
            }

            @Override
            public void onDataLoaded(Video video) {
                if (program != null) {
                    program.setVideo(video);
                }
            }
        });
    }

    private void playVideo(Content content, int episode) {
        Logger.error(TAG, "playVideo: " + Log.getStackTraceString(new Throwable("xxxxxxxxx")));
        // Nothing is played for missing content or content without data.
        if (content == null || content.getData() == null) {
            return;
        }
        //重播
        if (replayPending) {
            replayPending = false;
            playContent(content, 0, 0);
            return;
        }
        TencentContent tencentContent = null;
        // In special mode the content is translated to its Tencent form so the saved state is
        // looked up through the Tencent variant of the user-center call.
        if (isSpecialMode()) {
            tencentContent = CmsUtil.translateToTencent(content);
        }
        // The user center answers with the saved episode index and position, and playback starts
        // there.
        UserCenterService.IndexPositionCallback callback = (index, position) -> playTranslated(content, index, position);
        if (tencentContent != null) {
            UserCenterService.INSTANCE.getTencentState(tencentContent, episode, callback);
        } else {
            UserCenterService.INSTANCE.getContentState(content, episode, callback);
        }

    }


    private void playTranslated(Content content, int index, int position) {
        playContent(content, index, position);
    }

    private void playContent(Content content, int index, int position) {
        // The translation is repeated here because the replay path in playVideo calls playContent
        // directly.
        TencentContent tencentContent = null;
        if (isSpecialMode()) {
            tencentContent = CmsUtil.translateToTencent(content);
        }
        if (playerView != null) {
            // beginChange is called before either kind of play request.
            playerView.beginChange();
            if (tencentContent == null) {
                playerView.outerControl();
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                playerView.setMonitorUUID(content.getContentUUID());
                playerView.playSingleOrSeries(index, position);
            } else {
                playerView.playTencentVideo(tencentContent, index, position, false, this);
            }
        }

    }

    /**
     * 播放直播内容
     */
    private void playLive() {
        Logger.error(TAG, "playLive: ");
        // Every piece live playback needs is checked; if any is missing, nothing is played.
        if (playerView == null || program == null || program.getVideo() == null ||
                liveInfo == null) {
            Logger.debug(TAG, "4");
            return;
        }
        playerView.playPayLive(liveInfo, this);
    }

    @Override
    public void onTimeChange(String beginTime, String endTime) {
        if (playerView == null) {
            return;
        }
        // Debug builds only: shows the live window as a tip such as "10:00/12:00".
        if (Libs.get().isDebug()) {
            playerView.setTipText(String.format("%s/%s", beginTime, endTime));
        }
    }

    @Override
    public void onComplete() {
        // When live ends, parseData runs again; once the live window is over it moves to the
        // on-demand content.
        parseData();
    }

    @Override
    public void onLiveError(String code, String desc) {
        Logger.error(TAG, "onLiveError:code: " + code + ",desc:" + desc);
        // The flag is set before parseData so that this call already takes the on-demand branch.
        liveErrored = true;
        parseData();
    }

    @Override
    public void onNotice(@NonNull Context context, @NonNull String message) {

    }

    @Override
    public void onError(@NonNull Context context, @NonNull String code, @androidx.annotation.Nullable String desc) {

    }

    @Override
    public void onContentResult(@NonNull String contentId, @androidx.annotation.Nullable Content result) {
        // Empty results and results for a contentId other than the current one are dropped, so
        // stale responses do not replace what is playing.
        if (result == null || result.getData() == null || result.getData().size() == 0) {
            return;
        }
        if (!TextUtils.equals(this.contentId, contentId)) {
            return;
        }
        List<SubContent> list = result.getData();
        ArrayList<SubContent> sList = new ArrayList<>();
        // Narrows the list to the focused episode, or to the first one when there is no focusId.
        // If focusId matches nothing, the full list is kept.
        if ("OPEN_VIDEO".equals(actionType)) {//直接打开视频
            if (!TextUtils.isEmpty(focusId)) {
                for (SubContent mMGSPSeries : list) {
                    if (TextUtils.equals(mMGSPSeries.getContentID(), focusId)) {
                        sList.add(mMGSPSeries);
                        break;
                    }
                }
            } else {
                sList.add(list.get(0));
            }
            if (!sList.isEmpty()) {
                result.setData(sList);
            }
        }
        // Always rendered from index 0; with OPEN_VIDEO the list may by now hold only the focused
        // item.
        renderContent(contentId, result, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When lifecycleState is 2, only a missing or released player is rebuilt; registering the
        // login observer and the unconditional restart below are skipped.
        if (lifecycleState == 2) {
            if (playerView == null || playerView.isReleased()) {
                execPlayer();
                parseData();
            }
            return;
        }

        // Registered once. On login or logout the player is restarted if it is missing, released
        // or not playing; otherwise only the data is reloaded.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogin() {
                    if (playerView == null || playerView.isReleased() || !playerView.isPlaying()) {
                        execPlayer();
                        parseData();
                    } else {
                        parseData();
                    }

                }

                @Override
                public void onLogout() {
                    if (playerView == null || playerView.isReleased() || !playerView.isPlaying()) {
                        execPlayer();
                        parseData();
                    } else {
                        parseData();
                    }

                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        execPlayer();
        parseData();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping cancels the pending switch and the live refresh that parseData started.
        MainHandler.getInstance().cancel(switchRunnable);
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().cancelRefresh(liveInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after the base teardown so later callbacks such as switchRunnable and the refresh
        // listener stop at their null checks.
        playerView = null;
        MainHandler.getInstance().cancel(switchRunnable);
    }
}
