/*
 * Plays Tencent-sourced content in one of four modes chosen from the content type: series, single
 * program, tidbits or highlights. The first prepare() sets the mode and asks TencentModel for the
 * data; each result callback stores the content, and except for programs the start index, then
 * calls initAndPlayTencent. That method runs TencentManager initialization, then posts through
 * MainHandler a step that picks the player view manager call matching the mode. In series mode,
 * playback first goes through playWithRights, which may query the user's program rights and strip
 * trailer episodes before choosing the episode to play.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.MainHandler;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayer;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.presenter.TencentTrailerFilter;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

public class TencentPsContentFactory extends BaseContentFactory implements TencentModel.TencentContentResultListener,
        TencentModel.TencentPsResultListener, PlayerCallback, TencentModel.TencentPsShotResultListener,
        TencentModel.TencentHighlightResultListener {

    private static final String TAG = "TencentPsContentFactory";

    /**
     * mode is set in prepare() and read later in the posted step; its default of 0 means series
     * mode.
     */
    private static final int MODE_PS = 0; // 腾讯连续剧
    private static final int MODE_PROGRAM = 1; // 腾讯单视频
    private static final int MODE_TIDBIT = 2; // 腾讯片花
    private static final int MODE_HIGHLIGHT = 3; // 腾讯看点

    private TencentContent tencentContent;

    private TencentProgram tencentProgram;

    private TencentModel model;

    private int mode;

    public TencentPsContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        this.model = new TencentModel();
    }

    @Override
    public void prepare() {

        String cid = getContentId();
        String contentType = getContentType();


        // Once series data is cached the type switch is skipped and playback restarts with the
        // stored data and playIndex.
        if (this.tencentContent == null) {
            String focusId = getFocusId();

            // An empty content type fetches and plays nothing.
            if (TextUtils.isEmpty(contentType)) return;

            switch (contentType) {
                case "TX-PG":
                    mode = MODE_PROGRAM;
                    // Programs are cached in their own field, so a second prepare() for a program
                    // replays it without a new request.
                    if (tencentProgram == null) {
                        model.getTencentProgram(cid, this);
                    } else {
                        initAndPlayTencent();
                    }
                    break;

                case "TX-PS":
                case "TX-CP":
                    mode = MODE_PS;
                    if (tencentContent == null) {
                        model.getTencentPs(cid, focusId, this);
                    } else {
                        initAndPlayTencent();
                    }
                    break;

                case "TX-TIDBIT":
                    mode = MODE_TIDBIT;
                    if (tencentContent == null) {
                        model.getPsShort(cid, focusId, this);
                    } else {
                        initAndPlayTencent();
                    }
                    break;

                case "TX-HIGHLIGHT":
                    mode = MODE_HIGHLIGHT;
                    if (tencentContent == null) {
                        model.getPsHighlight(cid, focusId, this);
                    } else {
                        initAndPlayTencent();
                    }
                    break;

                // Unknown types leave mode unchanged and request nothing.
                default:
                    break;
            }
        } else {
            initAndPlayTencent();
        }

    }

    private void initAndPlayTencent() {
        TencentManager.getInstance().initTencent(AppContext.getContext(), new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
                MainHandler.getInstance().post(new Runnable() {

                    private void playProgram(int bitNumber, int positionTencent) {
                        NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(tencentProgram, positionTencent);
                    }

                    @Override
                    public void run() {
                        // Series-style data is checked first, so when both fields are set the
                        // program branch is not used.
                        if (tencentContent != null) {
                            Logger.d(TAG, "playTencentVideo index=" + playIndex + " position=" + position);
                            if (mode == MODE_TIDBIT) {
                                NewTVLauncherPlayerViewManager.getInstance().playTencentTidbits(tencentContent,
                                        playIndex, TencentPsContentFactory.this);
                            } else if (mode == MODE_HIGHLIGHT) {
                                NewTVLauncherPlayerViewManager.getInstance().playTencentHighlight(tencentContent,
                                        playIndex, TencentPsContentFactory.this);

                            } else {
                                // The empty task means nothing runs after series playback starts.
                                playWithRights(() -> {
                                }, tencentContent, playIndex, position);
                            }
                        } else if (tencentProgram != null) {
                            // The program plays from the position the user center reports for this
                            // content id.
                            UserCenterService.INSTANCE.queryProgramState(getContentId(),
                                    (bitNumber, positionTencent) -> playProgram(bitNumber, positionTencent));
                        }

                    }
                });
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * 有预告剧集时先查询节目权益，再决定播放的剧集
     */
    private void playWithRights(Runnable runnable, TencentContent tencentContent, int playIndex, int position) {
        // Trailer episodes are filtered from subData; if there are any, playback waits for the
        // rights query, otherwise the series plays at once at playIndex and position and the task
        // runs.
        if (tencentContent == null) {
            return;
        }
        if (tencentContent.subData != null) {
            List<TencentSubContent> list = TencentTrailerFilter.filterTencentTrailers(tencentContent.subData);
            if (list.size() > 0) {
                UserCenter.getProgramRights(tencentContent.coverId, tencentContent.cInjectId, (s, bundle) -> {
                    onRightsResult(playIndex, tencentContent, list, position, runnable, s, bundle);
                });
            } else {
                NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(this.tencentContent,
                        playIndex, position, false, this);
                runnable.run();
            }
        }

    }

    /**
     * Handles the rights query answer. Only the status member_open_good strips the trailers; any
     * other status plays the unchanged list at playIndex and position. The task runs in both
     * cases.
     */
    private void onRightsResult(int playIndex, TencentContent tencentContent, List<TencentSubContent> list, int position, Runnable runnable, String s, Bundle bundle) {
        Logger.e(TAG, "rights status :" + s + "，currentPlayIndex：" + playIndex);
        if (!TextUtils.isEmpty(s) && s.equals("member_open_good")) {
            //如果有权限再去改变播放链接

            TencentSubContent currentTencentSubContent = null;
            // The current episode is looked up before trailers are removed, because removal shifts
            // the indexes; an out-of-range playIndex leaves it null and nothing is replayed in
            // this branch.
            if (playIndex >= 0 && playIndex < tencentContent.subData.size()) {
                currentTencentSubContent = tencentContent.subData.get(playIndex);
            }

            //把预告剧集删除掉，再进行播放
            for (TencentSubContent subContent : list) {
                // Removal is in place on the stored content's list, so later replays see the list
                // without trailers.
                tencentContent.subData.remove(subContent);
            }
            //用原来剧集和剧集列表中剧集对比，如果原来剧集存在于剧集列表中，再播放该剧集
            if (currentTencentSubContent != null)
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent tencentSubContent = tencentContent.subData.get(i);
                    // Episodes are matched by originalEpisode, not by position; e.g. list T1, E1,
                    // E2 with playIndex 2 and trailer T1 becomes E1, E2, so E2 is found at index 1
                    // and played from position 0.
                    if (TextUtils.equals(currentTencentSubContent.originalEpisode, tencentSubContent.originalEpisode)) {
                        Logger.e(TAG, "currentPlayIndex：" + i);
                        NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, i, 0, false, this);
                    }
                }
        } else {
            NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, playIndex, position, false, this);
        }
        runnable.run();
    }

    /**
     * The index from the series lookup replaces playIndex, so it, not the saved resume index,
     * picks the first episode.
     */
    @Override
    public void onTencentPsResult(String cid, @Nullable TencentContent content, int index) {
        Logger.d(TAG, "onTencentPsResult: index=" + index);
        this.tencentContent = content;
        this.playIndex = index;
        initAndPlayTencent();
    }

    @Override
    public void onEpisodeChange(int episodeIndex, int childIndex) {
        // playIndex follows the episode actually playing, so a later replay restarts on that
        // episode.
        super.onEpisodeChange(episodeIndex, childIndex);
        this.playIndex = episodeIndex;
    }

    @Override
    public void onCmsError(String code, String message) {
        reportError(code, message);
    }

    @Override
    public void onTencentProgramResult(String cid, @Nullable TencentProgram content) {
        // A null program leaves nothing to play.
        this.tencentProgram = content;
        initAndPlayTencent();
    }

    /**
     * Tidbit and highlight results are stored the same way as series results; only mode decides
     * which player call is used.
     */
    @Override
    public void onTencentPsShortResult(String cid, int index, @Nullable TencentContent content) {
        this.playIndex = index;
        this.tencentContent = content;
        initAndPlayTencent();
    }

    @Override
    public void onTencentHighlightResult(String contentUUID, int index, @Nullable TencentContent content) {
        this.playIndex = index;
        this.tencentContent = content;
        initAndPlayTencent();
    }

    @Override
    public void onPlayerClick(VideoPlayer mediaPlayer) {

    }

    @Override
    public void programChange() {

    }
}
