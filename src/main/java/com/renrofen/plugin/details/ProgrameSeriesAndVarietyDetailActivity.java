/*
 * Builds the page around a HeadPlayerView. initDetailContent configures the head with the content
 * ids and callbacks, and the head then loads the content and reports it to onContent, which fills
 * the background, the episode list, the recommendation floors and the favourite state. Episode
 * picks flow both ways through the group GROUP_EPISODES: a pick in the list plays in the head, and
 * an episode change reported by the player moves the list's highlight. The favourite state changes
 * only when the user center confirms a request. Life-cycle steps, and the menu key while the
 * player is full screen, are forwarded to the head view.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.details.DetailSuggest;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopViewProvider;
import com.renrofen.plugin.details.view.locktop.ProgramOrColumnDetailLockTopView;
import com.renrofen.plugin.details.views.FocusToggleView2;
import com.renrofen.plugin.details.views.HeadPlayerView;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * Detail page of a CMS series or variety show (content type PS): the head with the small-window
 * player, the episode list (numbers for series and cartoons, stills for the rest), favourite and
 * pay buttons, and the recommendation floors.
 */
public class ProgrameSeriesAndVarietyDetailActivity extends AbstractDetailPageActivity implements LockTopViewProvider {
    /**
     * The group id shared by every episode-list call below; the bind, title, highlight and pick
     * listener must all use it to address the same list.
     */
    private static final int GROUP_EPISODES = 1;
    private HeadPlayerView headPlayerView;
    private SelectEpisodeView episodeView;
    private FocusToggleView2 collectView;
    /**
     * Null until onContent succeeds; until then the pay and collect clicks and the episode
     * highlight do nothing.
     */
    private Content content;
    /**
     * Written only by setFavorite, so a failed request leaves it unchanged.
     */
    private boolean favorite;

    @Override
    protected void initDetailContent(@Nullable Bundle savedInstanceState, String contentId) {
        setContentView(R.layout.activity_ps_detail);
        // On this path the method returns before headPlayerView is set, so it stays null; the null
        // checks in the key, logo and life-cycle methods below cover that case.
        if (TextUtils.isEmpty(contentId)) {
            ToastUtils.showShortToast(this, "内容信息异常，请选择其他内容");
            finish();
            return;
        }
        headPlayerView = findViewById(R.id.header_video);
        episodeView = findViewById(R.id.play_list);
        SmoothScrollView scrollView = findViewById(R.id.root_view);
        headPlayerView.build(HeadPlayerView.Builder.create(R.layout.video_layout)
                .applyDefaults()
                .setClickViewIds(R.id.fullScreen, R.id.vip_pay, R.id.collect)
                .setViewItems(new HeadPlayerView.ViewItem(R.id.vip_pay, 3))
                .setContentUuid(contentId, getChildContentUuid())
                .setFocusId(focusId)
                .setFromPage("psPage")
                .setContentResultCallback(this::onContent)
                .setPlayerCallback(new PlayerCallback() {
                    @Override
                    public void allPlayComplete(boolean isLast, String movieId, VideoPlayer player) {
                        // Every completion restarts the head player, whatever isLast says, so the
                        // small window keeps looping.
                        headPlayerView.replay();
                    }

                    @Override
                    public void programChange() {
                    }

                    @Override
                    public void onEpisodeChange(int index, int position) {
                        // The index is shifted by the content's skip number before it reaches the
                        // list: index 2 with getSkipNum() 3 highlights item 5. A negative index,
                        // or a report that comes before the content, is dropped.
                        if (content != null && index >= 0) {
                            episodeView.updateEpisode(GROUP_EPISODES, index + content.getSkipNum(), false);
                        }
                    }

                    @Override
                    public void onPlayerClick(VideoPlayer player) {
                        headPlayerView.enterFullScreen(ProgrameSeriesAndVarietyDetailActivity.this, false);
                    }
                })
                .setOnClickListener(this::onHeadClick));
        collectView = (FocusToggleView2) headPlayerView.findViewUseId(R.id.collect);
        collectView.setVisibility(View.VISIBLE);
        // The PS page has no praise: its header shows no 点赞.
        headPlayerView.findViewUseId(R.id.add).setVisibility(View.GONE);
        // A pick in the list starts that index in the head from position 0; onEpisodeChange above
        // handles the other direction.
        episodeView.setEpisodeChangeListener(GROUP_EPISODES, index -> headPlayerView.play(index, 0, true));
        // The head view serves as the lock-top header, so it must be a LockTopCallback or the base
        // skips the setup silently; getLockTopView reads content, which is only set once onContent
        // has run.
        setupLockTop(scrollView, episodeView, headPlayerView, this);
    }

    private void onContent(Content result, String message) {
        // A null result ends the page, with the head's message or the default one when that
        // message is empty.
        if (result == null) {
            ToastUtils.showShortToast(this, TextUtils.isEmpty(message) ? "内容信息异常，请选择其他内容" : message);
            finish();
            return;
        }
        content = result;
        // copyData runs before getCopyData is read for the episode list below.
        content.copyData();
        updateBackground(content.getBackgroundImg(), content.getTags(), content.getVideoType(), content.getVideoClass());
        episodeView.setContent(content);
        boolean numbered = "电视剧".equals(content.getVideoType()) || "动漫".equals(content.getVideoType());
        // Style 1 goes to the two numbered video types and 3 to any other, including a null type.
        episodeView.bindEpisodes(GROUP_EPISODES, content.getCopyData(), numbered ? 1 : 3, content, true);
        episodeView.setEpisodeTitle(GROUP_EPISODES, "选集");
        showSuggest();
        UserCenterService.INSTANCE.checkCollection(content.getContentID(), content.getContentType(), new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
            }

            @Override
            public void onSuccess(@Nullable String state) {
                // The answer is posted through MainHandler before the button changes; a null
                // state, or any state other than "exist", shows the content as not collected, and
                // a failure leaves the button as it was.
                MainHandler.getInstance().post(() -> setFavorite("exist".equals(state)));
            }
        });
    }

    /** The floors configured for this content, its video type, all PS pages or all details. */
    private void showSuggest() {
        DetailSuggest suggest = findViewById(R.id.detail_suggest);
        if (suggest == null) {
            return;
        }
        String pageId = BootGuide.getBaseUrls(
                "detailFloor-PS-contentId-" + content.getContentID(),
                "detailFloor-PS-videoType-" + content.getVideoType(),
                "detailFloor-PS-videoType-全部",
                "detailFloor-ALL");
        suggest.refresh();
        suggest.setIntent(getIntent());
        suggest.setContent(content);
        suggest.setPageId(pageId);
    }

    private void setFavorite(boolean on) {
        favorite = on;
        collectView.setSelect(on);
        collectView.setText(on ? R.string.detail_collected : R.string.detail_collect);
    }

    private void onHeadClick(View v) {
        int id = v.getId();
        if (id == R.id.fullScreen) {
            headPlayerView.enterFullScreen(this, false);
        } else if (id == R.id.vip_pay && content != null) {
            uploadSensorUserLog(content.getContentID(), content.getTitle(), "详情页-付费");
            LoginUtil.handlePayClickDefault(this, headPlayerView, content);
        } else if (id == R.id.collect && content != null) {
            toggleFavorite();
        }
    }

    private void toggleFavorite() {
        // The target is fixed at click time and favorite changes only on success, so a second
        // click before the answer asks for the same change again.
        final boolean target = !favorite;
        UCCallback callback = new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                MainHandler.getInstance().post(() ->
                        ToastUtils.showShortToast(getApplicationContext(), target ? "收藏失败" : "取消收藏失败"));
            }

            @Override
            public void onSuccess(@Nullable String s) {
                MainHandler.getInstance().post(() -> {
                    setFavorite(target);
                    ToastUtils.showShortToast(getApplicationContext(), target ? "收藏成功" : "取消收藏成功");
                });
            }
        };
        // content is non-null here because onHeadClick checks it; adding sends the whole content,
        // while removing sends only its id and type.
        if (target) {
            UserCenterService.INSTANCE.addCollection(content, callback);
        } else {
            UserCenterService.INSTANCE.removeCollection(content.getContentID(), content.getContentType(), callback);
        }
    }

    @Override
    public DetailBaseLockTopView getLockTopView() {
        // Each call makes a new bar filled with the current content, which is still null if the
        // bar is asked for before onContent.
        DetailBaseLockTopView view = new ProgramOrColumnDetailLockTopView(this);
        view.setData(content);
        return view;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handleDownKey(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handleFocusKeyEvent(KeyEvent event) {
        // The base calls this before its full-screen check and, once a player is full screen,
        // hands every key straight to the window, so this is where the menu key reaches the head
        // view; the head's answer decides whether the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && headPlayerView != null && headPlayerView.isFullScreen()) {
            return headPlayerView.interruptKeyEvent(event);
        }
        return false;
    }

    @Override
    protected View createLogoView() {
        // The base calls this right after initDetailContent, so the head view is already built
        // unless the id was empty.
        return headPlayerView != null ? headPlayerView.getLogoView() : null;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void prepareMediaPlayer() {
        // The base preparation runs first, then the head's.
        super.prepareMediaPlayer();
        if (headPlayerView != null) {
            headPlayerView.prepareMediaPlayer();
        }
    }

    @Override
    protected void onResume() {
        // Each life-cycle override runs super first, so the base's lifeCircle value is updated
        // before the head view is told.
        super.onResume();
        if (headPlayerView != null) {
            headPlayerView.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headPlayerView != null) {
            headPlayerView.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (headPlayerView != null) {
            headPlayerView.onActivityStop();
        }
    }
}
