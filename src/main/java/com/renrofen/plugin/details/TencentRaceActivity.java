/*
 * Match detail page that builds a header holding the player, a scroll view, an episode selector
 * and a suggestion view, then initialises TencentRacePresenter with the content ids. Presenter
 * results come back through the callback methods overridden here, which fill those views. Header
 * buttons, episode-group selections and player callbacks route user actions into the presenter,
 * often after scrolling the page to the top first. The fields content, matchContent and
 * matchStatus are set by these callbacks and read by the click reports, the episode binding and
 * the live-state mapping. Lifecycle methods resume, stop or release the player and presenter, and
 * a login observer re-runs the presenter's onResume on login and on logout.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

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
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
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
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.presenter.EpisodeGroupList;
import com.renrofen.plugin.details.presenter.TencentRacePresenter;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.LivePlayerCallback;
import com.renrofen.plugin.details.view.TencentRaceHeaderView;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.PayDialogHelper;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.ImmersiveHelper;
import com.renrofen.util.ToastUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 功能描述
 * 1.腾讯赛事接入
 */
@NBSInstrumented
public class TencentRaceActivity extends AbstractDetailPageActivity implements LivePlayerCallback {

    private static final String TAG = "TencentRaceActivity";
    private TencentRaceHeaderView headerView;
    private SelectEpisodeView episodeView;
    private PlayerHelper playerHelper;
    /**
     * Created in initDetailContent. Several callbacks, such as onEpisodeChange, onPlayerEvent and
     * onProgressChanged, use it without a null check, so they assume initialisation has already
     * run.
     */
    private TencentRacePresenter presenter4;
    private DetailSuggest detailSuggest;
    public NBSTraceUnit traceUnit;
    /**
     * Passed to every playTencentVideo call. Only its onEpisodeChange does anything: it forwards
     * the level to the presenter.
     */
    private PlayerCallback playerCallback = new PlayerCallbackAdapter();
    /**
     * Null until showMatchDetail converts a match. While it is null, click reports send empty
     * strings.
     */
    private Content content;
    private SmoothScrollView scrollView;
    private String title = "";
    /**
     * Raw status from onLiveStateChanged. updateLiveState maps "1" to LIVING and "2" to OVER;
     * anything else, including this initial empty string, gives NO_START.
     */
    private String matchStatus = "";
    // 免播时长结束的回调
    private FreeDurationEndListener freeDurationListener = new FreeDurationEndListener();
    // 播放器返回的回调地址
    private LifeCallback lifeCallback = new LifeCallbackAdapter();
    /**
     * Set by showMatchDetail and passed as the extra argument to bindEpisodes in onPageSelected.
     * It is null before that.
     */
    private MatchBean.TxMatchContent matchContent;

    /**
     * The layout is set first so the findViewById calls below can resolve. The presenter is
     * initialised next, then the views are looked up and the listeners attached.
     */
    @Override
    protected void initDetailContent(@Nullable Bundle savedInstanceState, String contentUUID) {
        setContentView(R.layout.activity_tencent_race_details);
        ImmersiveHelper.apply(this);

        presenter4 = new TencentRacePresenter(this, this);
        presenter4.init(contentUUID, getChildContentUuid(), focusId);

        headerView = findViewById(R.id.header_view);
        // The player helper belongs to the header view, so the header must be found before any
        // player setup. Every later player call goes through this reference.
        playerHelper = headerView.getPlayerHelper();

        scrollView = findViewById(R.id.root_view);
        episodeView = findViewById(R.id.select_episode_view);
        detailSuggest = findViewById(R.id.detail_suggest);
        // The suggestion view is refreshed only if the layout contains it.
        if (detailSuggest != null) {
            detailSuggest.refresh();
        }
        // Both callbacks end in presenter4.savePosition. One fires when the player is released,
        // the other when the free duration ends.
        playerHelper.setLifeCallback(lifeCallback);
        playerHelper.setFreeDurationListener(freeDurationListener);

        // When the scroll view reports that it has reached the top, the header's full-screen state
        // is toggled.
        scrollView.setScrollTopListener(new SmoothScrollView.OnScrollTopListener() {
            @Override
            public void onScrollTop() {
                headerView.toggleFullScreen();
            }
        });

        // The float-player flag decides what the full-screen button does and whether a tap
        // listener is installed on the player.
        if (!SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
            // Scroll offsets are forwarded to the header's setPlayProgress. This listener is
            // registered only when isWindowAnimalDisabled() returns false.
            scrollView.setScrollListener(new SmoothScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollX, int scrollY) {
                    headerView.setPlayProgress(scrollX, scrollY);
                }
            });
        }

        headerView.setScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean orientation) {
                Logger.e(TAG, "exitFullScreen: ");
                // The page is scrolled to the top twice. First comes a smooth scroll, then an
                // immediate scrollTo 50 ms later, which pins the final position at (0, 0) wherever
                // the smooth scroll ended.
                scrollView.smoothScrollTo(0, 0);
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        scrollView.scrollTo(0, 0);
                    }
                }, 50);
            }
        });

        headerView.setRaceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Each header button click is reported twice, once through the page-click tracker
                // and once through the sensor head-view log, before the presenter acts.
                reportDetailClick(content, "赛程");
                reportButtonClick("赛程");
                presenter4.openSchedule();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        headerView.setPurchaseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                reportDetailClick(content, "付费");
                reportButtonClick("付费");
                // Shown only once content has been set by showMatchDetail.
                if (content != null) {
                    PayDialogHelper.show(
                            TencentRaceActivity.this, "付费", content.getContentID(),
                            TencentRaceActivity.this.content.getTitle(), "详情页-付费", "详情页");
                }
                // Runs whether or not the pay dialog was shown.
                presenter4.onHeaderClick(headerView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (headerView != null) {
            headerView.setFullScreenOnClickBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    if (headerView != null) {
                        // This button reports through the header's own methods, while the schedule
                        // and purchase buttons use this activity's reportDetailClick and
                        // reportButtonClick.
                        headerView.reportDetailClick(content, "全屏");
                        headerView.reportButtonClick("全屏");
                    }

                    // With the float player off, this button does the same as a tap on the player:
                    // it clears pending play commands and re-runs presenter4.onResume.
                    if (SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
                        if (playerHelper != null) {
                            playerHelper.clearPlayCommands();
                        }
                        if (presenter4 != null) {
                            presenter4.onResume();
                        }
                    } else {
                        if (playerHelper != null) {
                            // Otherwise the button enters full screen directly.
                            playerHelper.enterFullScreen();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The tap listener is installed only when the float player is off; otherwise taps keep the
        // player's own handling.
        if (playerHelper != null && SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
            // Delegates to onPlayerTapped, so a tap and the full-screen button behave the same in
            // this mode.
            playerHelper.setClickListener((view) ->
                    onPlayerTapped(view)
            );
        }
    }


    private void reportButtonClick(String buttonName) {

        // The content may still be null here; the view-log call receives it as is.
        SensorDetailViewLog.uploadHeadViewButtonClick(this, content, buttonName, "按钮");
    }


    // 根据实况维护对应赛程的播放状态
    private LiveState updateLiveState() {
        // Maps matchStatus to a LiveState and pushes it to the group whose index the presenter
        // resolves for "8". For example, status "1" marks that group LIVING. The state is returned
        // even when the presenter, group list or episode view is missing, so callers can still act
        // on it.
        LiveState liveState = LiveState.NO_START;
        if (TextUtils.equals("2", matchStatus)) {
            liveState = LiveState.OVER;
        } else if (TextUtils.equals("1", matchStatus)) {
            liveState = LiveState.LIVING;
        }
        if (presenter4 != null) {
            EpisodeGroupList episodeGroupList = presenter4.getGroupList();
            if (episodeGroupList != null && episodeView != null) {
                episodeView.setLiveState(episodeGroupList.getGroupIndex("8"), liveState);
            }
        }
        return liveState;
    }

    @Override
    protected boolean handleDownKey(KeyEvent event) {
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> T findViewByTagName(String tagName) {
        return (T) getWindow().getDecorView().findViewWithTag(tagName);
    }

    private void onPlayerTapped(View view) {
        // Both steps are null-guarded, so a tap that arrives before initialisation does nothing.
        if (playerHelper != null) {
            playerHelper.clearPlayCommands();
        }
        if (presenter4 != null) {
            presenter4.onResume();
        }
    }

    private void reportDetailClick(Content firstData, String itemName) {

        // The report is built inside the supplier given to TrackerLauncher.track. It captures
        // firstData, so a later reassignment of content does not affect it. Every content field
        // falls back to an empty string when firstData is null. Source id and name are always
        // empty, and the event type is always "1".
        TrackerLauncher.track(this, () -> {
            SensorPageClick report = new PageButtonClickTracker();
            report.setButtonName(itemName);
            report.setPageType("详情页");
            report.setElementType("按钮");
            report.setContentId(firstData != null ? firstData.getContentID() : "");
            report.setContentTitle(firstData != null ? firstData.getTitle() : "");
            report.setContentType(firstData != null ? firstData.getContentType() : "");
            report.setFirstLevelProgramType(firstData != null ? firstData.getVideoType() : "");
            report.setSecondLevelProgramType(firstData != null ? firstData.getVideoClass() : "");
            report.setSourceId("");
            report.setSourceName("");
            report.setEventType("1");
            return report;
        });
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onTimeUpdate(int group, int episodeIndex) {
        // onRetry's play-list listener calls this with -1 for the group keyed "8". Full-screen
        // mode is always passed as false here.
        episodeView.updateEpisode(group, episodeIndex, false);
    }

    @Override
    public void onPageSelected(Integer type, Page data) {
        if (episodeView != null) {
            episodeView.setContent(content);
            // Binding starts at episode index 0 and passes matchContent as the extra, which stays
            // null until showMatchDetail has run.
            episodeView.bindEpisodes(type, data, 0, matchContent, false);
        }
    }

    /**
     * Only episode changes are acted on: the level reported by the player is passed to
     * presenter4.onProgramSelected.
     */
    class PlayerCallbackAdapter implements PlayerCallback {

        @Override
        public void programChange() {

        }

        @Override
        public void onPlayerClick(VideoPlayer defaultWonderfulVideoView) {

        }

        @Override
        public void allPlayComplete(boolean islocal, String from, VideoPlayer player) {

        }

        @Override
        public void onEpisodeChange(int level, int episode) {
            presenter4.onProgramSelected(level);
        }


    }

    @Override
    public void onPlayError(String error, String reason) {
        headerView.setSingleInfo(error, reason);
    }

    @Override
    public void onLiveEvent(int index, Object content) {
        episodeView.setEpisodeData(index, content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the base class's creation
        // work falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On devices flagged as low-memory, the player is released on every pause. onResume calls
        // playerHelper.resume when the page returns.
        if (DeviceUtil.isLowMemoryDevice()) {
            if (playerHelper != null) {
                playerHelper.release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume.
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
    }

    /**
     * Registered at most once per instance: onResume creates it only while it is null, and
     * onDestroy unregisters it and clears it.
     */
    private LoginObserver loginObserver;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The player is resumed first, then the presenter is refreshed, then the login observer is
        // registered if needed.
        if (playerHelper != null) {
            playerHelper.resume();
        }
        if (presenter4 != null) {
            presenter4.onResume();
        }
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogin() {
                    if(presenter4!=null){
                        presenter4.onResume();
                    }
                }


                @Override
                public void onLogout() {
                    if(presenter4!=null){
                        presenter4.onResume();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (playerHelper != null) {
            playerHelper.onStop();
        }
        if (presenter4 != null) {
            // presenter4.onDestroy runs on every stop, yet the field keeps the same presenter.
            // Returning to the page therefore calls onResume on that instance.
            presenter4.onDestroy();
        }
    }

    @Override
    public void onTencentContentChanged(TencentContent item, int groupType, int episodeIndex) {
        // playerCallback is attached, so episode changes from this playback come back through its
        // onEpisodeChange.
        playerHelper.playTencentVideo(item, groupType, episodeIndex, playerCallback);
    }

    @Override
    public void showPageList(List<Page> pageData) {
        headerView.setAdData(pageData);
    }

    @Override
    public void setPlayState(int stateType) {
        if (episodeView != null) {
            episodeView.setSelectShow(stateType);
        }
    }

    @Override
    public void onEpisodeSelected(Integer groupIndex, String title) {
        episodeView.setEpisodeTitle(groupIndex, title);
    }

    @Override
    public void showMatchResult(MatchBean.TxMatchContent txMatchContent) {
        headerView.loadExclusiveCorner(txMatchContent);
    }

    @Override
    public void showMatchDetail(MatchBean.TxMatchContent txMatchContent) {
        // A null match is ignored entirely, leaving title, matchContent and content unchanged.
        if (txMatchContent != null) {
            title = txMatchContent.getTitle();
            // The VIP source is derived from the inherited contentType and the match's inject id.
            // An empty result leaves the episode view's current VIP source as it was.
            String vipSource = CBoxTextUtils
                    .getVipSource(contentType
                            , txMatchContent.getCInjectId());
            if (!TextUtils.isEmpty(vipSource)) {
                episodeView.setVipSource(vipSource);
            }
            this.matchContent = txMatchContent;
            // content is replaced by the converted match, with 0 as the second argument. The
            // schedule and purchase reports read this field afterwards.
            content = ContentConverter.fromMatchContent(txMatchContent, 0);
            if (content != null) {
                // Sensor values are written only when conversion produced content and the page has
                // a sensor target. Most values fall back to empty strings. rePageID, rePageName,
                // codePageID, codePageName and substanceid are put as they are and may be null.
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
                if (sensorTarget != null) {
                    sensorTarget.putValue("original_substanceid", content.getContentID() != null ? content.getContentID() : "");
                    sensorTarget.putValue("original_substancename", content.getTitle() != null ? content.getTitle() : "");
                    sensorTarget.putValue("original_substanceType", content.getContentType() != null ? content.getContentType() : "");
                    sensorTarget.putValue("original_contentType", content.getContentType() != null ? content.getContentType() : "");
                    sensorTarget.putValue("original_firstLevelProgramType", content.getVideoType() != null ? content.getVideoType() : "");
                    sensorTarget.putValue("original_secondLevelProgramType", content.getVideoClass() != null ? content.getVideoClass() : "");
                    sensorTarget.putValue("rePageID", content.getContentID());
                    sensorTarget.putValue("rePageName", content.getTitle());
                    sensorTarget.putValue("pageType", "详情页");

                    sensorTarget.putValue("codePageID", content.getContentID());
                    sensorTarget.putValue("codePageName", content.getTitle());
                    sensorTarget.putValue("substanceid", content.getContentID());

                    // The page ids, names and type are also set as public values, with null
                    // replaced by empty strings.
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID() != null ? content.getContentID() : ""),
                            new SensorDataSdk.PubData("rePageName", content.getTitle() != null ? content.getTitle() : ""),
                            new SensorDataSdk.PubData("pageType", "详情页"),
                            new SensorDataSdk.PubData("codePageID", content.getContentID() != null ? content.getContentID() : ""),
                            new SensorDataSdk.PubData("codePageName", content.getTitle() != null ? content.getTitle() : "")
                    );
                }
            }
            // The header binding and background update run even if conversion returned null.
            headerView.bindData(content, txMatchContent);
            updateBackground(txMatchContent.getBgImage(), "", "", "");
        }

    }


    /**
     * Lifecycle errors reported to this adapter are ignored. A player release makes the presenter
     * save the playback position.
     */
    class LifeCallbackAdapter implements LifeCallback {

        @Override
        public void onLifeError(String error, String reason) {

        }

        @Override
        public void onPlayerRelease(DefaultPlayerConfig config) {
            if (presenter4 != null) {
                presenter4.savePosition();
            }
        }
    }

    /**
     * 免播时长结束的回调地址
     */
    class FreeDurationEndListener implements FreeDurationListener {
        @Override
        public void end() {
            if (presenter4 != null) {
                presenter4.savePosition();
            }
        }

    }

    @Override
    public void showPlayerTip(String title, String desc) {
        headerView.setTitleAndTime(title, desc);
    }

    @Override
    public void showLiveInfo(LiveInfo liveInfo) {
        // Live info is dropped unless the helper already has a player. Errors and completion both
        // make the presenter re-check user rights. A multi-view change moves the selection in the
        // group keyed "8".
        if (playerHelper != null && playerHelper.hasPlayer()) {
            playerHelper.playerView.playPayLive(liveInfo, new LiveListener() {
                @Override
                public void onLiveError(String errorCode, String reason) {
                    presenter4.checkUserRights();
                }

                @Override
                public void onTimeChange(String beginTime, String endTime) {

                }

                @Override
                public void onComplete() {
                    presenter4.checkUserRights();
                }

                @Override
                public void onMultipleChange(int index) {
                    TencentRaceActivity.this.onTimeUpdate(presenter4.getGroupIndex("8"), index);
                }
            });
        }
    }

    /**
     * Re-registers the listeners for every episode group by the indices the presenter resolves.
     * The group list must be non-null, because its count is read without a check below.
     */
    @Override
    public void onRetry() {
        if (presenter4 == null) {
            return;
        }

        episodeView.setEpisodeChangeListener(presenter4.getGroupIndex("1"), new EpisodeSelectListener() {
            @Override
            public void onChange(int index) {
                Logger.log(TAG, "onChange: " + index);
                // The label passed on is the episode view's current text, or the fixed play-list
                // label when that text is empty.
                String currentSettled = episodeView != null && !TextUtils.isEmpty(episodeView.getCurrenteText()) ? episodeView.getCurrenteText() : "播放列表";
                // At the top, the item is selected at once. Otherwise the page scrolls up first
                // and the selection waits 450 ms, so it follows the scroll.
                if (scrollView.isTop()) {
                    presenter4.onSubItemClick(index, currentSettled);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter4.onSubItemClick(index, currentSettled);
                        }
                    }, 450);
                }
                // These two calls run immediately in both branches, before any delayed selection.
                // The play-list highlight moves to index, and the group keyed "8" gets -1.
                onProgressChanged(index);
                onTimeUpdate(presenter4.getGroupIndex("8"), -1);
            }
        });

        // Recommendation items are selected at once, without scrolling to the top first, unlike
        // the other groups.
        episodeView.setEpisodeChangeListener(presenter4.getGroupIndex("7"), new EpisodeSelectListener() {
            @Override
            public void onChange(int index) {

                if (presenter4 != null) {
                    String currentSettled = episodeView != null && !TextUtils.isEmpty(episodeView.getCurrenteText()) ? episodeView.getCurrenteText() : "赛程推荐";
                    presenter4.onMatchItemClick(index, currentSettled);
                }
            }
        });
        EpisodeGroupList groups = presenter4.getGroupList();
        // The highlight groups, whose items play the group's loaded content (the play list, the
        // recommendations and the views keep their listeners above and below). Groups without an
        // index are skipped. Each listener captures its own group from this iteration.
        for (int i = 0; i < groups.getContentGroupCount(); i++) {
            // Each group listener uses the same top check and 450 ms delay as the play list,
            // passing the captured group to onGroupItemClick.
            Group group = groups.getContentGroup(i);
            if (group != null && group.getIndex() != null) {
                episodeView.setEpisodeChangeListener(group.getIndex(), new EpisodeSelectListener() {
                    @Override
                    public void onChange(int index) {

                        if (scrollView.isTop()) {
                            presenter4.onGroupItemClick(index, group);
                        } else {
                            scrollView.outSmoothScrollToTop();
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    presenter4.onGroupItemClick(index, group);
                                }
                            }, 450);
                        }
                    }
                });
            }
        }

        // Only the delayed branch also moves the selection in the group keyed "8" after the
        // presenter call. The immediate branch leaves that to other callbacks.
        episodeView.setEpisodeChangeListener(presenter4.getGroupIndex("8"), new EpisodeSelectListener() {
            @Override
            public void onChange(int index) {
                if (scrollView.isTop()) {
                    presenter4.onMultiViewSelected(index);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter4.onMultiViewSelected(index);
                            episodeView.updateEpisode(groups.getGroupIndex("8"), index, false);
                        }
                    }, 450);
                }
            }
        });
    }

    @Override
    public void onPlayerEvent(int group, Object itemData, int episodeIndex, Object extra
            , boolean isCross) {
        // Data is bound first. Then, for the group keyed "8", the live state is derived again, and
        // while it is LIVING the first item, index 0, is selected.
        episodeView.bindEpisodes(group, itemData, episodeIndex, extra, isCross);
        EpisodeGroupList groups = presenter4.getGroupList();
        if (group == groups.getGroupIndex("8")) {
            LiveState liveState = updateLiveState();
            if (liveState == LiveState.LIVING) {
                episodeView.updateEpisode(groups.getGroupIndex("8"), 0, false);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when the helper has no player, which is the same value as playback at its
        // start.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            return playerHelper.playerView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void showMatchStatus(MatchBean.TxMatchContent bean, String pageId) {
        // This local shadows the content field and goes only to the suggestion view. The field is
        // not changed.
        Content content = ContentConverter.fromMatchContent(bean, 0);
        // The match's id, title and type are written into this activity's own intent before that
        // intent is handed to the suggestion view, so its extras change as a side effect.
        getIntent().putExtra("contentId", bean.getContentId());
        getIntent().putExtra("title", bean.getTitle());
        getIntent().putExtra("contentType", bean.getContentType());
        detailSuggest.setIntent(getIntent());
        detailSuggest.setContent(content);
        detailSuggest.setPageId(pageId);
    }

    @Override
    public void enterFullScreen() {
        if (playerHelper != null) {
            playerHelper.enterFullScreen();
        }
    }

    @Override
    public void showMessage(String msg) {
        headerView.setScore(msg);
    }

    @Override
    public void onLiveStateChanged(String status) {

        headerView.setMatchStatus(status);
        // The status must be stored before updateLiveState runs, because that method reads
        // matchStatus.
        matchStatus = status;
        updateLiveState();
    }

    @Override
    public void onAuthResult(String code, String desc) {
        headerView.setTeam2Info(code, desc);
    }

    @Override
    public void onLifeError(@Nullable String error, @Nullable String reason) {
        ToastUtils.makeToast(getApplicationContext(), "内容信息异常，请选择其他内容", Toast.LENGTH_SHORT).show();
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
        // activities above it. This page then finishes itself.
        Intent i = new Intent(this, tv.newtv.cboxtv.MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onProgressChanged(int index) {
        // Unlike onTimeUpdate, this passes the current full-screen state to updateEpisode.
        episodeView.updateEpisode(presenter4.getGroupIndex("1"), index, isFullScreen());
    }


    @Override
    public void onUrlResolved(String groupId, String episodeId) {
        headerView.setTeam1Info(groupId, episodeId);
    }


    @Override
    public void onPlayCompleted() {
        // onPlayCompleted and hidePayTip show the VIP-usable state; showPayTip and onPrepared show
        // the not-usable state.
        headerView.showVipCanUse();
    }

    @Override
    public void showPayTip() {
        headerView.showVipCanNotUse();
    }

    @Override
    public void hidePayTip() {
        headerView.showVipCanUse();
    }

    @Override
    public void onPrepared() {
        headerView.showVipCanNotUse();
    }


    @Override
    public void onShowText(String hintText) {
        // The hint is dropped when no player exists.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            Logger.e(TAG, "setPlayerHint: " + hintText);
            playerHelper.playerView.setHintText(hintText);
        }
    }

    @Override
    public void onReplay() {

        // A replay request toggles the header's full-screen state and does not restart playback
        // here.
        headerView.toggleFullScreen();
    }

}
