/*
 * Wraps a DetailPlayerView and hands each overridden call to it with the same arguments, so
 * callers can keep this object while the wrapped view is released through clear(). Every method
 * first checks the stored reference for null. Once that reference is gone, void calls return
 * without effect and getCurrentPosition, getPlayMode and getVideoType return 0. The wrapper keeps
 * no state beyond that one reference and never changes, reorders or caches arguments. Each call's
 * outcome is decided by the wrapped view until clear() runs, and by the null branch afterwards.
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

public class DetailFloorController implements DetailPlayerView {

    /**
     * Sole state of the class: set by the constructor, set to null by clear(), and never replaced
     * with another view. It is read afresh on each call, so clearing takes effect for every method
     * at once.
     */
    private DetailPlayerView delegate;

    /**
     * Takes the view as given. Null is accepted and gives a wrapper that ignores void calls and
     * answers 0 to the int queries from the start.
     */
    public DetailFloorController(DetailPlayerView delegate) {
        this.delegate = delegate;
    }

    /**
     * Passes the raw List straight on, so its element type is never checked here. index, menuIndex
     * and both flags reach the wrapped view unchanged and in the same order.
     */
    @Override
    public void loadEpisodes(int index, List list, int menuIndex, boolean requestDefaultFocus, boolean ignoreCurrent) {
        if (delegate != null) {
            delegate.loadEpisodes(index, list, menuIndex, requestDefaultFocus, ignoreCurrent);
        }
    }

    /**
     * Time ticks go through one by one. With no view held they are dropped and nothing is queued,
     * so a tick missed here is not replayed later.
     */
    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {
        if (delegate != null) {
            delegate.onTimeUpdate(currentTime, totalTime);
        }
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (delegate != null) {
            delegate.setCoverUrl(coverUrl);
        }
    }

    @Override
    public void showSeasons(List<TencentSeason> seasons) {
        if (delegate != null) {
            delegate.showSeasons(seasons);
        }
    }

    @Override
    public void onPageSelected(int pageIndex, Page page) {
        if (delegate != null) {
            delegate.onPageSelected(pageIndex, page);
        }
    }

    /**
     * Loading state is not remembered here; the wrapper cannot report whether loading is on, it
     * only passes the flag on.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (delegate != null) {
            delegate.setLoading(isLoading);
        }
    }

    @Override
    public void showSubtitle(String subtitle) {
        if (delegate != null) {
            delegate.showSubtitle(subtitle);
        }
    }

    @Override
    public void showTitle(String title) {
        if (delegate != null) {
            delegate.showTitle(title);
        }
    }

    @Override
    public void showEpisodeTitle(String epName) {
        if (delegate != null) {
            delegate.showEpisodeTitle(epName);
        }
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        if (delegate != null) {
            delegate.setFavorite(isFavorite);
        }
    }

    @Override
    public void onLoadFinished() {
        if (delegate != null) {
            delegate.onLoadFinished();
        }
    }

    @Override
    public void updateEpisodeState(int position, boolean isPlaying) {
        if (delegate != null) {
            delegate.updateEpisodeState(position, isPlaying);
        }
    }

    @Override
    public void showTencentContent(TencentContent tencentContent) {
        if (delegate != null) {
            delegate.showTencentContent(tencentContent);
        }
    }

    @Override
    public void setFullScreenEnabled(boolean isEnabled) {
        if (delegate != null) {
            delegate.setFullScreenEnabled(isEnabled);
        }
    }

    @Override
    public void showNotice(String notice) {
        if (delegate != null) {
            delegate.showNotice(notice);
        }
    }

    @Override
    public void showLabel(String label) {
        if (delegate != null) {
            delegate.showLabel(label);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        if (delegate != null) {
            delegate.setPlaying(playing);
        }
    }

    @Override
    public void showSubContentItems(List<TencentSubContent> subContentItems) {
        if (delegate != null) {
            delegate.showSubContentItems(subContentItems);
        }
    }

    /**
     * Takes no arguments and returns nothing, so after clear() a refresh request is lost without
     * any sign to the caller.
     */
    @Override
    public void refresh() {
        if (delegate != null) {
            delegate.refresh();
        }
    }

    @Override
    public void selectEpisode(int position) {
        if (delegate != null) {
            delegate.selectEpisode(position);
        }
    }

    @Override
    public void setSpeed(int speed) {
        if (delegate != null) {
            delegate.setSpeed(speed);
        }
    }

    @Override
    public void showContentDetail(TencentContent content) {
        if (delegate != null) {
            delegate.showContentDetail(content);
        }
    }

    @Override
    public void setVipVisible(int progress) {
        if (delegate != null) {
            delegate.setVipVisible(progress);
        }
    }

    @Override
    public void setTipText(int position, String text) {
        if (delegate != null) {
            delegate.setTipText(position, text);
        }
    }

    @Override
    public void setSourceType(int type) {
        if (delegate != null) {
            delegate.setSourceType(type);
        }
    }

    @Override
    public void showNextContent(TencentContent content) {
        if (delegate != null) {
            delegate.showNextContent(content);
        }
    }

    @Override
    public void resetPlayer() {
        if (delegate != null) {
            delegate.resetPlayer();
        }
    }

    /**
     * Cuts the link to the view for good, since no method attaches a new one, and every later call
     * takes the null branch. A second call is harmless because it only assigns null again. The
     * view itself is not told that it was released.
     */
    public void clear() {
        delegate = null;
    }

    /**
     * The three arguments travel together. The wrapper does not check that title or button text is
     * present when show is true, and it does not remember whether the tip is showing.
     */
    @Override
    public void showVipTip(boolean show, String tvTitle, String buttonText) {
        if (delegate != null) {
            delegate.showVipTip(show, tvTitle, buttonText);
        }
    }

    @Override
    public void setTicketsWaitEnabled(boolean enabled) {
        if (delegate != null) {
            delegate.setTicketsWaitEnabled(enabled);
        }
    }

    @Override
    public void onContentSwitch(TencentContent content, int position) {
        if (delegate != null) {
            delegate.onContentSwitch(content, position);
        }
    }

    @Override
    public void onReload() {
        if (delegate != null) {
            delegate.onReload();
        }
    }

    @Override
    public void setPlayMode(int mode) {
        if (delegate != null) {
            delegate.setPlayMode(mode);
        }
    }

    @Override
    public void setTabIndex(int index) {
        if (delegate != null) {
            delegate.setTabIndex(index);
        }
    }

    @Override
    public void showBanner(String url) {
        if (delegate != null) {
            delegate.showBanner(url);
        }
    }

    /**
     * The wrapper does not look inside the TencentContent or the Person, so null values reach the
     * wrapped view as given.
     */
    @Override
    public void showPersonDetail(TencentContent subContent, Person rolesBean) {
        if (delegate != null) {
            delegate.showPersonDetail(subContent, rolesBean);
        }
    }

    @Override
    public void enterFullScreen() {
        if (delegate != null) {
            delegate.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (delegate != null) {
            delegate.exitFullScreen();
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        if (delegate != null) {
            delegate.setControllerVisible(visible);
        }
    }

    @Override
    public void hideControls() {
        if (delegate != null) {
            delegate.hideControls();
        }
    }

    @Override
    public void selectTab(int position) {
        if (delegate != null) {
            delegate.selectTab(position);
        }
    }

    @Override
    public void showRecommendList(List<TencentContent> recommendList) {
        if (delegate != null) {
            delegate.showRecommendList(recommendList);
        }
    }

    /**
     * Answers with the wrapped view's value when one is held and 0 otherwise. By this result
     * alone, a caller cannot tell a real position of 0 from a released view.
     */
    @Override
    public int getCurrentPosition() {
        if (delegate != null) {
            return delegate.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void reportPlayInfo(String sctypeName, String currentTask, String detailName, String payStatus) {
        if (delegate != null) {
            delegate.reportPlayInfo(sctypeName, currentTask, detailName, payStatus);
        }
    }

    @Override
    public void showDescription(String description) {
        if (delegate != null) {
            delegate.showDescription(description);
        }
    }

    @Override
    public void showUserInfo(UserInfoK userInfoK) {
        if (delegate != null) {
            delegate.showUserInfo(userInfoK);
        }
    }

    @Override
    public void setUserTag(String userTag) {
        if (delegate != null) {
            delegate.setUserTag(userTag);
        }
    }

    @Override
    public void onPageDataResult(List<Page> list) {
        if (delegate != null) {
            delegate.onPageDataResult(list);
        }
    }

    @Override
    public void showErrorDialog(@Nullable String code, @Nullable String errorMessage) {
        if (delegate != null) {
            delegate.showErrorDialog(code, errorMessage);
        }
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void playTencentVideo(String id) {
        if (delegate != null) {
            delegate.playTencentVideo(id);
        }
    }

    @Override
    public void onTencentContentChanged(TencentContent tencentContent, int id, int type) {
        if (delegate != null) {
            delegate.onTencentContentChanged(tencentContent, id, type);
        }
    }

    /**
     * Like loadEpisodes, the raw data list is forwarded unchecked, together with start and the
     * focus flag in their original order.
     */
    @Override
    public void loadSeasonEpisodes(int menuIndex, List data, int start, boolean requestDefaultFocus) {
        if (delegate != null) {
            delegate.loadSeasonEpisodes(menuIndex, data, start, requestDefaultFocus);
        }
    }

    /**
     * Falls back to 0 like getCurrentPosition, so a mode of 0 may come from the wrapped view or
     * from having no view at all.
     */
    @Override
    public int getPlayMode() {
        if (delegate != null) {
            return delegate.getPlayMode();
        }
        return 0;
    }

    @Override
    public void requestDefaultFocus() {
        if (delegate != null) {
            delegate.requestDefaultFocus();
        }
    }

    @Override
    public void setEpisodeTitle(String title) {
        if (delegate != null) {
            delegate.setEpisodeTitle(title);
        }
    }

    /**
     * Forwards a raw programs list with menuIndex and position; neither index is range-checked
     * against the list before the call.
     */
    @Override
    public void loadSubEpisodes(int menuIndex, List programs, int position) {
        if (delegate != null) {
            delegate.loadSubEpisodes(menuIndex, programs, position);
        }
    }

    @Override
    public void setPlayerPoster(String imageUrl) {
        if (delegate != null) {
            delegate.setPlayerPoster(imageUrl);
        }
    }

    @Override
    public void setTitle(String title) {
        if (delegate != null) {
            delegate.setTitle(title);
        }
    }

    @Override
    public void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public void showRecommendTab(int pageIndex) {
        if (delegate != null) {
            delegate.showRecommendTab(pageIndex);
        }
    }

    @Override
    public void showProgramList(String title, String tabTitle, List<Program> programs) {
        if (delegate != null) {
            delegate.showProgramList(title, tabTitle, programs);
        }
    }

    @Override
    public void onContentSelected(TencentContent content, int page, int index, int playNum) {
        if (delegate != null) {
            delegate.onContentSelected(content, page, index, playNum);
        }
    }

    @Override
    public void showLoginTip(boolean show, String tipText) {
        if (delegate != null) {
            delegate.showLoginTip(show, tipText);
        }
    }

    @Override
    public void showUpdateInfo(String updateDate, String updateCount) {
        if (delegate != null) {
            delegate.showUpdateInfo(updateDate, updateCount);
        }
    }

    @Override
    public void showCsPsList(@Nullable List<TencentCsPsData> list) {
        if (delegate != null) {
            delegate.showCsPsList(list);
        }
    }

    @Override
    public void onPlayFinished() {
        if (delegate != null) {
            delegate.onPlayFinished();
        }
    }

    /**
     * content may be null per its annotation; it goes on with mode untouched.
     */
    @Override
    public void showContentItem(@Nullable TencentContent content, int mode) {
        if (delegate != null) {
            delegate.showContentItem(content, mode);
        }
    }

    /**
     * Third int query with the same 0 fallback, which is fixed in code rather than configurable.
     */
    @Override
    public int getVideoType() {
        if (delegate != null) {
            return delegate.getVideoType();
        }
        return 0;
    }

    @Override
    public void showSubContentList(List<TencentSubContent> subContentList, int totalCount) {
        if (delegate != null) {
            delegate.showSubContentList(subContentList, totalCount);
        }
    }

    @Override
    public void setEpisodeCount(int episodeCount) {
        if (delegate != null) {
            delegate.setEpisodeCount(episodeCount);
        }
    }

    /**
     * Takes SubContent rather than TencentSubContent, unlike showSubContentList and
     * showSubContentByTitle. The wrapper forwards each list type without converting between them.
     */
    @Override
    public void showSubContentBySource(String sourceType, List<SubContent> subContents) {
        if (delegate != null) {
            delegate.showSubContentBySource(sourceType, subContents);
        }
    }

    @Override
    public void setQualityLabel(int quality, String label) {
        if (delegate != null) {
            delegate.setQualityLabel(quality, label);
        }
    }

    /**
     * Same string-plus-list shape as showSubContentBySource, but with TencentSubContent elements,
     * forwarded without change like every other call here.
     */
    @Override
    public void showSubContentByTitle(String sourceType, List<TencentSubContent> subContents) {
        if (delegate != null) {
            delegate.showSubContentByTitle(sourceType, subContents);
        }
    }
}
