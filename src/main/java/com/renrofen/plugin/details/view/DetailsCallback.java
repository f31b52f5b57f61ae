/*
 * Declares the callbacks a detail screen receives for MaiduiduiContent items: content changes and
 * selection, titles and notices, playback control, full-screen and controller visibility, episode
 * and sub-content lists, and queries for position, play mode and video type. It parallels much of
 * DetailPlayerView but uses Maiduidui types, and ForwardingDetailsCallback implements it by
 * passing each call to another instance.
 */
package com.renrofen.plugin.details.view;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;

import java.util.List;

public interface DetailsCallback {

    /**
     * Interface fields are implicitly public static final, so these are compile-time int constants
     * shared by every implementer.
     */
    int MODE_NORMAL = 0;
    int MODE_ALT = 1;

    void onContentChanged(@Nullable MaiduiduiContent content, int subId, int total);

    void onPageSelected(int index, Page page);

    void onContentSelected(MaiduiduiContent content, int id, int total, int mode);

    /**
     * 展示节目
     */
    void showContent(MaiduiduiContent content);

    /**
     * 展示演职人员详情
     */
    void showPersonDetail(@Nullable MaiduiduiContent subContent, Person rolesBean);

    void setCoverUrl(String coverUrl);

    void showNextContent(MaiduiduiContent content);

    //更新集数状态
    void updateEpisodeState(int episodeId, boolean update);

    void showTitle(String title);

    void showSubtitle(String title);

    void showEpisodeTitle(String s);

    void setFullScreenEnabled(boolean enable);

    void showNotice(String tip);

    void showLabel(String tip);

    void setPlaying(boolean playing);

    void refresh();

    void setSpeed(int progress);

    void setProgress(int progress);

    void setTipText(int id, String text);

    void showVipTip(boolean show, String tvTitle, String buttonText);

    void onReload();

    void setPlayMode(int mode);

    void showBanner(String picUrl);

    void enterFullScreen();

    void exitFullScreen();

    void setControllerVisible(boolean visible);

    void hideControls();

    /**
     * A query rather than a notification: the implementer returns a value, and
     * ForwardingDetailsCallback answers 0 when it holds no delegate.
     */
    int getCurrentPosition();

    void reportPlayInfo(String sctypeName, String currentTask, String detailName, String payStatus);

    void showDescription(String description);

    void showUserInfo(UserInfoK userInfoK);

    void setUserTag(String tag);

    void onPageDataResult(List<Page> response);

    void showErrorDialog(@Nullable String type, @Nullable String btnText);

    void pause();

    void loadSeasonEpisodes(int menuIndex, List playPrograms, int start, boolean requestDefaultFocus);

    int getPlayMode();

    void requestDefaultFocus();

    void setEpisodeTitle(String title);

    void loadSubEpisodes(int index, List video, int position);

    void setPlayerPoster(String posterUrl);

    void setTitle(String title);

    void start();

    void showRecommendTab(int position);

    void showProgramList(String icon, String title, @Nullable List<Program> items);

    void showLoginTip(boolean show, String tipsMsg);

    void showUpdateInfo(String updateDate, String updateCount);

    void onPlayFinished();

    int getVideoType();

    /**
     * This and the next two calls accept a null list, so an implementer must handle null
     * separately from an empty list.
     */
    void showSubContentList(@Nullable List<MaiduiduiSubContent> subContentList, int position);

    void showSubContentBySource(String sourceType, @Nullable List<MaiduiduiSubContent> subContents);

    void showSubContents(String sourceType, @Nullable List<SubContent> subContents);

    void setQualityLabel(int quality, String label);

    void showContentLanguages(List<MaiduiduiContentLanguage> languages);
}
