/*
 * Plays a race content made of sub-episodes. playContent saves the content, index and callback,
 * then picks a path from the episode's contentType: TX-PG and TX-CP become play tasks on the view
 * with this presenter as their TencentItemCallback, while CP and PG go through the VodCheck play
 * loader, whose result is enriched and played. playEpisode sends injected episodes through the
 * check loader, whose success ends in playTencentProgram; other episodes go straight to
 * playTencentProgram. currentIndex is shared by every path and decides which episode plays, is
 * reported and is advanced. release detaches the view, after which every loader callback returns
 * early.
 */
package com.renrofen.plugin.player.player.multivod;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.PlayHistoryReporter;
import com.renrofen.plugin.player.player.livepay.VodCheck;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.RaceTask;
import com.renrofen.plugin.player.player.tencent.TencentCpPlayTask;
import com.renrofen.plugin.player.player.tencent.TencentItemCallback;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCacheEntry;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.uplog.UpLogProxy;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiVodPresenter implements TencentItemCallback {

    private final static String TAG = "MultiVod";
    /**
     * Both loaders are created on first use and reused after that; stopPresenters stops them.
     */
    private VodCheck.Loader vodPlayLoader;
    private VodCheck.Loader vodCheckLoader;
    private NewTVLauncherPlayerView playerView;

    /**
     * Derived from raceSubList and rebuilt only when playContent receives a different list
     * instance.
     */
    private List<TencentSubContent> subContents;
    private List<RaceSubContent> raceSubList;
    private RaceContent raceContent;
    private int currentIndex;
    private RaceSubContent currentSubContent;
    private Context context;
    /**
     * Both history positions are saved before a load starts because the loader callbacks run later
     * and read them.
     */
    private int checkHistoryPosition;
    private int playHistoryPosition;

    public PlayerCallback playerCallback;

    public MultiVodPresenter(NewTVLauncherPlayerView newTVLauncherPlayerView) {
        playerView = newTVLauncherPlayerView;
        context = newTVLauncherPlayerView.getContext();
    }

    private void checkAndPlayVod(final String seriesUuid, final int historyPosition) {
        if (vodCheckLoader == null) {
            vodCheckLoader = new VodCheck.CheckLoader(context, new VodCheck.Callback() {
                @Override
                public void onVodchkResult(VideoDataStruct videoDataStruct, String str) {
                    if (playerView == null) {
                        return;
                    }

                    // When setTrySeeData returns true the view takes over. Otherwise the episode
                    // at currentIndex, read at callback time, plays from the saved position.
                    if (playerView.setTrySeeData(videoDataStruct)) {
                        return;
                    }
                    playTencentProgram(raceContent.subData.get(currentIndex), checkHistoryPosition);
                }

                @Override
                public void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
                    if (playerView != null) {
                        playerView.onChkError(code, msg);
                    }
                }

                @Override
                public void onChkError(String errorCode, String msg) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, msg);
                    }
                }

                // Tips from the loader are ignored.
                @Override
                public void tip(@NotNull Context context, @NotNull String message) {

                }
            });
        }
        checkHistoryPosition = historyPosition;
        Logger.e(TAG, "vid:" + raceContent.subData.get(currentIndex).contentUUID + "check: " + seriesUuid);
        // The id loaded is the current episode's contentUUID; the seriesUuid argument is only the
        // second parameter.
        vodCheckLoader.load(raceContent.subData.get(currentIndex).contentUUID, seriesUuid, false);
    }

    private void playVodProgram(String contentUuid, String seriesUuid, int index, int historyPosition) {
        if (vodPlayLoader == null) {
            vodPlayLoader = new VodCheck.PlayLoader(context, new VodCheck.Callback() {
                @Override
                public void onVodchkResult(VideoDataStruct videoDataStruct, String str) {
                    if (playerView == null) {
                        return;
                    }
                    if (playerView.setTrySeeData(videoDataStruct)) {
                        return;
                    }

                    // Attaches the race content, current episode, index and saved history position
                    // before playing.
                    videoDataStruct.setRaceContent(raceContent);
                    videoDataStruct.setRaceSubContent(currentSubContent);
                    videoDataStruct.setCurrentIndex(currentIndex);
                    videoDataStruct.setHistoryPosition(playHistoryPosition);
                    playerView.play(videoDataStruct);
                }


                @Override
                public void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
                    if (playerView != null) {
                        playerView.onChkError(code, msg);
                    }
                }

                @Override
                public void onChkError(String errorCode, String msg) {
                    if (playerView != null) {
                        playerView.onChkError(errorCode, msg);
                    }
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String message) {

                }
            });
        }
        playHistoryPosition = historyPosition;
        vodPlayLoader.load(contentUuid, seriesUuid, false);
    }

    private void showProgramName(RaceSubContent raceSubContent, int historyPosition) {
        if (playerView == null) {
            return;
        }
        // The episode title is shown on both the loading screen and the seek bar.
        playerView.setLoadingProgramName(raceSubContent.title, historyPosition);
        playerView.setSeekBarProgramName(raceSubContent.title);
    }

    @Override
    public int getPosition() {
        return currentIndex;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click goes through playIndex, so the position wraps around the episode count.
        playIndex(position);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public Object getContent() {
        return raceContent;
    }

    @Override
    public List<TencentSubContent> getData() {
        return subContents;
    }

    public void uploadPlayLog(int enterType) {
        if (raceContent == null || playerView == null) {
            return;
        }

        // Nothing is logged when the duration is not positive.
        int pos = playerView.getDuration();
        if (pos <= 0) {
            return;
        }

        // The reported position is 0 once playback reaches the duration; for example, 120000 of
        // 120000 reports 0.
        int position = 0;

        if (playerView.getCurrentPosition() < playerView.getDuration()) {
            position = playerView.getCurrentPosition();
        }

        PlayHistoryReporter.getInstance().onFinish(ContentConverter.fromRaceContent(raceContent, currentIndex), currentIndex, position, playerView.getDuration(), enterType);


        // Upload log type 15 carries "0," followed by the content id.
        UpLogProxy.getInstance().uploadLog(15, "0," + raceContent.contentId);
    }

    public RaceSubContent getCurrentSubContent() {
        // Missing or out-of-range data returns a new empty RaceSubContent instead of null, so the
        // getters below can read its fields.
        if (raceContent == null || raceContent.subData == null || raceContent.subData.size() <= currentIndex || currentIndex < 0) {
            return new RaceSubContent();
        }
        return raceContent.subData.get(currentIndex);
    }

    public boolean isTencentContent() {
        // True for "TX-PG" and "TX-CP", but not for "CP" or "PG".
        return !TextUtils.isEmpty(getCurrentSubContent().contentType) && getCurrentSubContent().contentType.contains("TX-");
    }

    public String getCurrentContentId() {
        return getCurrentSubContent().contentId;
    }

    public boolean isInjected() {
        // An episode counts as injected when cInjectId is "1". An index at or past the list size
        // returns false.
        if (raceContent.subData != null && raceContent.subData.size() > currentIndex) {
            return "1".equals(raceContent.subData.get(currentIndex).cInjectId);
        }
        return false;
    }

    public void playContent(RaceContent raceContent, int index, int historyPosition, PlayerCallback playerCallback) {
        this.raceContent = raceContent;
        this.currentIndex = index;
        this.playerCallback = playerCallback;

        // This is an identity comparison, so a new list with the same items is still converted
        // again.
        if (raceSubList != raceContent.subData) {
            subContents = ContentConverter.fromRaceSubContents(raceContent.subData);
            raceSubList = raceContent.subData;
        }

        // The content, index and callback are stored even when no view is attached, so the getters
        // reflect the requested episode.
        if (playerView == null) {
            Logger.e(TAG, "play: playerView == null return");
            return;
        }

        // An index past the list stays stored, but nothing plays and the ad cache is not updated.
        if (raceContent.subData == null || raceContent.subData.size() <= index) {
            return;
        }

        this.currentSubContent = raceContent.subData.get(index);

        showProgramName(currentSubContent, historyPosition);
        // CP passes the series UUID, while PG passes an empty series. Unknown types start nothing
        // but still update the ad cache.
        switch (currentSubContent.contentType) {
            case "TX-PG":
                playerView.setPlayTask(new RaceTask(raceContent, currentSubContent, historyPosition, this, playerView));
                break;
            case "CP":
                playVodProgram(currentSubContent.contentUUID, currentSubContent.seriesContentUUID, index, historyPosition);
                break;
            case "PG":
                playVodProgram(currentSubContent.contentUUID, "", index, historyPosition);
                break;
            case "TX-CP":
                playerView.setPlayTask(new TencentCpPlayTask(raceContent, currentSubContent, historyPosition, this, playerView));
                break;
            default:
                break;

        }

        // The cache entry is updated after every dispatch, including the default case.
        AdCacheEntry cacheEntry = AdCacheManager.Companion.getInstance().getEntry(context);
        if (cacheEntry != null) {
            cacheEntry.setRaceContent(raceContent);
            cacheEntry.setRaceSubContent(currentSubContent);
        }
    }

    public void playEpisode(RaceSubContent raceSubContent, int historyPosition) {
        // The injected check and the non-injected episode both use currentIndex; the parameter
        // supplies only the series UUID.
        if (isInjected()) {
            checkAndPlayVod(raceSubContent.seriesContentUUID, historyPosition);
        } else {
            playTencentProgram(raceContent.subData.get(currentIndex), historyPosition);
        }
    }

    public void playIndex(int index) {
        // Wraps the index around the episode count; for example, 7 with 5 episodes gives 2. The
        // callback hears the change with position 0, and the episode starts from 0.
        int SubPosition = index % raceContent.subData.size();
        if (playerCallback != null) {
            playerCallback.onEpisodeChange(SubPosition, 0);
        }
        playContent(raceContent, SubPosition, 0, playerCallback);
    }

    public void playTencentProgram(RaceSubContent raceSubContent, int historyPosition) {
        if (playerView == null) {
            Logger.e(TAG, "playTencentProgram: playerView == null");
            return;
        }

        // Status 7 is set and a direct source is built: play type 0, data source 1, and the
        // contentUUID used as the Tencent vid.
        playerView.updatePlayStatus(7, 0, 0, "");

        VideoDataStruct videoStruct = new VideoDataStruct();
        videoStruct.setRaceContent(raceContent);
        videoStruct.setRaceSubContent(raceSubContent);
        videoStruct.setPlayType(0);
        videoStruct.setDataSource(1);
        videoStruct.setHistoryPosition(historyPosition);
        videoStruct.setTencentVid(raceSubContent.contentUUID);
        videoStruct.setTitle(raceSubContent.title);

        playerView.play(videoStruct);
    }

    public void playNextOrComplete() {
        // With 3 episodes and currentIndex 2, pos 3 is not below the size, so the view is told
        // everything is complete instead of advancing.
        int pos = this.currentIndex + 1;
        if (raceContent.subData.size() > pos) {
            playIndex(pos);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    public void release() {
        // The loaders are not stopped here. Their callbacks return early once the view is null,
        // and stopPresenters stops them.
        playerView = null;
        playerCallback = null;
    }

    public void playIndexSafely(int index) {
        if (raceContent == null || raceContent.subData == null) {
            return;
        }
        // Out-of-range requests are ignored rather than wrapped, so playNext on the last episode
        // does nothing, unlike playNextOrComplete.
        if (index < 0 || index >= raceContent.subData.size()) {
            return;
        }
        playIndex(index);
    }

    public void playNext() {
        playIndexSafely(currentIndex + 1);
    }

    public void playPrevious() {
        playIndexSafely(currentIndex - 1);
    }

    public void stopPresenters() {
        if (vodPlayLoader != null) {
            vodPlayLoader.stop();
        }
        if (vodCheckLoader != null) {
            vodCheckLoader.stop();
        }
    }
}
