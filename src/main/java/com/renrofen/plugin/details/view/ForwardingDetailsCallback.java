/*
 * Wraps a DetailsCallback and forwards each of its calls unchanged, guarding every call with a
 * null check on the wrapped instance. clear() drops that instance; afterwards void calls are
 * ignored and getCurrentPosition, getPlayMode and getVideoType return 0. The class holds no other
 * state and does no work of its own, so behaviour is entirely the wrapped callback's until clear()
 * runs.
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

public class ForwardingDetailsCallback implements DetailsCallback {

    /**
     * Only state held: assigned in the constructor and set to null by clear(), with no way to
     * attach a different callback afterwards.
     */
    private DetailsCallback delegate;

    /**
     * Stores the callback as passed; a null argument makes every void call a no-op and every int
     * query return 0.
     */
    public ForwardingDetailsCallback(DetailsCallback delegate) {
        this.delegate = delegate;

    }

    @Override
    public void showSubContentBySource(String sourceType, List<MaiduiduiSubContent> subContents) {
        if (delegate != null) {
            delegate.showSubContentBySource(sourceType, subContents);
        }
    }

    @Override
    public void showContent(MaiduiduiContent content) {
        if (delegate != null) {
            delegate.showContent(content);
        }
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        if (delegate != null) {
            delegate.setCoverUrl(coverUrl);
        }
    }

    @Override
    public void showPersonDetail(MaiduiduiContent subContent, Person rolesBean) {
        if (delegate != null) {
            delegate.showPersonDetail(subContent, rolesBean);
        }
    }

    /**
     * content may be null per the interface; subId and total are forwarded without being checked
     * against each other.
     */
    @Override
    public void onContentChanged(MaiduiduiContent content, int subId, int total) {
        if (delegate != null) {
            delegate.onContentChanged(content, subId, total);
        }
    }

    @Override
    public void onPageSelected(int index, Page page) {
        if (delegate != null) {
            delegate.onPageSelected(index, page);
        }
    }

    /**
     * mode goes through as a plain int. Nothing here compares it to MODE_NORMAL or MODE_ALT, so
     * any value reaches the wrapped callback.
     */
    @Override
    public void onContentSelected(MaiduiduiContent content, int id, int total, int mode) {
        if (delegate != null) {
            delegate.onContentSelected(content, id, total, mode);
        }
    }

    @Override
    public void showNextContent(MaiduiduiContent content) {
        if (delegate != null){
            delegate.showNextContent(content);
        }
    }

    @Override
    public void showSubtitle(String title) {
        if (delegate != null){
            delegate.showSubtitle(title);
        }
    }

    @Override
    public void showTitle(String title) {
        if (delegate != null) {
            delegate.showTitle(title);
        }
    }

    @Override
    public void showEpisodeTitle(String s) {
        if (delegate != null) {
            delegate.showEpisodeTitle(s);
        }
    }

    @Override
    public void updateEpisodeState(int episodeId, boolean update)
    {
        if (delegate != null) {
            delegate.updateEpisodeState(episodeId, update);
        }
    }

    @Override
    public void setFullScreenEnabled(boolean enable) {
        if (delegate != null) {
            delegate.setFullScreenEnabled(enable);
        }
    }

    @Override
    public void showNotice(String tip) {
        if (delegate != null) {
            delegate.showNotice(tip);
        }
    }

    @Override
    public void showLabel(String tip) {
        if (delegate != null) {
            delegate.showLabel(tip);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        if (delegate != null) {
            delegate.setPlaying(playing);
        }
    }

    @Override
    public void refresh() {
        if (delegate != null) {
            delegate.refresh();
        }
    }

    /**
     * The argument is named progress yet feeds setSpeed on the delegate. setProgress below is a
     * separate call, and the two are never routed to each other.
     */
    @Override
    public void setSpeed(int progress) {
        if (delegate != null) {
            delegate.setSpeed(progress);
        }
    }

    @Override
    public void setProgress(int progress) {
        if (delegate != null) {
            delegate.setProgress(progress);
        }
    }

    @Override
    public void setTipText(int id, String text) {
        if (delegate != null) {
            delegate.setTipText(id, text);
        }
    }

    /**
     * Releases the wrapped callback, and all later calls fall into the null branch. Assigning null
     * twice does no harm, and the wrapped callback gets no notice that it was dropped.
     */
    public void clear() {
        this.delegate = null;
    }

    @Override
    public void showVipTip(boolean show, String tvTitle, String buttonText) {
        if (delegate != null) {
            delegate.showVipTip(show, tvTitle, buttonText);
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
    public void showBanner(String url) {
        if (delegate != null) {
            delegate.showBanner(url);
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

    /**
     * Returns the delegate's value, or 0 once cleared, so a 0 result alone does not show that a
     * delegate is present.
     */
    @Override
    public int getCurrentPosition() {
        if (delegate != null) {
            return delegate.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void reportPlayInfo(String sctypeName, String currentTask, String detailName, String payStatus)
    {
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
    public void setUserTag(String tag) {
        if (delegate != null) {
            delegate.setUserTag(tag);
        }
    }

    @Override
    public void onPageDataResult(List<Page> response) {
        if (delegate != null) {
            delegate.onPageDataResult(response);
        }
    }

    @Override
    public void showErrorDialog(@Nullable String type, @Nullable String btnText) {
        if (delegate != null) {
            delegate.showErrorDialog(type, btnText);
        }
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    /**
     * The raw playPrograms list is passed on unchecked, with start and the focus flag in the same
     * order.
     */
    @Override
    public void loadSeasonEpisodes(int menuIndex, List playPrograms, int start, boolean requestDefaultFocus) {
        if (delegate != null) {
            delegate.loadSeasonEpisodes(menuIndex,playPrograms,start,requestDefaultFocus);
        }
    }

    /**
     * Same 0 fallback as getCurrentPosition, so 0 can mean mode 0 or no delegate.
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

    @Override
    public void loadSubEpisodes(int index, List video, int position) {
        if (delegate != null) {
            delegate.loadSubEpisodes(index, video, position);
        }
    }

    @Override
    public void setPlayerPoster(String posterUrl) {
        if (delegate != null) {
            delegate.setPlayerPoster(posterUrl);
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
    public void showRecommendTab(int position) {
        if (delegate != null) {
            delegate.showRecommendTab(position);
        }
    }

    @Override
    public void showProgramList(String icon, String title, List<Program> items) {
        if (delegate != null) {
            delegate.showProgramList(icon, title, items);
        }
    }

    @Override
    public void showLoginTip(boolean show, String tipsMsg) {
        if (delegate != null) {
            delegate.showLoginTip(show, tipsMsg);
        }
    }

    @Override
    public void showUpdateInfo(String updateDate, String updateCount) {
        if (delegate != null) {
            delegate.showUpdateInfo(updateDate, updateCount);
        }
    }

    @Override
    public void onPlayFinished() {
        if (delegate != null) {
            delegate.onPlayFinished();
        }
    }

    /**
     * Last of the three int queries; it also answers 0 once the delegate is gone.
     */
    @Override
    public int getVideoType() {
        if (delegate != null) {
            return delegate.getVideoType();
        }
        return 0;
    }

    /**
     * The nullable list and position go straight through; position is not range-checked against
     * the list size.
     */
    @Override
    public void showSubContentList(List<MaiduiduiSubContent> subContents, int position) {
        if (delegate != null) {
            delegate.showSubContentList(subContents, position);
        }
    }

    /**
     * Takes SubContent elements, whereas showSubContentBySource takes MaiduiduiSubContent; each
     * list is forwarded as its own type with no conversion.
     */
    @Override
    public void showSubContents(String sourceType, List<SubContent> subContents) {
        if (delegate != null) {
            delegate.showSubContents(sourceType, subContents);
        }
    }

    @Override
    public void setQualityLabel(int quality, String label) {
        if (delegate != null) {
            delegate.setQualityLabel(quality, label);
        }
    }

    /**
     * Final forwarder; the languages list is passed on unchanged, null included.
     */
    @Override
    public void showContentLanguages(List<MaiduiduiContentLanguage> languages) {
        if (delegate != null) {
            delegate.showContentLanguages(languages);
        }
    }
}
