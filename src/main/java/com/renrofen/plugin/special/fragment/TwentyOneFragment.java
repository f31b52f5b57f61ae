/*
 * Drives a special-topic screen made of a top info view, an embedded player and a focusable list,
 * all fed by a page result that arrives through onPageResult. refreshData takes the first block
 * with type "0" as the program source and the first other block as list data. The first program of
 * the "0" block decides playback. If it is a live video in its live window, a LiveInfo and a
 * LiveRefresh task are built and live playback starts. Otherwise the cached or freshly loaded
 * content is played after a user-center authorization callback. Player, live, login, retry and
 * resume callbacks all return to refreshData, and dispatchKeyEvent moves D-pad focus between the
 * top view, the player and the list.
 */
package com.renrofen.plugin.special.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.Video;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.special.adapter.TwentyOneAdapter;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.liverefresh.LiveRefresh;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.liverefresh.TwentyOneSpecialLiveRefresh;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the list adapter's listener, the player's callback and the live and content result
 * receiver, so most state changes arrive here as callbacks rather than direct calls.
 */
public class TwentyOneFragment extends BaseSpecialContentFragment implements AdapterListen<Object>, PlayerCallback, LiveListener, TencentModel.TencentContentResultListener, LiveUrlsParser.DetailsCallback {
    private static final String TAG = "TwentyOneFragment";

    private TopView topView;
    private FrameLayout playerLayout;
    private NewTvRecycleView recyclerView;
    private View arrowUp;
    private View arrowDown;

    /**
     * Built once from the first program and reused while playTask exists;
     * multiplePerspectivesIndex holds the currently chosen perspective.
     */
    private LiveInfo liveInfo;
    /**
     * Set only by onPageResult; refreshData does nothing while it is null.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    private LiveRefresh playTask;
    /**
     * Only ever set to true in this class, so once a page reports multi-view the list keeps
     * showing perspectives for the fragment's lifetime.
     */
    private boolean haveMultiView;

    private List<Program> programList;
    private Program currentProgram;
    private Content currentContent;
    /**
     * Once set by onLiveError it is never cleared here, so refreshData skips the live branch from
     * then on and falls back to on-demand playback.
     */
    private boolean liveError = false;
    /**
     * Episode position passed to authorization and playback; updated by content results and by
     * onEpisodeChange so a replay resumes at the last episode.
     */
    private int episodeIndex;

    private LiveUrlsParser multiPerspectiveHelper;
    /**
     * Cached selections are checked in the order content, then tencentContent, then tencentProgram
     * by playSelectedContent; the first non-null one is replayed.
     */
    private Content content;

    private TencentContent tencentContent;
    private TencentProgram tencentProgram;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty_one;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerLayout;
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    @Override
    protected boolean isPlaybackSuppressed() {
        return true;
    }

    @Override
    protected boolean isClickOverrideEnabled() {
        return true;
    }

    /**
     * Rebuilds the list and restarts playback from the current page result. With autoPlay true it
     * first tries to replay a cached selection and only loads the program by id when nothing is
     * cached; with autoPlay false it always reloads by id.
     */
    private void refreshData(boolean autoPlay) {
        // contentView is null before the views exist, and recyclerView would then be null as well,
        // so an early call is simply dropped.
        if (pageResult == null || contentView == null) {
            return;
        }

        Page mainPage = getMainPage();
        if (mainPage != null) {
            programList = mainPage.getPrograms();
            // The adapter installed in initContentViews is a TwentyOneAdapter, so this cast holds
            // once the views are built.
            TwentyOneAdapter adapter = (TwentyOneAdapter) recyclerView.getAdapter();
            adapter.setData(programList);

            // The list is revealed 300 ms after data is set rather than immediately; later calls
            // skip this once it is visible.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        }

        Page programPage = getProgramPage();
        if (programPage == null || programPage.getPrograms() == null || programPage.getPrograms().size() <= 0) {
            return;
        }

        // Only the first program of the "0" block drives playback; other programs in that block
        // are ignored.
        currentProgram = programPage.getPrograms().get(0);

        // A content type containing "tx" in any case, for example "TX-PG", switches playMode to 1;
        // otherwise playMode keeps whatever value it already had.
        if (isTencentProgram(currentProgram)) {
            playMode = 1;
        }
        Video video = currentProgram.getVideo();
        // Perspective URLs are parsed on every refresh; in multi-view mode they replace the
        // main-page programs just set on the adapter.
        List<LiveUrls> multiList = new LiveUrlsParser().parseLiveUrls(video, currentProgram.getVipFlag());
        if (haveMultiView && multiList != null) {
            TwentyOneAdapter adapter = (TwentyOneAdapter) recyclerView.getAdapter();
            adapter.setData(multiList);
        }

        // The live path is taken only when no live error has occurred and the first program's
        // video type is exactly "LIVE".
        if (!liveError && video != null && "LIVE".equals(video.getVideoType())) {
            // LiveInfo is built only when missing or when no task exists yet; initPlayTask itself
            // returns early if a task is already present, so a refresh never creates a second
            // task.
            if (liveInfo == null || playTask == null) {
                liveInfo = LiveInfo.create(currentProgram);
                liveInfo.setContentType(currentProgram.getContentType());
                liveInfo.setSubstanceId(currentProgram.getSubstanceid());
                liveInfo.setSubstanceName(currentProgram.getSubstancename());
                liveInfo.multiplePerspectivesList = multiList;
                liveInfo.multiplePerspectivesIndex = 0;
                initPlayTask();
            }

            // Synchronizes the list with the live window: during live time the current perspective
            // is selected, after the end the state becomes OVER with no selection, and before the
            // start nothing is selected.
            if (recyclerView.getAdapter() != null && haveMultiView && liveInfo != null) {
                if (liveInfo.isLiveTime()) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.LIVING);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(liveInfo.multiplePerspectivesIndex);
                } else if (liveInfo.isLiveComplete()) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.OVER);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(-1);
                } else {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(-1);
                }
            }

            // Refresh scheduling is restarted on every call; onStop cancels it and onResume
            // restarts it through refreshData.
            LiveRefreshManager.getInstance().startRefresh(liveInfo, playTask);
            // While live, the method plays the live stream and returns, so the content-id branch
            // below runs only outside the live window or for non-live programs.
            if (liveInfo != null && liveInfo.isLiveTime()) {
                loadLiveAndPlay();
                return;
            }
        }
        // An empty content id shows a "playback has ended" hint. Otherwise, example: on first load
        // with autoPlay true and no cached content, playSelectedContent returns false and the
        // program is loaded by its id.
        if (TextUtils.isEmpty(currentProgram.getContentId())) {
            if (playerView != null) {
                playerView.setHintText("播放已结束");
            }
        } else if (!autoPlay || !playSelectedContent()) {
            loadProgram(currentProgram.getContentId(), currentProgram);
        }
    }

    /**
     * Plays the liveInfo field and needs the first program and its video to be present;
     * loadLiveAndPlay calls it once liveInfo already carries content info.
     */
    private void playLive() {
        if(currentProgram == null || currentProgram.getVideo() == null || playerView == null) {
            Logger.e(TAG, "playLive: error");
            return;
        }
        Logger.e(TAG, "playLive: success");
        playerView.playPayLive(liveInfo, this);
    }

    @Override
    public void onLiveInfoReady(LiveInfo info) {
        if (playerView != null) {
            Logger.e(TAG, "playLive: success");
            playerView.playPayLive(info, this);
        }
    }

    @Override
    protected void renderContent(String blockId, Content data, int position) {
        topView.setContent(data);
        if (data != null) {
            Logger.e(TAG, "onItemContentResult: " + data);
            episodeIndex = position;
            content = data;
            currentContent = data;

            playContentWithAuth(data, position);
        }else{
            if(playerView != null){
                playerView.showProgramError();
            }
        }
    }

    /**
     * Playback waits for the user-center state callback, which supplies the position and episode
     * index actually used; nothing plays until that callback fires.
     */
    private void playContentWithAuth(Content content, int index){
        UserCenterService.INSTANCE.getContentState(content, index, (position, episodeIndex)-> {
           playSeries(content, position, episodeIndex);
        });
    }

    private void playSeries(Content content, int position, int episodeIndex) {
        if (playerView != null) {
            // The series JSON must be set before playSingleOrSeries so the player has the episodes
            // to choose from.
            playerView.setSeriesInfo(JsonUtils.toJson(content));
            playerView.playSingleOrSeries(position, episodeIndex);
        }
    }


    @Override
    protected void reloadPlayer() {
        super.reloadPlayer();
        refreshData(true);
    }

    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        if(playerView != null){
            playerView.setPlayerCallback(this);
            playerView.outerControl();
        }
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        pageResult = result;
        if (result != null && TextUtils.equals("1", result.getHaveMultiView())) {
            haveMultiView = true;
        }
        Logger.e(TAG, "setModuleInfo: " + result);
    }


    @Override
    public void onComplete() {
        refreshData(true);
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onTimeChange(String remain, String nextEPG) {

    }
    @Override
    public void allPlayComplete(boolean isError, String title, VideoPlayer player) {
        if(TextUtils.equals("PG", currentProgram.getContentType()) || TextUtils.equals("TX-PG", currentProgram.getContentType())){
            refreshData(false);
        } else {
            if (playerView != null) {
                playerView.setIsEnd(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(lifecycleState == 2) return;
        if(loginObserver == null){
            LoginUtil.addLoginObserver(loginObserver = new LoginObserver(this) {
                @Override
                public void onLogout() {
                    // If the player is missing, released or idle, it is recreated with execPlayer
                    // before refreshing; a playing player is only refreshed. Login below follows
                    // the same rule.
                    if (playerView == null || playerView.isReleased() || !playerView.isPlaying()) {
                        execPlayer();
                        refreshData(true);
                    } else {
                        refreshData(true);
                    }
                }

                @Override
                public void onLogin() {
                    if (playerView == null || playerView.isReleased() || !playerView.isPlaying()) {
                        execPlayer();
                        refreshData(true);
                    } else {
                        refreshData(true);
                    }
                }
            });
        }
        // Every resume past the guard refreshes with autoPlay, which also restarts live refresh
        // scheduling.
        refreshData(true);
    }



    @Override
    public void onStop() {
        super.onStop();
        MainHandler.getInstance().cancel(switchToLiveRunnable);
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().cancelRefresh(liveInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHandler.getInstance().cancel(switchToLiveRunnable);
    }

    /**
     * When run with a player present, it shows a "switched to live playback" toast and refreshes;
     * onStop and onDestroy cancel it on the main handler.
     */
    private Runnable switchToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                ToastUtils.makeToast(getContext(), "已为您切换及时播放", Toast.LENGTH_SHORT).show();
                refreshData(true);
            }
        }
    };

    @Override
    public void onEpisodeChange(int position, int index) {
        episodeIndex = position;
    }

    @Override
    public void onFocusChange(View recyclerView, int position, boolean hasFocus, boolean needFocus, Object data, List<Object> model) {
        try {
            if (data instanceof LiveUrls) {
                View tag = recyclerView.findViewById(R.id.iv_playing);
                if (tag != null) {
                    if (hasFocus) {
                        tag.setVisibility(View.VISIBLE);
                    } else {
                        if (!needFocus) {
                            tag.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(Object data, int index) {
        // Logs the click with a 1-based position, so index 0 is reported as "1".
        SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), data, String.valueOf(index + 1));
        // In multi-view mode a click switches the perspective only during live time; before the
        // start it shows a "not started" toast, otherwise an "ended" toast. Without multi-view the
        // item is opened by jumping.
        if (haveMultiView) {
            if(liveInfo == null){
                return;
            }
            if (liveInfo.isLiveTime()) {
                liveInfo.multiplePerspectivesIndex = index;
                loadLiveAndPlay();
                if(recyclerView.getAdapter() != null){
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(index);
                }
            } else {
                if(liveInfo.isLiveUnStart()){
                    ToastUtils.makeToast(getContext(), "未开始", Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtils.makeToast(getContext(), "已结束", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ActivityJumper.jump(data);
        }
    }

    /**
     * If the LiveInfo already holds content, it plays at once. Otherwise it fetches the first
     * program's content; a successful result is stored on the LiveInfo so later calls skip the
     * request. An error or empty data goes to onLiveError.
     */
    private void loadLiveAndPlay() {
        if (liveInfo == null) {
            return;
        }
        if (liveInfo.getInfo() != null) {
            playLive();
        } else {
            CmsRequests.getContent(currentProgram.getContentId(), false, new CmsResultCallback() {
                @Override
                public void onCmsError(long code, @Nullable String body, @Nullable String url) {
                    onLiveError("", "");
                }

                @Override
                public void onCmsResult(@Nullable String body, long code) {
                    ModelResult<Content> response = JsonUtils.fromJsonType(body, new TypeToken<ModelResult<Content>>() {}.getType());
                    if (response != null && response.getData() != null) {
                        liveInfo.setInfo(response.getData());
                        topView.setContent(response.getData());
                        playLive();
                    } else {
                        onLiveError("", "");
                    }
                }
            });
        }
    }

    @Override
    public void onLiveError(String source, String epgId) {
        liveError = true;
        refreshData(true);
    }

    @Override
    public void onMultipleChange(int index) {
        if(recyclerView.getAdapter() != null && haveMultiView){
            ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(index);
        }
    }

    /**
     * Returns the first block whose type is not "0". Example: blocks typed ["0", "3"] give the
     * second block here and the first block from getProgramPage.
     */
    private Page getMainPage() {
        if (pageResult != null && pageResult.getData() != null) {
            for (Page page : pageResult.getData()) {
                if (!"0".equals(page.getBlockType())) {
                    return page;
                }
            }
        }
        return null;
    }

    private Page getProgramPage() {
        if (pageResult != null && pageResult.getData() != null) {
            for (Page page : pageResult.getData()) {
                if ("0".equals(page.getBlockType())) {
                    return page;
                }
            }
        }
        return null;
    }

    @Override
    protected void initContentViews(View rootView) {
        needFocus = true;
        playerLayout = rootView.findViewById(R.id.video_player_rl);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        arrowUp = rootView.findViewById(R.id.arrow_up);
        arrowDown = rootView.findViewById(R.id.arrow_down);
        topView = rootView.findViewById(R.id.top_view);
        int width = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int height = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);
        recyclerView.setDirection(1, width, height);
        TwentyOneAdapter adapter = new TwentyOneAdapter(recyclerView, this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAlign(2);
        recyclerView.setNewTvAdapter(adapter);
        recyclerView.setAutoUpdateMargin(true);
        recyclerView.setDirIndicator(null, null);
        // The double negation means the retry click handler is installed only when the config's
        // isPauseFinishPlayer returns true.
        if(!(!SystemConfig.getDmlCenter().isPauseFinishPlayer())){
            setOverrideClickListener(this::onRetryClick);
        }
        // attach player
        attachPlayer();
        // pageResult may still be null here, because onPageResult only stores data and views can
        // be built before it arrives.
        loadTopPosition(topView, pageResult);
    }

    /**
     * Clears queued play commands before recreating the player so stale commands do not run on the
     * new instance, then restarts playback.
     */
    private void onRetryClick(View v) {
        clearPlayCommands();
        execPlayer();
        refreshData(true);
    }



    @Override
    public void onPlayerClick(VideoPlayer player) {
        if (playerView != null) {
            if (!playerView.willGoToBuy()) {
                playerView.enterFullScreen(getActivity(), false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getContentView() == null) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left hides the list arrows, is swallowed while the player has focus, and moves focus
            // from the list to the player, or to the top view if the player refuses focus.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if(recyclerView != null){
                    recyclerView.setDirIndicator(null, null);
                }
                if(playerView != null){
                    if(playerView.hasFocus()){
                        return true;
                    }
                }
                if(recyclerView != null){
                    if (recyclerView.hasFocus()) {
                        if(playerView == null || !playerView.requestFocus()){
                            topView.requestFocus();
                        }
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right from the top view goes to the list only when no further focus target
                // exists to the right, and shows the arrows; right from the player goes to the
                // list only if it accepts focus.
                if (topView != null && topView.hasFocus()) {
                    if (FocusFinder.getInstance().findNextFocus(topView, topView.findFocus(), View.FOCUS_RIGHT) == null) {
                        if (recyclerView != null) {
                            recyclerView.requestDefaultFocus();
                            recyclerView.setDirIndicator(arrowUp, arrowDown);
                            return true;
                        }
                    }
                }
                if(playerView != null && playerView.hasFocus()){ // 从播放器继续向右移动
                    if (recyclerView != null) {
                        if(recyclerView.requestDefaultFocus()){
                            recyclerView.setDirIndicator(arrowUp, arrowDown);
                            return true;
                        }
                    }
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                // Down while the player has focus is consumed after hiding the arrows, so focus
                // stays on the player.
                if(playerView != null && playerView.hasFocus()){
                    if(recyclerView != null){
                        recyclerView.setDirIndicator(null, null);
                    }
                    return true;
                }
            } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                // Up from the player moves focus to the top view and hides the arrows; the key is
                // consumed even when topView is null.
                if(playerView != null && playerView.hasFocus()){
                    if(topView != null){
                        topView.requestFocus();
                        if(recyclerView != null){
                            recyclerView.setDirIndicator(null, null);
                        }
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 直播初始化数据
     */
    private void initPlayTask() {
        // Creates the live refresh task once, keyed by the "content_uuid" argument, or by an empty
        // id when the fragment has no arguments.
        if (playTask != null) {
            return;
        }

        String contentId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = bundle.getString("content_uuid");
        }
        playTask = new TwentyOneSpecialLiveRefresh(liveInfo, contentId);
        playTask.addListener(new NoOpRefreshListener<Video>() {

            @Override
            public void onDataLoaded(Video data) {
                // Writes the refreshed video into the first program so the next refreshData sees
                // the current video type and URLs.
                Page page = getProgramPage();
                if (page != null && page.getPrograms() != null && page.getPrograms().size() > 0) {
                    page.getPrograms().get(0).setVideo(data);
                }
            }

            @Override
            public void onRefreshed() {
                // Revalidates the live parameter list, replays the live stream and marks the list
                // as LIVING with the current perspective selected.
                if(playerView != null && liveInfo != null){
                    liveInfo.checkliveParamList();
                    loadLiveAndPlay();
                    if(recyclerView.getAdapter() != null && haveMultiView) {
                        ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.LIVING);
                        ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(liveInfo.multiplePerspectivesIndex);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Marks the list as OVER and clears the selection once the live window ends.
                if(recyclerView.getAdapter() != null && haveMultiView){
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.OVER);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelectedIndex(-1);
                }
            }
        });
    }

    /**
     * Case-insensitive substring test: "TX-PG" and "tx" match, "PG" does not, and an empty or null
     * type gives false.
     */
    private boolean isTencentProgram(Program currentProgram) {
        String type = currentProgram.getContentType();
        return !TextUtils.isEmpty(type) && type.toLowerCase().contains("tx");
    }


    /**
     * Returns true when a cached selection was handed to authorized playback, false when none
     * exists, so refreshData knows to load the program by id.
     */
    private boolean playSelectedContent() {
        if (content != null) {
            playContentWithAuth(content, episodeIndex);
        } else if (tencentContent != null) {
            playTencentContentWithAuth(tencentContent, episodeIndex);
        } else if (tencentProgram != null) {
            playTencentProgramWithAuth(tencentProgram);
        } else {
            return false;
        }
        return true;
    }

    private void playTencentContentWithAuth(TencentContent tencentContent, int index){

        // Playback waits for the Tencent-state callback, which supplies the position and episode
        // index actually used.
        UserCenterService.INSTANCE.getTencentState(tencentContent, index, (position, episodeIndex) -> {
            playTencentVideo(tencentContent, position, episodeIndex);
        });

    }

    private void playTencentVideo(TencentContent tencentContent, int position, int episodeIndex) {

        if (playerView != null) {
            playerView.playTencentVideo(tencentContent, position, episodeIndex, false, this);
        }
    }

    @Override
    public void onItemTencentContentResult(String blockId, TencentContent response, int position) {
        topView.setContent(response);
        if (response != null) {
            currentContent = convertTencentContent(response);
            episodeIndex = position;
            tencentContent = response;

            playTencentContentWithAuth(tencentContent, episodeIndex);
        }else{
            if(playerView != null){
                playerView.showProgramError();
            }
        }
    }

    private void playTencentProgramWithAuth(TencentProgram response){

        // Reads response.data.programId, so the response must carry data; onTencentProgramResult
        // checks this before caching it.
        UserCenterService.INSTANCE.queryProgramState(response.data.programId, (position, episodeIndex) -> {
            playTencentProgram(response, position, episodeIndex);
        });
    }

    private void playTencentProgram(TencentProgram tencentProgram, int position, int episodeIndex) {
        // Only the episode index from the authorization callback is passed on; the position is not
        // used.
        if (playerView != null) {
            playerView.playTencentProgram(tencentProgram, episodeIndex);
        }
    }

    @Override
    public void onTencentProgramResult(String blockId, TencentProgram response) {
        if (response != null && response.data != null) {
            tencentProgram = response;
            playTencentProgramWithAuth(tencentProgram);
            currentContent = convertTencentSubContent(response.data);
        } else {
            if (playerView != null) {
                playerView.showProgramError();
            }
        }
    }

    private void reportButtonClick() {
        // Reports a head-view button click for currentContent; any failure is printed and ignored
        // so reporting never interrupts the screen.
        try {
            SensorDetailViewLog.uploadHeadViewButtonClick(getContext(), currentContent, "首页", "按钮");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
