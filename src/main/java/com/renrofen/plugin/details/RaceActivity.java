/*
 * Drives a race detail screen: it loads the race through a RacePresenter, shows the race in a
 * header view with an embedded player, and lists its videos and related groups in an episode
 * selector inside a scroll view. The DetailPlayerCallback methods take race data, episode lists,
 * live status and player events and pass them to the header, the selector and the PlayerHelper.
 * The fields headerView, playerHelper, scrollView and selectEpisodeView are looked up once in
 * initDetailContent, and content and raceContent are filled by showRaceResult. Selector clicks
 * made while the page is scrolled down first scroll back to the top, then start playback 450 ms
 * later. Lifecycle methods resume, stop or release the player and presenter, and a login observer
 * rebuilds the player when the user logs in or out.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ContentConverter;
import com.renrofen.MainHandler;
import com.renrofen.PlayerHelper;
import com.renrofen.VideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.plugin.details.presenter.EpisodeGroupList;
import com.renrofen.plugin.details.presenter.RacePresenter;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.DetailPlayerCallback;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.PayDialogHelper;
import com.renrofen.core.log.Logger;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.ImmersiveHelper;
import com.renrofen.util.ToastUtils;

import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * 赛程
 */
@NBSInstrumented
public class RaceActivity extends AbstractDetailPageActivity implements DetailPlayerCallback {
    private static final String TAG = "RaceActivity";
    public NBSTraceUnit traceUnit;
    private RaceHeaderView headerView;
    /**
     * Last race passed to showRaceResult; onPageChange hands it to the selector as the source data
     * of a new page.
     */
    private RaceContent raceContent;
    private PlayerHelper playerHelper;
    private String title = "";
    private RacePresenter presenter;
    private SmoothScrollView scrollView;
    private SelectEpisodeView selectEpisodeView;
    /**
     * Content built from raceContent at index 0 in showRaceResult; null until then, and used for
     * click tracking and the purchase dialog.
     */
    private Content content;
    /**
     * Adapter that saves the play position through the presenter when the player is released;
     * given to playerHelper in initDetailContent.
     */
    private LifeCallback lifeCallback = new LifeCallbackAdapter();
    /**
     * Player callback passed to every playRace and playTencentVideo call, so episode changes made
     * in the player reach the presenter.
     */
    private PlayerCallback playerCallback = new PlayerCallbackAdapter();
    private FreeDurationListener freeDurationListener = new FreeDurationEndListener();
    /**
     * Created at most once in onResume and removed and nulled in onDestroy, so it is registered
     * with LoginUtil at most once per activity.
     */
    private LoginObserver loginObserver;
    private DetailSuggest detailSuggest;

    /**
     * Reports a header button click for the current content through SensorDetailViewLog, with
     * click type "按钮" and the button label as page.
     */
    private void trackButtonClick(String page) {
        SensorDetailViewLog.uploadHeadViewButtonClick(this, content, page, "按钮");
    }

    private <T> T findViewByTag(String tag) {
        return (T) getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Full-screen button handler. It reports the click through the header, then picks a path from
     * the window-animation setting.
     */
    private void onFullScreenClick(View v) {
        if (headerView != null) {
            headerView.uploadSensorPageButtonClick(content, "全屏");
            headerView.buttonClick("全屏");
        }

        // The double negation reduces to isWindowAnimalDisabled(). With animations disabled,
        // pending play commands are cleared and the presenter resumes; otherwise the player goes
        // full screen.
        if (!(!SystemConfig.getDmlCenter().isWindowAnimalDisabled())) {
            if (playerHelper != null) {
                playerHelper.clearPlayCommands();
            }
            if (presenter != null) {
                presenter.onResume();
            }
        } else {
            if (playerHelper != null) {
                playerHelper.enterFullScreen();
            }
        }
    }

    /**
     * Click listener for the player itself, set in initDetailContent only when window animations
     * are disabled; it does what the disabled branch of onFullScreenClick does.
     */
    private void onFullScreenFallbackClick(View v) {
        if (playerHelper != null) {
            playerHelper.clearPlayCommands();
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Sends a button click event for the detail page; the tracker object is built inside the
     * lambda that TrackerLauncher.track receives.
     */
    private void trackDetailClick(final Content content, final String elementContent) {
        TrackerLauncher.track(this, () -> {
            SensorPageClick sensorPageClick = new PageButtonClickTracker();
            sensorPageClick.setSubstanceName(elementContent);
            sensorPageClick.setCurrentPageType("详情页");
            sensorPageClick.setClickType("按钮");
            // Each content field falls back to an empty string when content is null, e.g. a click
            // made before showRaceResult has run.
            sensorPageClick.setContentId(content != null ? content.getContentID() : "");
            sensorPageClick.setContentTitle(content != null ? content.getTitle() : "");
            sensorPageClick.setContentType(content != null ? content.getContentType() : "");
            sensorPageClick.setFirstLevelProgramType(content != null ? content.getVideoType() : "");
            sensorPageClick.setSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            sensorPageClick.setSourceId("");
            sensorPageClick.setSourceName("");
            sensorPageClick.setDetailpageType("1");
            return sensorPageClick;
        });
    }

    @Override
    public void showRaceContent(RaceContent content) {
        headerView.showCorner(content);
    }

    @Override
    public void onPageChange(Integer gId, Page page) {
        if (selectEpisodeView != null) {
            selectEpisodeView.setContent(content);
            selectEpisodeView.bindEpisodes(gId, page, 0, raceContent, false);
        }
    }

    @Override
    public void onPlayError(String time, String msg) {
        headerView.setSingleInfo(time, msg);
    }

    @Override
    public void updateLiveState(LiveState state) {
        if (presenter != null) {
            EpisodeGroupList manager = presenter.getGroupManager();
            if (manager != null) {
                if (selectEpisodeView != null) {
                    int type = manager.getGroupIndex("8");
                    selectEpisodeView.setLiveState(type, state);
                    // When the stream becomes live, the selection in that group is reset to item 0
                    // through onSizeChanged.
                    if (state == LiveState.LIVING) {
                        onSizeChanged(type, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        headerView.showPurchase();
    }

    @Override
    public void onUrlResolved(String user, String status) {
        headerView.setTeam1Info(user, status);
    }

    @Override
    public void onPlayCompleted() {
        headerView.hiddenPurchase();
    }

    @Override
    public void showPlayerTip(String time, String tip) {
        headerView.setTitleAndGameTime(time, tip);
    }

    @Override
    public void onRaceProgress(RaceContent raceContent, int videoIndex, int position) {
        Logger.d(TAG, "playRace: " + videoIndex + ",position:" + position);
        playerHelper.playRace(raceContent, videoIndex, position, playerCallback);
    }

    @Override
    public void showLiveInfo(LiveInfo info) {
        if (playerHelper != null) {
            if (playerHelper.hasPlayer()) {
                playerHelper.playerView.playPayLive(info, new LiveListener() {
                    @Override
                    public void onComplete() {
                        // Both the end of the paid live stream and a live error lead to the
                        // presenter's purchase choice.
                        presenter.showPurchaseChoice();
                    }

                    @Override
                    public void onLiveError(String type, String reason) {
                        presenter.showPurchaseChoice();
                    }

                    @Override
                    public void onTimeChange(String start, String end) {

                    }

                    @Override
                    public void onMultipleChange(int index) {
                        // A change of live angle moves the selection in group "8" to the new
                        // index.
                        onSizeChanged(presenter.getGroupIndex("8"), index);
                    }
                });
            }
        }
    }

    @Override
    public void onRetry() {
        if (presenter == null) {
            return;
        }
        // Group "1" listener. The label sent to the presenter is the selector's current text, or
        // "播放列表" when that text is empty.
        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("1"), new EpisodeSelectListener() {
            @Override
            public void onChange(int pos) {
                Logger.d(TAG, "onChange: " + pos);
                String currenteText;
                if (selectEpisodeView != null && !TextUtils.isEmpty(selectEpisodeView.getCurrenteText())) {
                    currenteText = selectEpisodeView.getCurrenteText();
                } else {
                    currenteText = "播放列表";
                }
                // At the top the item plays at once; otherwise the view scrolls up and the play
                // call is posted 450 ms later on the main handler.
                if (scrollView.isTop()) {
                    presenter.onSubItemClick(pos, currenteText);
                } else {
                    scrollView.outSmoothScrollToTop();
                    // Keeps the label as it is at click time for the delayed call.
                    String text = currenteText;
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.onSubItemClick(pos, text);
                        }
                    }, 450);
                }
                // These run right away on both paths: group "1" selects pos, and group "8" gets
                // index -1.
                onProgressChanged(pos);
                onSizeChanged(presenter.getGroupIndex("8"), -1);
            }
        });
        // Group "8" listener starts the chosen perspective, using the same scroll-then-delay
        // pattern as above.
        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("8"), new EpisodeSelectListener() {
            @Override
            public void onChange(int pos) {

                if (scrollView.isTop()) {
                    presenter.playMultiPerspective(pos);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.playMultiPerspective(pos);
                            EpisodeGroupList groupList = presenter.getGroupManager();
                            int type = groupList.getGroupIndex("8");
                            // On the delayed path the selection in group "8" is moved to pos after
                            // playback is started.
                            selectEpisodeView.updateEpisode(type, pos, false);
                        }
                    }, 450);
                }
            }
        });

        // Group "7" listener sends the click to onSameTypeItemClick with the current text, or
        // "赛程推荐" when empty; it does not scroll or delay.
        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("7"), new EpisodeSelectListener() {
            @Override
            public void onChange(int pos) {
                if (presenter != null) {
                    String title;
                    if (selectEpisodeView != null && !TextUtils.isEmpty(selectEpisodeView.getCurrenteText())) {
                        title = selectEpisodeView.getCurrenteText();
                    } else {
                        title = "赛程推荐";
                    }
                    presenter.onSameTypeItemClick(pos, title);
                }
            }
        });

        // Groups with a null entry or a null index get no listener.
        EpisodeGroupList groupList = presenter.getGroupManager();
        // The highlight groups, whose items play the group's loaded content (the play list, the
        // recommendations and the views keep their listeners above and below). Each iteration's
        // group is captured by its own listener, so a delayed playGroupItem still gets the group
        // that was clicked.
        for (int i = 0; i < groupList.getContentGroupCount(); i++) {
            Group group = groupList.getContentGroup(i);
            if (group != null && group.getIndex() != null) {
                selectEpisodeView.setEpisodeChangeListener(group.getIndex(), new EpisodeSelectListener() {
                    @Override
                    public void onChange(int pos) {
                        if (scrollView.isTop()) {
                            presenter.playGroupItem(pos, group);
                        } else {
                            scrollView.outSmoothScrollToTop();
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.playGroupItem(pos, group);
                                }
                            }, 450);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlayerEvent(int gId, Object videoList, int focusIndex, Object sourceData, boolean hasLive) {
        selectEpisodeView.bindEpisodes(gId, videoList, focusIndex, sourceData, hasLive);
        EpisodeGroupList groupList = presenter.getGroupManager();
        //如果是选择直播频道，且有直播信息
        //需要设置直播状态
        if (gId == groupList.getGroupIndex("8")) {
            // Without live info the group keeps whatever state bindEpisodes left.
            LiveInfo liveInfo = presenter.getLiveInfo();
            if (liveInfo != null) {
                //如果是直播中，则显示直播中的状态
                if (liveInfo.isLiveTime()) {
                    // While live, the group is marked LIVING and item 0 is selected; a finished
                    // live is marked OVER, and any other state is left alone.
                    selectEpisodeView.setLiveState(gId, LiveState.LIVING);
                    selectEpisodeView.updateEpisode(groupList.getGroupIndex("8"), 0, false);
                } else if (liveInfo.isLiveComplete()) {
                    selectEpisodeView.setLiveState(gId, LiveState.OVER);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(int position) {
        selectEpisodeView.updateEpisode(presenter.getGroupIndex("1"), position, isFullScreen());
    }

    @Override
    public void showMessage(String message) {
        headerView.setScore(message);
    }

    @Override
    public void onAuthResult(String begin, String end) {
        headerView.setPlayTime(begin, end);
    }

    @Override
    public void enterFullScreen() {
        if (playerHelper != null) {
            playerHelper.enterFullScreen();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (playerHelper != null) {
            if (playerHelper.hasPlayer()) {
                return playerHelper.playerView.getCurrentPosition();
            }
        }
        return 0;
    }

    @Override
    public void onStatusChange(String color, String status) {
        headerView.setTeam2Info(color, status);
    }

    @Override
    public void onSizeChanged(int groupIndex, int index) {
        selectEpisodeView.updateEpisode(groupIndex, index, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
    }

    @Override
    public void onLifeError(@Nullable String errorCode, @Nullable String message) {
        // 内容异常，提示后跳转回主界面
        ToastUtils.makeToast(getApplicationContext(), "内容信息异常，请选择其他内容", 0).show();
        Intent intent = new Intent(RaceActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes the activities above
        // it instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.isLowMemoryDevice()) {
            if (playerHelper != null) {
                playerHelper.release();
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (playerHelper != null) {
            playerHelper.resume();
        }
        if (presenter != null) {
            presenter.onResume();
        }
        // The null check keeps a second observer from being added on each resume.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogout() {
                    if (playerHelper != null) {
                        playerHelper.recreatePlayer();
                    }
                    if (presenter != null) {
                        presenter.onResume();
                    }
                    headerView.getTopView().addInfoChangeListener(null);
                }

                @Override
                public void onLogin() {
                    headerView.getTopView().addInfoChangeListener(new TopView.UserInfoChangeListener() {
                        @Override
                        public void onUserInfoChange() {
                            Logger.d("PlayerHelper", "sync user info success: ");
                            if (playerHelper != null) {
                                playerHelper.recreatePlayer();
                            }
                            if (presenter != null) {
                                presenter.onResume();
                            }
                            // Clears itself after the first change, so a later info change does
                            // not rebuild the player again.
                            headerView.getTopView().addInfoChangeListener(null);
                        }
                    });
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        if (playerHelper != null) {
            playerHelper.onStop();
        }
        if (presenter != null) {
            // The presenter is torn down on every stop but is not nulled. onResume calls
            // presenter.onResume() again after a restart, so the presenter has to survive this
            // pairing.
            presenter.onDestroy();
        }
    }

    @Override
    public void onTencentContentChanged(TencentContent tencentContent, int groupIndex, int childIndex) {
        playerHelper.playTencentVideo(tencentContent, groupIndex, childIndex, playerCallback);
    }
    @Override
    public void showSubContentList(List<SubContent> subContentList) {

    }
    @Override
    protected void initDetailContent(@Nullable Bundle savedInstanceState, String contentUUID) {
        setContentView(R.layout.activity_race_details);
        ImmersiveHelper.apply(this);
        // The presenter gets this activity twice, once in each of its two constructor roles.
        presenter = new RacePresenter(this, this);
        presenter.loadDetail(contentUUID, getChildContentUuid(), focusId);

        headerView = (RaceHeaderView) findViewById(R.id.header_view);
        playerHelper = headerView.getPlayerHelper();
        scrollView = (SmoothScrollView) findViewById(R.id.root_view);
        selectEpisodeView = (SelectEpisodeView) findViewById(R.id.select_episode_view);
        // contentType comes from the base class; the VIP source is passed to the selector only
        // when non-empty.
        String vipSource = CBoxTextUtils.getVipSource(contentType, "");
        if (!TextUtils.isEmpty(vipSource)) {
            selectEpisodeView.setVipSource(vipSource);
        }

        // The suggestion view is optional here and is refreshed only if the layout has one.
        detailSuggest = (DetailSuggest) findViewById(R.id.detail_suggest);
        if (detailSuggest != null) {
            detailSuggest.refresh();
        }

        // Both listeners save the play position through the presenter, on player release and when
        // the free preview ends.
        playerHelper.setLifeCallback(lifeCallback);
        playerHelper.setFreeDurationListener(freeDurationListener);

        // Reaching the top moves focus to the header's full-screen button.
        scrollView.setScrollTopListener(new SmoothScrollView.OnScrollTopListener() {
            @Override
            public void onScrollTop() {
                headerView.requestFullScreenButtonFocus();
            }
        });

        // The header follows scroll offsets only when window animations are enabled.
        if ((!SystemConfig.getDmlCenter().isWindowAnimalDisabled())) {
            scrollView.setScrollListener(new SmoothScrollView.OnScrollListener() {

                @Override
                public void onScroll(int l, int t) {

                    headerView.changePlayer(l, t);

                }
            });
        }

        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean finish) {
                Logger.e(TAG, "exitFullScreen: ");
                scrollView.smoothScrollTo(0, 0);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 50);
            }
        });
        // Schedule button: reports the click twice, then asks the presenter to open the schedule.
        headerView.setRaceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                trackDetailClick(content, "赛程");
                trackButtonClick("赛程");
                presenter.openSchedule();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Purchase button: opens the pay dialog for the current content; content has to be set by
        // showRaceResult before this runs.
        headerView.setPurchaseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                trackDetailClick(content, "付费");
                trackButtonClick("付费");
                PayDialogHelper.startPay(RaceActivity.this, "付费", content.getContentID(),
                        content.getTitle(), "详情页-付费", "详情页");
                presenter.onHeaderClick(headerView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (headerView != null) {
            //全屏按钮点击
            headerView.setFullScreenOnClickBtnListener(RaceActivity.this::onFullScreenClick);
        }
        // Same condition as in onFullScreenClick: the fallback listener is installed only when
        // window animations are disabled.
        if (playerHelper != null && !(!SystemConfig.getDmlCenter().isWindowAnimalDisabled())) {
            playerHelper.setClickListener(RaceActivity.this::onFullScreenFallbackClick);
        }

    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void showPageList(List<Page> pageList) {
        headerView.setAdData(pageList);
    }

    @Override
    public void showRaceTitle(RaceContent raceContent, String pageID) {
        Content c = ContentConverter.fromRaceContent(raceContent, 0);
        getIntent().putExtra("contentId", raceContent.contentId);
        getIntent().putExtra("title", raceContent.title);
        getIntent().putExtra("videoType", raceContent.videoType);
        getIntent().putExtra("videoClass", raceContent.videoClass);
        getIntent().putExtra("contentType", raceContent.contentType);
        detailSuggest.setIntent(getIntent());
        detailSuggest.setPageId(pageID);
        detailSuggest.setContent(c);
    }

    @Override
    public void setPlayState(int index) {
        if (selectEpisodeView != null) {
            selectEpisodeView.setSelectShow(index);
        }
    }

    @Override
    public void showRaceResult(RaceContent raceContent) {
        if (raceContent != null) {
            title = raceContent.title;
            this.raceContent = raceContent;
            content = ContentConverter.fromRaceContent(raceContent, 0);
            //上报神策-原始落地信息
            if (content != null) {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
                if (sensorTarget != null) {
                    // The original-landing keys use an empty string for null fields, and
                    // substanceType and contentType both take the content type.
                    sensorTarget.putValue("original_substanceid", content.getContentID() != null ? content.getContentID() : "");
                    sensorTarget.putValue("original_substancename", content.getTitle() != null ? content.getTitle() : "");
                    sensorTarget.putValue("original_substanceType", content.getContentType() != null ? content.getContentType() : "");
                    sensorTarget.putValue("original_contentType", content.getContentType() != null ? content.getContentType() : "");
                    sensorTarget.putValue("original_firstLevelProgramType", content.getVideoType() != null ? content.getVideoType() : "");
                    sensorTarget.putValue("original_secondLevelProgramType", content.getVideoClass() != null ? content.getVideoClass() : "");

                    //默认上报
                    sensorTarget.putValue("rePageID", content.getContentID());
                    // Unlike the keys above, these page keys are stored without a null fallback.
                    sensorTarget.putValue("rePageName", content.getTitle());
                    sensorTarget.putValue("pageType", "详情页");
                    sensorTarget.putValue("codePageID", content.getContentID());
                    sensorTarget.putValue("codePageName", content.getTitle());
                    sensorTarget.putValue("substanceid", content.getContentID());
                    sensorTarget.putValue("substancename", content.getTitle());
                    // The same page id, name, type and code values become public values, here with
                    // empty-string fallbacks.
                    SensorDataSdk.PubData pageID = new SensorDataSdk.PubData("rePageID", content.getContentID() != null ? content.getContentID() : "");
                    SensorDataSdk.PubData pageName = new SensorDataSdk.PubData("rePageName", content.getTitle() != null ? content.getTitle() : "");
                    SensorDataSdk.PubData pageType = new SensorDataSdk.PubData("pageType", "详情页");
                    SensorDataSdk.PubData codePageID = new SensorDataSdk.PubData("codePageID", content.getContentID() != null ? content.getContentID() : "");
                    SensorDataSdk.PubData codePageName = new SensorDataSdk.PubData("codePageName", content.getTitle() != null ? content.getTitle() : "");
                    sensorTarget.setPubValue(pageID, pageName, pageType, codePageID, codePageName);
                }
            }
            // The header gets both the converted content and the raw race; the background uses the
            // race's image, tags, video type and class.
            headerView.setData(content, raceContent);
            updateBackground(raceContent.bgImg, raceContent.tags, raceContent.videoType, raceContent.videoClass);
        }
    }

    @Override
    public void onEpisodeSelected(Integer index, String url) {
        selectEpisodeView.setEpisodeTitle(index, url);
    }

    @Override
    public void onShowText(String text) {
        if (playerHelper != null) {
            if (playerHelper.hasPlayer()) {
                Logger.e("RaceActivity", "setPlayerHint: " + text);
                playerHelper.playerView.setHintText(text);
            }
        }
    }

    @Override
    public void onReplay() {
        headerView.requestFullScreenButtonFocus();
    }

    @Override
    protected boolean handleDownKey(KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Player callback whose only action is onEpisodeChange, which forwards the index to
     * presenter.onGroupItemClick.
     */
    class PlayerCallbackAdapter implements PlayerCallback {
        @Override
        public void onPlayerClick(VideoPlayer videoPlayer) {

        }

        @Override
        public void allPlayComplete(boolean isAuto, String name, VideoPlayer videoPlayer) {

        }

        @Override
        public void onEpisodeChange(int index, int episode) {
            presenter.onGroupItemClick(index);
        }

        @Override
        public void programChange() {

        }
    }

    /**
     * When the free viewing time ends, the presenter saves the current position; nothing happens
     * if it is null.
     */
    class FreeDurationEndListener implements FreeDurationListener {
        @Override
        public void end() {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }
    }

    /**
     * Lifecycle callback for the player helper.
     */
    class LifeCallbackAdapter implements LifeCallback {

        /**
         * Saves the play position before the player is released, e.g. when onPause releases it on
         * a low-memory device.
         */
        @Override
        public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }

        /**
         * Player life errors do nothing here; this is separate from the activity's own
         * onLifeError.
         */
        @Override
        public void onLifeError(String errorCode, String message) {

        }
    }
}
