/*
 * Declares the screen-side contract of a detail player page. A caller drives titles, episode and
 * season lists, tabs, full-screen mode, tips, recommendations and playback control through these
 * methods, and reads back position, play mode and video type. Several list and content parameters
 * are nullable, so implementers have to render an absent list or content without failing.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;

import java.util.List;

public interface DetailPlayerView{
    /**
     * Three play-state codes: 0 idle, 1 playing, 2 paused. As interface fields they are implicitly
     * public static final and shared by every implementer.
     */
    int PLAY_STATE_IDLE = 0;
    int PLAY_STATE_PLAYING = 1;
    int PLAY_STATE_PAUSED = 2;

    void requestDefaultFocus();

    void setEpisodeTitle(String title);

    void setUserTag(String tag);

    void selectTab(int position);

    void setTitle(String title);

    void setLoading(boolean flag);

    void playTencentVideo(String url);

    void updateEpisodeState(int sessionId, boolean showTitleCount);

    void refresh();

    void enterFullScreen();

    void exitFullScreen();

    void setFullScreenEnabled(boolean paid);

    void showNextContent(TencentContent next);

    void selectEpisode(int position);

    void showVipTip(boolean vip, String title, String contentId);

    /** A waiting ticket can be used for the content. */
    void setTicketsWaitEnabled(boolean enabled);

    void setPlayerPoster(String poster);

    void setEpisodeCount(int count);

    void showSeasons(@Nullable List<TencentSeason> seasons);

    void showSubContentItems(@Nullable List<TencentSubContent> subContents);

    void hideControls();

    void showEpisodeTitle(String title);

    /**
     * This method and the two loaders below take a raw List and a starting offset, so the element
     * type is not checked at compile time and implementers must cast each item themselves. The
     * later two add the title-count flag, and loadEpisodes also adds a refresh flag.
     */
    void loadSubEpisodes(int sessionId, List subContents, int offset);

    void loadSeasonEpisodes(int sessionId, List subContents, int offset, boolean showTitleCount);

    void loadEpisodes(int sessionId, List subContents, int offset, boolean showTitleCount, boolean refresh);

    void setCoverUrl(String url);

    void pause();

    void start();

    void setTabIndex(int index);

    void setTipText(int icon, String label);

    void showTencentContent(TencentContent tencentContent);

    /**
     * Lets callers read the position from the view side, while onTimeUpdate pushes position and
     * duration in the other direction.
     */
    int getCurrentPosition();

    void showContentDetail(TencentContent content);

    void showTitle(String updateCount);

    void onTimeUpdate(int currentPosition, int duration);

    void showDescription(String intro);

    /**
     * The content may be null, so an implementation that switches content has to handle the case
     * where only a session id arrives.
     */
    void onContentSwitch(@Nullable TencentContent tencentContent, int sessionId);

    void showSubContentBySource(String feeType, @Nullable List<SubContent> sessionData);

    void setPlaying(boolean playing);

    void onContentSelected(TencentContent tencentContent, int sessionId, int index, int vipTip);

    void showSubContentList(@Nullable List<TencentSubContent> sessionData, int titlecontent);

    void showUserInfo(UserInfoK userInfoK);

    void showSubtitle(String text);

    void onTencentContentChanged(@Nullable TencentContent tencentContent, int sessionId, int index);

    void onPlayFinished();

    void setFavorite(boolean hasChannelFav);

    void setQualityLabel(int sessionId, String title);

    void setSpeed(int speed);

    void setSourceType(int sourceType);

    void setPlayMode(int playMode);

    /**
     * Read-back counterpart of setPlayMode; the interface stores nothing, so the implementer
     * decides where the value is kept.
     */
    int getPlayMode();

    void showLoginTip(boolean isLogin, String message);

    void showLabel(String text);

    void onLoadFinished();

    void showRecommendList(@Nullable List<TencentContent> recommendResult);

    void showNotice(String text);

    void showPersonDetail(@Nullable TencentContent personContent, Person person);

    void setControllerVisible(boolean showControllerView);

    void showUpdateInfo(String intro, String intro2);

    void resetPlayer();

    void showRecommendTab(int titlecontent);

    void onReload();

    void showCsPsList(@Nullable List<TencentCsPsData> list);

    void onPageSelected(int position, Page content);

    void setVipVisible(int value);

    void onPageDataResult(List<Page> result);

    int getVideoType();

    void showErrorDialog(@Nullable String title, @Nullable String msg);

    void showSubContentByTitle(String title, @Nullable List<TencentSubContent> sessionData);

    void showBanner(String text);

    void showProgramList(String hotsubject, String id, @Nullable List<Program> contents1);

    void showContentItem(@Nullable TencentContent data, int index);

    /**
     * Takes four strings in a fixed order, all typed String, so swapping two of them at a call
     * site still compiles.
     */
    void reportPlayInfo(String upLoadKeyCIBN, String upLoadKeyCBDN, String url_pro_auth_cibn, String liveForbidden);
}
