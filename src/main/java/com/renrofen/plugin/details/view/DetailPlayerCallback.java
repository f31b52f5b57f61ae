/*
 * Declares the callbacks a detail-page player reports through: playback lifecycle (prepared,
 * progress, completion, errors), content and page selection, live and race updates, and on-screen
 * messages and tips. The interface holds no state and sets no call order of its own; implementers
 * decide what each notification does.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.plugin.details.views.LiveState;

import java.util.List;

public interface DetailPlayerCallback {
    void onReplay();

    void onRetry();

    void updateLiveState(LiveState state);

    void onEpisodeSelected(Integer selected, String contentUUID);

    void showPageList(List<Page> pageList);

    void setPlayState(int state);

    void onStatusChange(String status, String message);

    void showSubContentList(List<SubContent> list);

    void showMessage(String message);

    void onProgressChanged(int progress);

    void showPlayerTip(String title, String message);

    void onPrepared();

    void showLiveInfo(LiveInfo info);

    void showRaceContent(RaceContent content);

    void showRaceTitle(RaceContent content, String matchId);

    void showRaceResult(RaceContent content);

    void enterFullScreen();

    /**
     * The only member that returns a value, so the player can ask its host for the current
     * playback position as well as notify it.
     */
    int getCurrentPosition();

    void onRaceProgress(RaceContent content, int status, int timer);

    void onAuthResult(String cdnName, String message);

    void onUrlResolved(String uuid, String url);

    /**
     * Both arguments are marked nullable, unlike the other error callbacks, so implementations
     * must cope with a missing CDN name or message.
     */
    void onLifeError(@Nullable String cdnName, @Nullable String message);

    void onPlayError(String errorCode, String message);

    void onPlayCompleted();

    void onSizeChanged(int width, int height);

    void onPageChange(Integer selected, Page page);

    void onTencentContentChanged(TencentContent content, int sid, int position);

    void onPlayerEvent(int event, Object data, int contentType, Object ext, boolean fullScreen);

    void onShowText(String text);
}
