/*
 * Lists the callbacks a live player reports to its host: playback lifecycle and errors, live and
 * match updates, page and episode selection, time updates, and showing or hiding a purchase tip.
 * It repeats many of DetailPlayerCallback's methods but does not extend it, so a class serving
 * both players must implement each interface separately.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentContent;

import java.util.List;

public interface LivePlayerCallback {
    void onReplay();

    void onRetry();

    void setPlayState(int state);

    void showMessage(String message);

    void onProgressChanged(int progress);

    void showPlayerTip(String title, String message);

    void onPrepared();

    void showLiveInfo(LiveInfo info);

    void showMatchDetail(MatchBean.TxMatchContent content);

    void showMatchStatus(MatchBean.TxMatchContent content, String state);

    void showMatchResult(MatchBean.TxMatchContent content);

    void enterFullScreen();

    int getCurrentPosition();

    void onAuthResult(String cdnName, String message);

    void onUrlResolved(String uuid, String url);

    void onLifeError(@Nullable String cdnName, @Nullable String message);

    void onPlayError(String errorCode, String message);

    void onPlayCompleted();

    void onTencentContentChanged(TencentContent content, int sid, int position);

    void onPlayerEvent(int state, Object code, int width, Object height, boolean isFullScreen);

    void onLiveStateChanged(String state);

    void onShowText(String str);

    /**
     * Takes a start and an end time, whereas DetailPlayerView's onTimeUpdate takes a current
     * position and a duration.
     */
    void onTimeUpdate(int startTime, int endTime);

    void onEpisodeSelected(Integer selected, String contentUUID);

    void showPageList(List<Page> pageList);

    void onPageSelected(Integer selected, Page page);

    void onLiveEvent(int event, Object data);

    /** The user lacks the right to watch: the purchase tip shows. */
    void showPayTip();

    void hidePayTip();
}
