/*
 * Plays the programs of the first page in a page result one after another in an embedded player,
 * and lets voice commands step between episodes. onPageResult picks the program list and the
 * starting index. initContentViews then requests that program's details and attaches the player.
 * The three result callbacks cache details by program id and start the first playback. The
 * program's content type selects the source (Tencent, Maiduidui or a generic Content), and each
 * source has its own cache and play path. Voice broadcasts, end-of-series callbacks and
 * allPlayComplete all move through the shared currentIndex and playIndex, wrapping around the
 * list.
 */
package com.renrofen.plugin.special.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.renrofen.VideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.HaiErBroadcastBean;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * 专题 13样式
 * 语音控制播放器
 */
public class ThirteenVoiceControlFragment extends BaseSpecialContentFragment implements
        PlayerCallback, TencentModel.TencentContentResultListener,
        MaiduiduiModel.MaiduiduiContentResultListener, IPlayProgramsCallBackEvent {

    /**
     * Programs of the first page in the last page result; currentIndex indexes into this list.
     */
    private List<Program> programs = new ArrayList<>();
    private ModelResult<ArrayList<Page>> pageResult;

    /**
     * Detail caches keyed by the program's l_id, one per source; a program's details land in only
     * the map matching its content type, and entries are never removed.
     */
    private Map<String, Content> contentMap = new HashMap<>();
    private Map<String, TencentContent> tencentContentMap = new HashMap<>();
    private Map<String, MaiduiduiContent> maiduiduiContentMap = new HashMap<>();

    /**
     * Position of the playing program in programs; starts at 0 unless a default-focus program or
     * childUuid moves it.
     */
    private int currentIndex;
    private FrameLayout videoContainer;

    private static final String TAG = "ThirteenVoiceControlF";

    private View.OnFocusChangeListener focusChangeListener;

    private BroadcastReceiver voiceReceiver;

    /**
     * Set once the first playable details for the current program have arrived, so later results
     * for it are only cached instead of restarting playback.
     */
    private boolean subContentFound = false;
    /**
     * Set when playCurrentProgram had to load uncached details; the next non-null result of any
     * source clears it and plays its first episode.
     */
    private boolean pendingRequest = false;

    /**
     * Skips everything when no playerView exists yet, so attachPlayer must create it first for
     * callbacks to be bound.
     */
    private void bindPlayerCallbacks() {
        if (null == playerView) {
            return;
        }

        // The listener is created once and reused, so repeated binding adds the same instance
        // rather than a new object each time.
        if (null == focusChangeListener) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            };
        }
        playerView.addOnFocusChangeListener(focusChangeListener);

        playerView.setPlayerCallback(this);
    }

    @Override
    protected void attachPlayer() {
        // The base attach runs first so the playerView it provides can be configured below.
        super.attachPlayer();
        if (null != playerView) {
            playerView.setFromFullScreen();
            playerView.registerHaiErBroadcast();
            playerView.setVideoPlayNext(true);
            playerView.addListener(this);
        }
        DefaultPlayerStub.getInstance().init(getContext());
        bindPlayerCallbacks();
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoContainer;
    }

    @Override
    protected void initContentViews(View view) {
        if (pageResult == null) {
            return;
        }

        // When childUuid is given, it overrides the default-focus choice; if several programs
        // match, the last one wins.
        if (!TextUtils.isEmpty(childUuid)) {
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getL_id().equals(childUuid)) {
                    currentIndex = i;
                }
            }
        }

        // Only the current program's details are requested here, and only when its cache entry is
        // absent; other programs load on demand later.
        if (programs != null && currentIndex >= 0 && currentIndex < programs.size()) {
            requestContentIfMissing(programs.get(currentIndex));
        }

        // getPlayerContainer returns this field, so it is looked up before attachPlayer runs.
        videoContainer = view.findViewById(R.id.video_player_rl);

        attachPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onResume and not removed in onPause, so this is the single
        // place it is unregistered.
        if (null != voiceReceiver && getContext() != null) {
            getContext().unregisterReceiver(voiceReceiver);
            voiceReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns before the voice receiver is registered or playback restarted when the base
        // class reports state 2.
        if (lifecycleState == 2) {
            return;
        }
        registerVoiceReceiver();
        // Resumes the current program from whichever cache holds it, checked in the order Tencent,
        // Maiduidui, generic, using the stored playIndex and playPosition; nothing plays if no
        // cache has it yet.
        if (programs != null && currentIndex >= 0 && currentIndex < programs.size()
                && programs.get(currentIndex) != null) {
            String uuid = programs.get(currentIndex).getL_id();
            if (!TextUtils.isEmpty(uuid) && tencentContentMap.containsKey(uuid)) {
                TencentContent tc = tencentContentMap.get(uuid);
                if (tc != null) {
                    playerView.playTencentVideo(tc, playIndex, playPosition, false, this);
                }
            } else if (!TextUtils.isEmpty(uuid) && maiduiduiContentMap.containsKey(uuid)) {
                MaiduiduiContent mc = maiduiduiContentMap.get(uuid);
                if (mc != null) {
                    playerView.playMaiduiduiVideo(mc, playIndex, playPosition, false, this);
                }
            } else if (!TextUtils.isEmpty(uuid) && contentMap.containsKey(uuid)) {
                playContentAt(contentMap.get(uuid), playIndex);
            }
        }
    }


    @Override
    protected boolean isPlaybackSuppressed() {
        return true;
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        // Only the first page's programs are used. The last program whose defaultFocus is 1
        // becomes current; with none, currentIndex keeps its earlier value.
        pageResult = result;
        if (result != null) {
            programs = result.getData().get(0).getPrograms();
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getDefaultFocus() == 1) {
                    currentIndex = i;
                }
            }
        }
    }

    @Override
    public void onTencentProgramResult(String uuid, TencentProgram t) {

    }

    @Override
    public void onItemTencentContentResult(String contentId, @Nullable TencentContent result, int childIndex) {
        // Null results are ignored: nothing is cached and pendingRequest stays set.
        if (result != null) {
            tencentContentMap.put(contentId, result);
            // Starts playback only for the first non-empty result that belongs to the current
            // program.
            if (!subContentFound && TextUtils.equals(contentId, programs.get(currentIndex).getL_id())
                    && result.subData != null && result.subData.size() > 0) {
                subContentFound = true;
                // childIndex is the fallback. If intentId matches a sub item's programId, the
                // first match wins; for example, a match at position 3 plays episode 3 whatever
                // childIndex was.
                int targetIndex = childIndex;
                if (!TextUtils.isEmpty(intentId)) {
                    int subSize = result.subData.size();
                    for (int i = 0; i < subSize; i++) {
                        if (TextUtils.equals(result.subData.get(i).programId, intentId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playTencentAt(result, targetIndex);
            }
            // Handles a program switch that had to wait for loading; playback starts at episode 0
            // rather than at a matched intentId.
            if (pendingRequest) {
                pendingRequest = false;
                playTencentFirst(result);
            }
        }
    }

    @Override
    public void onItemMaiduiduiContentResult(String contentId, @Nullable MaiduiduiContent result, int childIndex) {
        // Same flow as the Tencent callback, applied to Maiduidui details and their own cache.
        if (result != null) {
            maiduiduiContentMap.put(contentId, result);
            if (!subContentFound && TextUtils.equals(contentId, programs.get(currentIndex).getL_id())
                    && result.subData != null && result.subData.size() > 0) {
                subContentFound = true;
                int targetIndex = childIndex;
                if (!TextUtils.isEmpty(intentId)) {
                    int subSize = result.subData.size();
                    for (int i = 0; i < subSize; i++) {
                        if (TextUtils.equals(result.subData.get(i).programId, intentId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playMaiduiduiAt(result, targetIndex);
            }
            if (pendingRequest) {
                pendingRequest = false;
                playMaiduiduiFirst(result);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout2;
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    @Override
    protected void renderContent(String contentId, @Nullable Content result, int childIndex) {
        if (result != null) {
            // Generic details are matched against intentId by each item's content id, not a
            // programId.
            contentMap.put(contentId, result); // 缓存
            if (!subContentFound && TextUtils.equals(contentId, programs.get(currentIndex).getL_id())
                    && result.getData() != null && result.getData().size() > 0) {
                subContentFound = true;
                int targetIndex = childIndex;
                if (!TextUtils.isEmpty(intentId)) {
                    int dataSize = result.getData().size();
                    for (int i = 0; i < dataSize; i++) {
                        if (TextUtils.equals(result.getData().get(i).getContentID(), intentId)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                playContentAt(result, targetIndex);
            }
            if (pendingRequest) {
                pendingRequest = false;
                playContentFirst(result);
            }
        }

    }

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Only this action is received; its payload is read from the "asrdata" extra below.
        filter.addAction("com.haier.tv.other.asrcommand");
        return filter;
    }

    private void registerVoiceReceiver() {
        if (voiceReceiver == null && getContext() != null) {
            voiceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String haierData = intent.getStringExtra("asrdata");
                    // The extra is JSON; unparseable or empty payloads return early, and commands
                    // other than "pre" and "next" fall through the switch unhandled.
                    HaiErBroadcastBean haiErBean = JsonUtils.fromJson(haierData, HaiErBroadcastBean.class);
                    if (haiErBean == null || TextUtils.isEmpty(haiErBean.data)) {
                        return;
                    }

                    switch (haiErBean.data) {
                        case "pre":
                            // 上一集
                            playPreviousProgram();
                            break;
                        case "next":
                            // 下一集
                            playNextProgram();
                            break;
                    }
                }
            };

            getContext().registerReceiver(voiceReceiver, createIntentFilter());
        }

    }

    /**
     * 只在当前内容尚未缓存时请求
     */
    private void requestContentIfMissing(Program program) {
        String uuid = program.getL_id();
        // Routing here matches "TX-" and "MDD-" case-sensitively, while detectContentType matches
        // "tx" and "mdd" in lower case, so the two can disagree for unusual type strings.
        if (!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")) {
            if (tencentContentMap.get(uuid) == null) {
                loadProgram(uuid, program);
            }
        } else if (!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("MDD-")) {
            if (maiduiduiContentMap.get(uuid) == null) {
                loadProgram(uuid, program);
            }
        } else if (contentMap.get(uuid) == null) {
            loadProgram(uuid, program);
        }
    }

    /**
     * Stores the mode in the shared playMode field as 1 for Tencent, 2 for Maiduidui and 0
     * otherwise. If currentIndex is out of range, the previous mode is returned unchanged.
     */
    private int detectContentType() {
        if (programs != null && programs.size() > currentIndex) {
            Program p = programs.get(currentIndex);
            String contentType = p.getL_contentType();
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx")) {
                playMode = 1;
            } else if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("mdd")) {
                playMode = 2;
            } else {
                playMode = 0;
            }

        }
        return playMode;
    }

    @Override
    public void onNext(final SubContent c, final int Index, final boolean hasNext) {
        // Only the end of the whole series advances to the next program; when hasNext is true
        // nothing is done here.
        if (!hasNext) {
            // 播放完成 播放下一个program
            allPlayComplete(false, "", null);
        }
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int mark, int myMark) {
        // Keeping playIndex in step with the player makes voice next/previous step from the
        // episode actually shown.
        setPlayIndex(mark);
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void onLordMaticChange(int i) {
        PlayerCallback.super.onLordMaticChange(i);
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
        // Full screen is opened on whichever activity is currently on top of the stack.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    /**
     * 语音指令"下一集"：播放当前program的下一集
     */
    private void playNextProgram() {
        // Past the last episode, playEpisode falls through to allPlayComplete, so "next" on the
        // final episode moves to the next program's first episode.
        playEpisode(programs.get(currentIndex).getL_id(), playIndex + 1);
    }

    private void playPreviousProgram() {
        // At episode 0 this passes -1, which makes playEpisode switch programs.
        playEpisode(programs.get(currentIndex).getL_id(), playIndex - 1);
    }

    private void playEpisode(String uuid,int Index){
        // A negative index moves to the previous program, wrapping to the last, and plays its
        // first episode, not its last. With 3 programs, currentIndex 0 and playIndex 0, "pre"
        // selects program 2, episode 0.
        if(Index < 0){
            currentIndex--;
            if(currentIndex < 0){
                currentIndex = programs.size() -1;
            }
            playCurrentProgram();
            return;
        }
        // The local playMode shadows the field that detectContentType has just updated; default
        // handles mode 0 and any other value.
        int playMode = detectContentType();
        switch (playMode) {
            default:
                Content c = contentMap.get(uuid);
                // A missing cache entry or an index beyond the episode count is treated as the end
                // of this program.
                if(c!= null && c.getData()!= null && c.getData().size() > Index){
                    playContentAt(c, Index);
                }else{
                    allPlayComplete(false, "", null);
                }

                break;
            case 1:
                TencentContent tc = tencentContentMap.get(uuid);
                if(tc != null && tc.subData != null && tc.subData.size()>Index){
                    playTencentAt(tc, Index);
                } else {
                    allPlayComplete(false, "", null);
                }
                break;
            case 2:
                MaiduiduiContent mc = maiduiduiContentMap.get(uuid);
                if(mc!= null && mc.subData != null && mc.subData.size() > Index){
                    playMaiduiduiAt(mc, Index);
                } else {
                    allPlayComplete(false, "", null);
                }
                break;

        }

    }

    /**
     * Plays episode 0 from the cache when present. Otherwise it marks pendingRequest and loads,
     * and the result callback finishes the switch.
     */
    private void playCurrentProgram() {
        String uuid = programs.get(currentIndex).getL_id();
        int playMode = detectContentType();
        switch (playMode) {
            default:
                Content c = contentMap.get(uuid);
                if (c != null) {
                    // 有缓存直接播放
                    playContentFirst(c);
                } else {
                    pendingRequest = true;
                    loadProgram(uuid, programs.get(currentIndex));
                }
                break;
            case 1:
                TencentContent tc = tencentContentMap.get(uuid);
                if (tc != null) {
                    // 有缓存直接播放
                    playTencentFirst(tc);
                } else {
                    pendingRequest = true;
                    loadProgram(uuid, programs.get(currentIndex));
                }
                break;
            case 2:
                MaiduiduiContent mc = maiduiduiContentMap.get(uuid);
                if (mc != null) {
                    // 有缓存直接播放
                    playMaiduiduiFirst(mc);
                } else {
                    pendingRequest = true;
                    loadProgram(uuid, programs.get(currentIndex));
                }
                break;

        }
    }

    /**
     * 播放完成后调用，播放下一个program
     */
    @Override
    public void allPlayComplete(boolean complete, String program, VideoPlayer player) {
        // Advances with wrap-around; with 4 programs, index 3 becomes 0. The arguments are not
        // used.
        currentIndex = (++currentIndex) % programs.size();
        playCurrentProgram();
    }

    private void playTencentFirst(TencentContent tc) {
        playTencentAt(tc, 0);
    }

    private void playTencentAt(TencentContent tc, int index) {
        if (playerView != null) {
            // playIndex is updated before the asynchronous state query, so voice commands arriving
            // in between already step from the new episode.
            setPlayIndex(index);
            playerView.outerControl();
            // Playback uses the episode index and position returned by the callback, not index
            // directly.
            UserCenterService.INSTANCE.queryTencentState(tc, index, false, (data, playPosition) -> playTencentVideoAt(tc, data, playPosition));
        }
    }

    private  void playContentFirst(Content content) {
        playContentAt(content, 0);
    }

    private  void playContentAt(Content content, int index) {
        // Exceptions while preparing generic content are printed and swallowed, so a failure
        // leaves the player without a new episode rather than crashing the fragment.
        try {
            if (playerView != null) {
                setPlayIndex(index);
                playerView.beginChange();
                // Series info must be set before the callback fires, because playSingleOrSeries
                // receives only an index and a position, not the content.
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                playerView.setMonitorUUID(content.getContentUUID());
                playerView.outerControl();
                UserCenterService.INSTANCE.queryContentState(content, index, false, (data, playPosition) -> playSeriesAt(data, playPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  void playMaiduiduiFirst(MaiduiduiContent content) {
        playMaiduiduiAt(content, 0);
    }

    private void playMaiduiduiAt(MaiduiduiContent content, int index) {
        if (playerView != null) {
            setPlayIndex(index);
            playerView.outerControl();
            // As with Tencent, the callback's index and position decide what is played.
            UserCenterService.INSTANCE.queryMaiduiduiState(content, index, false, (data, playPosition) -> playMaiduiduiVideoAt(content, data, playPosition));
        }
    }

    private void playSeriesAt(int index,  int playPosition) {
        playerView.playSingleOrSeries(index, playPosition);
    }


    private void playTencentVideoAt(TencentContent tc, int index, int playPosition) {
        playerView.playTencentVideo(tc, index, playPosition, false, this);
    }

    private void playMaiduiduiVideoAt(MaiduiduiContent content, int index, int playPosition) {
        playerView.playMaiduiduiVideo(content, index, playPosition, false, this);
    }

}
