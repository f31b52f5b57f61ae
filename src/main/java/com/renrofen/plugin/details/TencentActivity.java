/*
 * Runs a detail page for one title: initDetailContent inflates the layout, finds the header (which
 * hosts the player), the episode grid and the scroll view, builds a DetailFloorController and a
 * TencentDetailPresenter, and wires every button to the presenter. From then on the presenter
 * drives the screen through the view callbacks here (show…, load…, set…), while user input and
 * player events flow back to it through click listeners, the episode-group listeners registered in
 * onReload, and the three player callback objects. tencentContent, currentIndex and contentId
 * carry the current title between these paths, and bindContentInfo copies its identity into the
 * fields the sensor reports read. onViewReset and showNextContent discard the presenter and build
 * a new one for the current contentId, and onDestroy releases the login observer, controller,
 * presenter and header.
 */
package com.renrofen.plugin.details;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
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
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.details.DetailSuggest;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.plugin.details.presenter.TencentDetailPresenter;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.DetailFloorController;
import com.renrofen.plugin.details.view.DetailPlayerView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopViewProvider;
import com.renrofen.plugin.details.view.locktop.TencentDetailLockTopView;
import com.renrofen.plugin.details.views.CenterView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.ToastUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

/**
 * 腾讯影视详情页
 */

@NBSInstrumented
public class TencentActivity extends AbstractDetailPageActivity implements DetailPlayerView, DetailAdView, LockTopViewProvider {

    private static final String TAG = "TencentActivity";
    /**
     * Created in initDetailContent and replaced in onViewReset; the old instance is unregistered
     * from its control receiver first, and onDestroy unregisters the last one.
     */
    private TencentDetailPresenter presenter;
    /**
     * Handed to the presenter's constructor; whenever a new presenter is built, the previous
     * controller is cleared and a new one is made with it.
     */
    private DetailFloorController floorController;
    /**
     * Hosts the player and the header buttons. Many callbacks guard it for null, but some
     * (showSubtitle, showTitle, setTitle, getCurrentPosition and others) use it directly and so
     * assume initDetailContent has already run.
     */
    public TencentHeaderView headerView;
    /**
     * A grid split into numbered groups; most group numbers come from presenter.getGroupIndex,
     * while seasons, the cs/ps list and showDescription all use the fixed slot 4.
     */
    private SelectEpisodeView episodeView;
    /**
     * Only asked to load an ad, from showSubContentByTitle.
     */
    private EpisodeAdView adView;
    /**
     * Looked up by its view tag "scroll" rather than by id; episode listeners use isTop to decide
     * whether to scroll back before switching.
     */
    private SmoothScrollView scrollView;
    /**
     * One instance is passed to every header play call, so all player events reach whichever
     * presenter the field holds when they fire.
     */
    private PlayerCallback playerCallback = new PlayerEventCallback();
    /**
     * Registered once with the header in initDetailContent; reports player release to the
     * presenter.
     */
    private LifeCallback lifeCallback = new LifeCycleCallback();
    /**
     * Registered once with the header; reports the end of the free viewing time to the presenter.
     */
    private FreeDurationEndListener freeDurationListener = new FreeDurationEndListener();
    /**
     * Created on the first onResume only, then kept until onDestroy removes it from LoginUtil.
     */
    private LoginObserver loginObserver;
    /**
     * Resolved by tag in showTencentContent; stays null when the layout has no suggest floor, and
     * allPlayComplete then passes null lists.
     */
    private DetailSuggest detailSuggest;
    private static final String CLASS_NAME = TencentActivity.class.getName();
    /**
     * Receives the title identity from bindContentInfo and the page list from onPageDataResult.
     */
    private CenterView centerView;
    /**
     * The title currently shown. It is set by showTencentContent, onTencentContentChanged and
     * onContentSelected, cleared by onViewReset, and handed to the episode view on each bind.
     */
    private TencentContent tencentContent;
    /**
     * The fields from here to contentType3 are filled only by bindContentInfo and read by the
     * click trackers and reports.
     */
    private String contentTitle;
    private String seriesId;
    /**
     * Content type of the bound title for sensor reports, kept apart from the contentType field
     * the base class uses to open the page.
     */
    private String contentType3;
    /**
     * Page-level content id, passed to the presenter and sent as content_uuid when a child video
     * is opened in the player.
     */
    private String contentId;
    private String defaultLabel;
    /**
     * Position last passed to onTencentContentChanged; the full-screen click uses it to index
     * subData, and onViewReset puts it back to 0.
     */
    private int currentIndex;
    /**
     * Exposure flags; a vertical D-pad press and onViewReset set both flags back to false.
     */
    private boolean hasSentSubShow;
    private boolean hasSentProgramShow;
    /**
     * The lists last given to the exposure upload methods, kept so that a vertical D-pad press can
     * clear each item's upload mark.
     */
    private List<Program> hotPrograms;
    private List<SubContent> relatedSubContents;
    /**
     * Original first and second level types of the page title, copied by bindContentInfo and sent
     * with each item's own types in putProgramTypes.
     */
    private String originalFirstLevelType;
    private String originalSecondLevelType;
    /**
     * Request code for the player opened by onContentSelected; onActivityResult acts only on
     * results that carry it.
     */
    private static final int REQUEST_CODE_PLAYER = 101;
    public NBSTraceUnit traceUnit;


    /**
     * Tracing starts before super.onCreate, so everything the base class does during creation
     * falls inside the traced span.
     */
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

    /**
     * 腾讯播放回调
     */
    class PlayerEventCallback implements PlayerCallback {
        @Override
        public void onPlayerClick(VideoPlayer player) {
        }

        @Override
        public void allPlayComplete(boolean play, String videoTitle, VideoPlayer player) {
            // When the whole playlist finishes, the presenter gets the suggest floor's page and
            // data lists so it can choose what follows; without that floor it gets two nulls.
            if (presenter != null) {
                if (detailSuggest != null) {
                    presenter.onPlayComplete(detailSuggest.getPageList(), detailSuggest.getDataList());
                } else {
                    presenter.onPlayComplete(null, null);
                }
            }
        }

        @Override
        public void onEpisodeChange(int currentEpisodePosition, int totalEpisode) {
            // The player reports the new episode position and the presenter moves the episode
            // selection to match it.
            Logger.e(TAG, "onEpisodeChange: " + currentEpisodePosition);
            if (presenter != null) {
                presenter.setSelection(currentEpisodePosition);
            }
        }

        /**
         * Called at the last episode. The return value tells the player whether a next
         * recommendation was started, and it is false when there is no presenter.
         */
        @Override
        public boolean onEpisodeChangeToEnd() {
            if (presenter == null) {
                return false;
            }
            return presenter.playNextRecommend();
        }

        @Override
        public void programChange() {

        }

        /**
         * The visible label of the episode grid goes with the position, and an empty string is
         * used when the grid is missing.
         */
        @Override
        public void onLordMaticChange(int position) {
            String title = "";
            if (episodeView != null) {
                title = episodeView.getCurrenteText();
            }
            Logger.d(TAG, "onLordMaticChange: title = " + title);
            if (presenter != null) {
                presenter.selectRecommend(position, title);
            }
        }
    }

    /**
     * Registered with the header; when the free viewing time ends, the presenter records the
     * current playback position.
     */
    class FreeDurationEndListener implements FreeDurationListener {

        @Override
        public void end() {
            if (presenter != null) {
                presenter.updateCurrentPosition();
            }
        }
    }

    /**
     * Registered with the header; on player release the presenter saves the position. Errors
     * reported to it are ignored.
     */
    class LifeCycleCallback implements LifeCallback {
        @Override
        public void onPlayerRelease(DefaultPlayerConfig playerConfig) {
            if (presenter != null) {
                presenter.updateCurrentPosition();
            }
        }

        @Override
        public void onLifeError(String code, String message) {
        }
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
     * The performance hooks wrap super.onResume. The rest of the method refreshes the page and
     * registers for login changes.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The refresh runs only when the player is not already playing, so an active playback is
        // not restarted by returning to the page. It refreshes rights and user info because they
        // may have changed while another screen was open.
        if (headerView != null && !headerView.playing()) {
            headerView.onActivityResume();
            if (presenter != null) {
                presenter.onResume();
                presenter.refreshProgramRights();
                presenter.loadUserInfo();
            }
        }
        // The observer is created only while the field is null, so later resumes do not register a
        // second one.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {

                // On login or logout the playback position is captured first and handed to the
                // presenter, which then reloads rights and user info, so playback can continue
                // from the same point under the new account state.
                @Override
                public void onLogin() {
                    int position = TencentActivity.this.getCurrentPosition();
                    if (headerView != null && !headerView.playing()) {
                        headerView.onActivityResume();
                    }
                    if (presenter != null) {
                        presenter.setPosition(position);
                        presenter.onResume();
                        presenter.refreshProgramRights();
                        presenter.loadUserInfo();
                    }
                }

                // Same steps as onLogin: after the account changes, the position is restored and
                // rights and user info are reloaded.
                @Override
                public void onLogout() {
                    int position = TencentActivity.this.getCurrentPosition();
                    if (headerView != null && !headerView.playing()) {
                        headerView.onActivityResume();
                    }
                    if (presenter != null) {
                        presenter.setPosition(position);
                        presenter.onResume();
                        presenter.refreshProgramRights();
                        presenter.loadUserInfo();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The header is told the activity stopped on every stop, even while something is playing.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        if (headerView != null) {
            headerView.onActivityStop();
        }
    }

    /**
     * Searches the whole window from the decor view. The cast is unchecked, so a view of the wrong
     * type only fails with ClassCastException at the caller's assignment; a missing tag returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private <T> T findViewByTag(String tag) {
        return (T) getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Order matters here: the layout must be set before any lookup, and headerView must be found
     * before presenter.init because the presenter receives it. The remaining views are found
     * afterwards and are used only by the listeners attached below.
     */
    @Override
    protected void initDetailContent(@Nullable Bundle savedInstanceState, String contentId) {
        setContentView(R.layout.activity_tencent_details);
        headerView = findViewById(R.id.header_view);
        Logger.e(TAG, "buildView: mainpage");
        floorController = new DetailFloorController(this);
        presenter = new TencentDetailPresenter(floorController);
        presenter.init(TencentActivity.this, contentType, contentId, focusId, getChildContentUuid(), fromHistory, headerView);
        episodeView = findViewById(R.id.select_episode_view);
        adView = findViewById(R.id.ad_frame);
        scrollView = findViewByTag("scroll");
        centerView = findViewById(R.id.center_view);
        // Turns on the lock-top bar; setupLockTop at the end of this method connects it to the
        // scroll view, episode grid and header.
        enableLockTop(true);
        this.contentId = contentId;
        // In debug builds a toast shows the type, id, focus id and child id the page was opened
        // with.
        if (Libs.get().isDebug()) {
            ToastUtils.makeToast(this, contentType + "," + contentId + ",mFocusId:" + focusId
                    + ",childId:" + getChildContentUuid(), Toast.LENGTH_SHORT).show();
        }

        // Favorite toggle. Every exit path calls onClickEventExit to close the onClickEventEnter
        // span, and DeviceUtil.isFastClick(1200) drops a repeat that comes within its 1200 ms
        // window.
        headerView.setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (DeviceUtil.isFastClick(1200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                presenter.onFavoriteClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // VIP, pay, ticket and check buttons all follow one pattern: a presenter null check, the
        // 1200 ms repeat guard, a click track with the button label, then presenter.onLoginAction
        // with a source string "详情页-" plus that label, and finally the header remembers the
        // pressed view.
        headerView.setVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (DeviceUtil.isFastClick(1200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackDetailClick("开通VIP");
                presenter.onLoginAction("详情页-开通VIP");
                headerView.setLastFocusView(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Pay button: reports "付费" and starts the presenter's login action with source "详情页-付费".
        headerView.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (DeviceUtil.isFastClick(1200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackDetailClick("付费");
                presenter.onLoginAction("详情页-付费");
                headerView.setLastFocusView(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Ticket button: reports "用券" and starts the login action with source "详情页-用券".
        headerView.setTicketClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (DeviceUtil.isFastClick(1200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackDetailClick("用券");
                presenter.onLoginAction("详情页-用券");
                headerView.setLastFocusView(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Check-ticket button, offered while setTicketsWaitEnabled(true) applies: reports "检票观看"
        // and starts the login action.
        headerView.setCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (DeviceUtil.isFastClick(1200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackDetailClick("检票观看");
                presenter.onLoginAction("详情页-检票观看");
                headerView.setLastFocusView(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // bindContentInfo runs first so that reportClickEvent reads this title's id, name and
        // type. This button has no repeat guard, and it reports the click even without a
        // presenter; only the info dialog needs one.
        headerView.setDetailsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                bindContentInfo();
                defaultLabel = "简介";
                trackDetailClick(defaultLabel);
                reportClickEvent(-1, "简介", seriesId, contentTitle, contentType3, "", "", "", "", "", tencentContent, null);
                if (presenter != null) {
                    presenter.showInfoDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // When the page scrolls back to the top, focus goes to the full-screen button.
        scrollView.setScrollTopListener(new SmoothScrollView.OnScrollTopListener() {
            @Override
            public void onScrollTop() {
                headerView.requestFullScreenButtonFocus();
            }
        });

        // After leaving full screen the presenter realigns the panel selection with what is now
        // playing.
        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean isFullScreenButtonPressed) {
                if (presenter != null) {
                    presenter.syncPanelSelection();
                }
            }
        });

        // One listener serves two header buttons, dispatched by view id: the full-screen button
        // and the play-start button.
        headerView.setOnfullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                int id = v.getId();
                if (id == R.id.head_full_screen) {
                    enterFullScreen();
                    if (tencentContent != null) {
                        List<TencentSubContent> tencentContents = tencentContent.subData;
                        TencentSubContent subContent;
                        // An out-of-range currentIndex, for example 3 with a 3-item list, falls
                        // back to an empty TencentSubContent instead of throwing.
                        if (tencentContents == null || currentIndex < 0 || currentIndex >= tencentContents.size()) {
                            subContent = new TencentSubContent();
                        } else {
                            subContent = tencentContents.get(currentIndex);
                        }
                        // The full-screen click is tracked twice: once by the page button tracker
                        // and once as a header button event with type "按钮".
                        Content content = SensorDetailViewLog.tencentToContent(tencentContent);
                        trackDetailClick("全屏");
                        SensorDetailViewLog.uploadHeadViewButtonClick(TencentActivity.this, content, "全屏", "按钮");
                    }
                    if (presenter != null) {
                        presenter.onPlayButtonClick();
                        presenter.restoreLastSelection(episodeView != null ? episodeView.getCurrenteText() : "");
                    }
                } else if (id == R.id.play_start_btn) {
                    if (presenter != null) {
                        presenter.resumeCurrent();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        headerView.registerLifeCallBack(lifeCallback);
        headerView.registerFreeDurationListener(freeDurationListener);

        // A click on the player area restores the last selection using the grid's current label.
        headerView.setPlayerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter != null) {
                    presenter.restoreLastSelection(episodeView != null ? episodeView.getCurrenteText() : "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Links lock-top behavior to the scroll view, the episode grid and the header; this
        // activity also supplies the lock-top view through getLockTopView.
        setupLockTop(scrollView, episodeView, headerView, this);
    }

    /**
     * Sets the favorite button's selected state, the same as setFavorite does.
     */
    @Override
    public void setControllerVisible(boolean isVisible) {
        headerView.setCollectSelect(isVisible);
    }

    /**
     * Mapped to the header's VIP state.
     */
    @Override
    public void setPlaying(boolean playing) {
        if (headerView != null) {
            headerView.setVip(playing);
        }
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        if (headerView != null) {
            headerView.setCollectSelect(isFavorite);
        }
    }

    /**
     * After loading, the header decides whether the VIP button should be shown.
     */
    @Override
    public void onLoadFinished() {
        if (headerView != null) {
            headerView.setVipBtnShow();
        }
    }

    @Override
    public void setVipVisible(int visibility) {
        if (headerView != null) {
            headerView.setVipVisible(visibility);
        }
    }

    @Override
    public void showEpisodeTitle(String source) {
        if (episodeView != null) {
            episodeView.setVipSource(source);
        }
    }

    @Override
    public void setPlayerPoster(String url) {
        if (headerView != null) {
            headerView.setPlayerPoster(url);
        }
    }

    @Override
    public void showUserInfo(UserInfoK userInfo) {
        Logger.e(TAG, "setUserInfo: ");
        if (headerView != null) {
            headerView.setUserInfo(userInfo);
        }
    }

    /**
     * Always true: this page always has an inline player in its header.
     */
    @Override
    public boolean hasPlayer() {
        return true;
    }

    /**
     * Raw list type; the grid also receives tencentContent as it stands at the time of the call.
     */
    @Override
    public void loadEpisodes(int groupIndex, List episodeList, int defaultSelection,
                             boolean hasEnd, boolean needTitle) {
        if (episodeView != null) {
            episodeView.bindEpisodeItem(groupIndex, episodeList, defaultSelection, tencentContent, hasEnd, needTitle);
        }
    }

    @Override
    public void loadSeasonEpisodes(int groupIndex, List episodeList, int defaultSelection, boolean hasEnd) {
        if (episodeView != null) {
            episodeView.bindEpisodes(groupIndex, episodeList, defaultSelection, tencentContent, hasEnd);
        }
    }

    /**
     * The Content conversion happens before bindContentInfo. The suggest floor gets the converted
     * content plus extras written into this activity's own intent.
     */
    @Override
    public void showTencentContent(TencentContent content) {
        tencentContent = content;
        Content c = ContentConverter.fromTencentContentDetail(content);
        bindContentInfo();
        setPubValues(content);
        // Looked up by tag each time; null when the layout has no suggest floor, and then no
        // extras or page id are set.
        detailSuggest = (DetailSuggest) findViewByTag("detail:detail_suggest");
        if (detailSuggest != null) {
            detailSuggest.refresh();
            // Page id keys go from the most specific to the most general. With contentType "TV"
            // and seriessubId "123" the first key is "detailFloor-TV-contentId-123". The first of
            // the four lookups that is not empty wins, and if all are empty no page id is set.
            String pageId1 = BootGuide.getBaseUrl("detailFloor-" + content.contentType + "-contentId-" + content.seriessubId);
            String pageId2 = BootGuide.getBaseUrl("detailFloor-" + content.contentType + "-videoType-" + content.typeName);
            String pageId3 = BootGuide.getBaseUrl("detailFloor-" + content.contentType + "-videoType-" + "全部");
            String pageId4 = BootGuide.getBaseUrl("detailFloor-ALL");
            getIntent().putExtra("contentId", content.seriessubId);
            getIntent().putExtra("title", content.title);
            getIntent().putExtra("videoType", content.typeName);
            getIntent().putExtra("videoClass", content.subType);
            getIntent().putExtra("contentType", content.contentType);
            getIntent().putExtra("actors", content.leadingActor);
            getIntent().putExtra("directors", content.director);
            detailSuggest.setIntent(getIntent());
            detailSuggest.setContent(c);
            if (!TextUtils.isEmpty(pageId1)) {
                detailSuggest.setPageId(pageId1);
            } else if (!TextUtils.isEmpty(pageId2)) {
                detailSuggest.setPageId(pageId2);
            } else if (!TextUtils.isEmpty(pageId3)) {
                detailSuggest.setPageId(pageId3);
            } else if (!TextUtils.isEmpty(pageId4)) {
                detailSuggest.setPageId(pageId4);
            }
        }
    }

    @Override
    public void showErrorDialog(@Nullable String vipImgUrl, @Nullable String payImgUrl) {
        if (headerView != null) {
            headerView.loadPoster(vipImgUrl, payImgUrl);
        }
    }

    /**
     * content.toString() in the log requires a non-null content; the header plays the tidbit at
     * position with the shared player callback.
     */
    @Override
    public void onContentSwitch(TencentContent content, int position) {
        Logger.d(TAG, "playTencentTidbits: + tencentContent ===" + content.toString());
        headerView.playTencentTidbits(content, position, playerCallback);
    }

    @Override
    public void pause() {
        if (headerView != null) {
            headerView.pause();
        }
    }

    /**
     * Returns to MainActivity. CLEAR_TOP with SINGLE_TOP removes activities above an existing
     * MainActivity and reuses that instance, and finish() closes this page as well.
     */
    @Override
    public void hideControls() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void setLoading(boolean show) {

    }

    /**
     * Forwarded to the header's "more" visibility with the index and the playing flag.
     */
    @Override
    public void updateEpisodeState(int index, boolean isPlaying) {
        headerView.setMoreVisible(index, isPlaying);
    }

    /**
     * Forwarded to the header's 4K visibility using the content count.
     */
    @Override
    public void showRecommendTab(int contentSize) {
        if (headerView != null) {
            headerView.set4kVisible(contentSize);
        }
    }

    /**
     * data must be non-null because of the log call. The items are bound into group 2 with the
     * fixed third argument 3.
     */
    @Override
    public void showSubContentItems(List<TencentSubContent> data) {
        Logger.d(TAG, "setTidbitsData: + data ====" + data.toString());
        episodeView.bindEpisodes(2, data, 3, tencentContent);
    }

    /**
     * Registers one change handler per episode group. Without a presenter nothing is registered.
     * Groups that start playback first scroll back to the top when needed, so the switch happens
     * with the player in view.
     */
    @Override
    public void onReload() {
        if (presenter == null) {
            return;
        }
        // Main episodes: the label is captured at click time, so the delayed switch uses the label
        // from the moment of the click. The 450 ms delay is the time allowed for the scroll to
        // finish.
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("1"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                String currentText;
                if (episodeView != null) {
                    currentText = episodeView.getCurrenteText();
                } else {
                    currentText = "";
                }
                if (scrollView.isTop()) {
                    presenter.selectEpisode(position, currentText);
                } else {
                    scrollView.outSmoothScrollToTop();
                    String title = currentText;
                    // wait for the scroll back to the top before switching
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.selectEpisode(position, title);
                        }
                    }, 450L);
                }
            }
        });
        // Tidbits: unlike the episode group, the delayed call reads the grid's label when it runs,
        // not when it was clicked.
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("3"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                if (scrollView.isTop()) {
                    presenter.selectTidbit(position,
                            episodeView != null ? episodeView.getCurrenteText() : "");
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.selectTidbit(position,
                                    episodeView != null ? episodeView.getCurrenteText() : "");
                        }
                    }, 450L);
                }
            }
        });
        // Recommendations switch immediately, with no scroll back to the top.
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("5"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                String currentText;
                if (episodeView != null) {
                    currentText = episodeView.getCurrenteText();
                } else {
                    currentText = "";
                }
                Logger.d(TAG, "onChange: title = " + currentText);
                presenter.selectRecommend(position, currentText);
            }
        });
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("5"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                String currentText;
                if (episodeView != null) {
                    currentText = episodeView.getCurrenteText();
                } else {
                    currentText = "";
                }
                Logger.d(TAG, "onChange: title = " + currentText);
                presenter.selectRecommend(position, currentText);
            }
        });
        // Group "9" is also handled as a recommendation selection, with the grid's current label.
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("9"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                String currentText;
                if (episodeView != null) {
                    currentText = episodeView.getCurrenteText();
                } else {
                    currentText = "";
                }
                Logger.d(TAG, "onChange: title = " + currentText);
                presenter.selectRecommend(position, currentText);
            }
        });
        // The seasons, in the slot showSeasons binds them to: another season opens its own page.
        episodeView.setEpisodeChangeListener(4, position -> presenter.selectSeason(position));
        // Highlights follow the same scroll-then-wait rule as tidbits, reading the label when the
        // switch actually runs.
        episodeView.setEpisodeChangeListener(presenter.getGroupIndex("2"), new EpisodeSelectListener() {
            @Override
            public void onChange(int position) {
                if (scrollView.isTop()) {
                    presenter.selectHighlight(position,
                            episodeView != null ? episodeView.getCurrenteText() : "");
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.selectHighlight(position,
                                    episodeView != null ? episodeView.getCurrenteText() : "");
                        }
                    }, 450L);
                }
            }
        });
    }

    /**
     * Marks the index in the main episode group; the full-screen flag lets the grid adapt how it
     * shows the change.
     */
    @Override
    public void setPlayMode(int index) {
        if (episodeView != null && presenter != null) {
            episodeView.updateEpisode(presenter.getGroupIndex("1"), index, isFullScreen());
        }
    }

    /**
     * Keeps the grid's highlighted item in step with playback, using the group and index the
     * caller passes.
     */
    @Override
    public void onTimeUpdate(int groupIndex, int index) {
        if (episodeView != null) {
            episodeView.updateEpisode(groupIndex, index, false);
        }
    }

    /**
     * Passed on to the base class's updateBackground unchanged.
     */
    @Override
    public void reportPlayInfo(String playUrl, String videoTitle, String videoId, String fromPage) {
        updateBackground(playUrl, videoTitle, videoId, fromPage);
    }

    /**
     * Marks index in the recommendation group "5".
     */
    @Override
    public void selectTab(int index) {
        if (episodeView != null && presenter != null) {
            episodeView.updateEpisode(presenter.getGroupIndex("5"), index, false);
        }
    }

    @Override
    public void setEpisodeTitle(String title) {
        if (episodeView != null && presenter != null) {
            episodeView.setEpisodeTitle(presenter.getGroupIndex("1"), title);
        }
    }

    /**
     * Passes count as the index argument to updateEpisode for slot 4.
     */
    @Override
    public void setEpisodeCount(int count) {
        if (episodeView != null) {
            episodeView.updateEpisode(4, count, false);
        }
    }

    @Override
    public void start() {
        if (headerView != null) {
            headerView.start();
        }
    }

    /**
     * Sets the title of the recommendation group "5".
     */
    @Override
    public void setCoverUrl(String title) {
        if (episodeView != null && presenter != null) {
            int index = presenter.getGroupIndex("5");
            episodeView.setEpisodeTitle(index, title);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if (headerView != null) {
            headerView.requestDefaultFocus();
        }
    }

    /**
     * Copies the current title's identity into the report fields and the center view; with no
     * title it does nothing, so the previous values remain.
     */
    private void bindContentInfo() {
        if (tencentContent != null) {
            contentTitle = tencentContent.title;
            seriesId = tencentContent.seriessubId;
            contentType3 = tencentContent.contentType;
            originalFirstLevelType = tencentContent.typeName;
            originalSecondLevelType = tencentContent.subType;
            centerView.setContent(seriesId, contentTitle, contentType3, originalFirstLevelType, originalSecondLevelType);
        }
    }

    /**
     * Binds the selected page's items into the group at itemPosition with selection 0 and hasEnd
     * false.
     */
    @Override
    public void onPageSelected(int itemPosition, Page page) {
        if (episodeView != null) {
            episodeView.bindEpisodes(itemPosition, page, 0, tencentContent, false);
        }
    }

    /**
     * The same page list goes to both the header and the center view.
     */
    @Override
    public void onPageDataResult(List<Page> pages) {
        headerView.setPage(pages);
        centerView.setPageData(pages);
    }

    /**
     * lockTopView is the base class's field and is null until a lock-top view exists, in which
     * case the data is dropped.
     */
    @Override
    public void showContentDetail(TencentContent tencentContent) {
        if (lockTopView != null) {
            lockTopView.setData(tencentContent);
        }
    }

    /**
     * Seasons occupy slot 4 under the title "往季"; the slot-4 listener in onReload opens the chosen
     * season.
     */
    @Override
    public void showSeasons(@Nullable List<TencentSeason> data) {
        if (episodeView != null) {
            episodeView.bindEpisodes(4, data, 4, null);
            episodeView.setEpisodeTitle(4, "往季");
        }
    }

    /**
     * Recommended titles are bound into slot 3 with third argument 4 and no content.
     */
    @Override
    public void showRecommendList(@Nullable List<TencentContent> data) {
        if (episodeView != null) {
            episodeView.bindEpisodes(3, data, 4, null);
        }
    }

    @Override
    public void setSpeed(int currentRate) {

    }

    /**
     * Subtitle and title are written to the header's second and third text lines.
     */
    @Override
    public void showSubtitle(String subtitle) {
        headerView.setLine2(subtitle);
    }

    @Override
    public void showTitle(String text) {
        headerView.setLine3(text);
    }

    /**
     * Writes the description as the title of slot 4, the slot also used for seasons and the cs/ps
     * list.
     */
    @Override
    public void showDescription(String content) {
        episodeView.setEpisodeTitle(4, content);
    }

    /**
     * Only the id and type are taken from the argument. onViewReset then builds a new presenter
     * from these fields, so the new title loads from scratch.
     */
    @Override
    public void showNextContent(TencentContent tencentContent) {
        this.contentId = tencentContent.seriessubId;
        this.contentType = tencentContent.contentType;
        onViewReset();
    }

    /**
     * Returns null when the header is missing.
     */
    @Override
    @Nullable
    protected View createLogoView() {
        if (headerView != null) {
            return headerView.getLogoView();
        }
        return null;
    }

    /**
     * Returning false leaves every key event to the base class's default handling.
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * The label becomes the title of the group at index.
     */
    @Override
    public void setQualityLabel(int index, String label) {
        if (episodeView != null) {
            episodeView.setEpisodeTitle(index, label);
        }
    }

    /**
     * Plays a program by id through the header alone, without the shared player callback.
     */
    @Override
    public void playTencentVideo(String programId) {
        if (headerView != null) {
            headerView.playTencentVideo(programId);
        }
    }

    /**
     * tencentContent and currentIndex are updated before playback starts, so the full-screen click
     * afterwards indexes the same item; offset is passed on to the header.
     */
    @Override
    public void onTencentContentChanged(TencentContent content, int position, int offset) {
        Logger.e(TAG, "playTencentVideo: " + position + ",pos:" + offset);
        tencentContent = content;
        if (content != null) {
            String title = content.title;
        }
        currentIndex = position;
        if (headerView != null) {
            headerView.playTencentVideo(content, position, offset, playerCallback);
        }
    }

    /**
     * Opens a child video in the full player. type 1 picks a tidbit with play type "TX-TIDBIT",
     * type 2 a highlight with "TX-HIGHLIGHT", and any other value an episode from subData with
     * "TX-PS". For example, type 2 with index 0 sends highlight[0].programId. An out-of-range
     * index or an empty program id opens nothing.
     */
    @Override
    public void onContentSelected(TencentContent content, int type, int index, int position) {
        tencentContent = content;
        String playType = "TX-PS";
        String childId = "";
        if (type == 1) {
            List<TencentSubContent> tidbits = content.tidbits;
            if (tidbits != null && index >= 0 && index < tidbits.size()) {
                childId = content.tidbits.get(index).programId;
            }
            playType = "TX-TIDBIT";
        } else if (type == 2) {
            List<TencentSubContent> highlight = content.highlight;
            if (highlight != null && index >= 0 && index < highlight.size()) {
                childId = content.highlight.get(index).programId;
            }
            playType = "TX-HIGHLIGHT";
        } else {
            List<TencentSubContent> subData = content.subData;
            if (subData != null && index >= 0 && index < subData.size()) {
                childId = content.subData.get(index).programId;
            }
        }
        if (TextUtils.isEmpty(childId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", playType);
        // content_uuid is the page's contentId field, not an id taken from content.
        bundle.putString("content_uuid", contentId);
        bundle.putString("action_type", "OPEN_VIDEO");
        bundle.putString("content_child_uuid", childId);
        bundle.putString("default_uuid", childId);
        bundle.putInt("position", position);
        Intent intent = new Intent();
        // The sensor key, when there is a target, travels with the intent so the player can attach
        // its events to this page's context.
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            intent.putExtra("sensorKey", target.getSensorKey());
        }
        // The player is addressed by its class name inside this app's package; if starting it
        // throws, the exception is printed and the page stays as it is.
        intent.setComponent(new ComponentName(MainPageHelper.getContext().getPackageName(),
                "com.renrofen.plugin.player.NewTvPlayerV2Activity"));
        intent.putExtras(bundle);
        try {
            startActivityForResult(intent, REQUEST_CODE_PLAYER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is parsed as an integer, and a non-numeric string throws NumberFormatException. In
     * relative mode it is an offset, so value "10000" at position 5000 seeks to 15000; otherwise
     * it is the absolute seek target.
     */
    @Override
    public void showLoginTip(boolean relative, String value) {
        if (relative) {
            VideoPlayerView playerView = headerView.playerView;
            playerView.seekTo(playerView.getCurrentPosition() + Integer.valueOf(value).intValue());
        } else {
            headerView.playerView.seekTo(Integer.valueOf(value));
        }
    }

    /** A ticket waits for this title: the header offers 检票观看 in place of VIP and pay. */
    @Override
    public void setTicketsWaitEnabled(boolean enabled) {
        if (headerView != null) {
            headerView.showCheck(enabled);
        }
    }

    /**
     * Forwarded to the header's pay visibility together with both image urls.
     */
    @Override
    public void showVipTip(boolean isShow, String vipImgUrl, String payImgUrl) {
        if (headerView != null) {
            headerView.setPayGone(isShow, vipImgUrl, payImgUrl);
        }
    }

    /**
     * Binds into the group numbered selection along with the current tencentContent.
     */
    @Override
    public void loadSubEpisodes(int selection, List episodeList, int defaultSelection) {
        if (null != episodeView) {
            episodeView.bindEpisodes(selection, episodeList, defaultSelection, tencentContent);
        }
    }

    @Override
    public void showUpdateInfo(String part, String month) {
        headerView.setLine2AndLine3(part, month);
    }

    /**
     * Only logs the title and page id; the list is not shown.
     */
    @Override
    public void showProgramList(String title, String pageId, @Nullable List<Program> data) {
        Logger.e(TAG, "onCmsPageDataResult---type:" + title + "---pageTitle:" + pageId);
    }

    /**
     * The cs/ps list uses slot 4 with third argument 4, the same slot as seasons.
     */
    @Override
    public void showCsPsList(@Nullable List<TencentCsPsData> list) {
        if (episodeView != null) {
            episodeView.bindEpisodes(4, list, 4, null);
        }
    }

    @Override
    public void setTitle(String title) {
        headerView.setTitle(title);
    }

    /**
     * The tag becomes the player's hint text when both the header and its player exist.
     */
    @Override
    public void setUserTag(String tag) {
        if (headerView != null && headerView.playerView != null) {
            headerView.playerView.setHintText(tag);
        }
    }

    /**
     * Refreshes the grid's selection colour when playback finishes.
     */
    @Override
    public void onPlayFinished() {
        if (episodeView != null) {
            episodeView.updateSelectColor();
        }
    }

    /**
     * Sends focus to the player view.
     */
    @Override
    public void refresh() {
        if (headerView != null) {
            headerView.playerViewRequestFocus();
        }
    }

    /**
     * Clears this title's state before building the new presenter: scroll to the top, forget the
     * content and index, clear both exposure flags and the lists they refer to, and reset ad
     * views.
     */
    @Override
    public void onViewReset() {
        super.onViewReset();
        scrollView.scrollToTop();
        tencentContent = null;
        currentIndex = 0;
        hasSentSubShow = false;
        hasSentProgramShow = false;
        hotPrograms = null;
        relatedSubContents = null;
        // Only direct children of the scroll view are checked, so a DetailAdView nested deeper is
        // not reset.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View child = scrollView.getChildAt(i);
            if (child instanceof DetailAdView) {
                ((DetailAdView) child).onViewReset();
            }
        }
        // Every reset builds a fresh controller and presenter. Callbacks read presenter when they
        // run, so after a reset they reach the new instance.
        if (floorController != null) {
            // The old controller is cleared and the old presenter unregistered before being
            // replaced, so neither keeps reacting after the reset.
            floorController.clear();
        }
        if (presenter != null) {
            presenter.unregisterControlReceiver();
        }
        floorController = new DetailFloorController(this);
        presenter = new TencentDetailPresenter(floorController);
        presenter.init(TencentActivity.this, contentType, contentId, focusId, getChildContentUuid(), fromHistory, headerView);
    }

    /**
     * Plays a highlight item through the header with the shared player callback.
     */
    @Override
    public void showContentItem(@Nullable TencentContent content, int position) {
        headerView.playTencentHighlight(content, position, playerCallback);
    }

    /**
     * The repeat count and tip go to the header's VIP image; the grid gets the same count.
     */
    @Override
    public void setTipText(int repeat, String tip) {
        headerView.setVipImg(repeat, tip);
        episodeView.setVipImg(repeat);
    }

    /**
     * Returning false leaves down-key handling to the base class.
     */
    @Override
    protected boolean handleDownKey(KeyEvent event) {
        return false;
    }

    /**
     * Passes gridType as the index for the tidbit group "3".
     */
    @Override
    public void setSourceType(int gridType) {
        if (episodeView != null && presenter != null) {
            episodeView.updateEpisode(presenter.getGroupIndex("3"), gridType, false);
        }
    }

    @Override
    public void setFullScreenEnabled(boolean isNetError) {

    }

    /**
     * Shows or hides the whole episode grid; the argument is a View visibility constant.
     */
    @Override
    public void setTabIndex(int visibility) {
        episodeView.setVisibility(visibility);
    }

    /**
     * Returns the header's second-line ellipsis count, and getVideoType the third line's.
     */
    @Override
    public int getPlayMode() {
        return headerView.getLine2EllipsisCount();
    }

    @Override
    public int getVideoType() {
        return headerView.getLine3EllipsisCount();
    }

    @Override
    public void enterFullScreen() {
        if (headerView != null) {
            headerView.enterFullScreen();
        }
    }

    /**
     * Exits through the player view itself; nothing happens if either the header or its player is
     * missing.
     */
    @Override
    public void exitFullScreen() {
        if (headerView != null && headerView.playerView != null) {
            headerView.playerView.exitFullScreen();
        }
    }

    @Override
    public void resetPlayer() {

    }

    /**
     * Reads the header player's position; the login observer uses it before reloading, so
     * headerView must exist.
     */
    @Override
    public int getCurrentPosition() {
        return headerView.getCurrentPosition();
    }

    /**
     * A toast is shown only while the activity is not finishing and the base class's lifeCircle is
     * below 50.
     */
    @Override
    public void showLabel(String label) {
        if (!isFinishing() && lifeCircle < 50) {
            ToastUtils.makeToast(this, label, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNotice(String str) {
        headerView.setLine1(str);
    }

    @Override
    public void showBanner(String url) {
        headerView.setUpdate(url);
    }

    @Override
    public void selectEpisode(int index) {
        headerView.setUpdateVisible(index);
    }

    /**
     * Both arguments are ignored; the call only asks the ad view to load an ad.
     */
    @Override
    public void showSubContentByTitle(String title, @Nullable List<TencentSubContent> data) {
        if (adView != null) {
            adView.requestAD();
        }
    }

    @Override
    public void showSubContentBySource(String source, @Nullable List<SubContent> data) {

    }

    /**
     * Episode items go to group 1 with the given selection.
     */
    @Override
    public void showSubContentList(@Nullable List<TencentSubContent> subContents, int selection) {
        if (episodeView != null) {
            episodeView.bindEpisodes(1, subContents, selection, tencentContent);
        }
    }


    /**
     * Each sensor event from this page then carries the title's id and name as both the referring
     * page and the code page, with page type "详情页".
     */
    private void setPubValues(TencentContent content) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.setPubValue(
                    new SensorDataSdk.PubData("rePageID", content.seriessubId),
                    new SensorDataSdk.PubData("rePageName", content.title),
                    new SensorDataSdk.PubData("pageType", "详情页"),
                    new SensorDataSdk.PubData("codePageID", content.seriessubId),
                    new SensorDataSdk.PubData("codePageName", content.title)
            );
        }
    }

    /**
     * A new lock-top view is built on each call, holding whatever tencentContent is at that
     * moment, which may be null.
     */
    @NotNull
    @Override
    public DetailBaseLockTopView getLockTopView() {
        DetailBaseLockTopView lockTopView = new TencentDetailLockTopView(this);
        lockTopView.setData(tencentContent);
        return lockTopView;
    }

    /**
     * The ad player is released on every key event, press and release alike, before anything else.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (presenter != null) {
            presenter.releaseAdPlayer();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A vertical D-pad press means the list in view may change, so the exposure flags and
            // every remembered item's upload mark go back to 0, letting the same items be reported
            // again when shown.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                hasSentSubShow = false;
                hasSentProgramShow = false;
                if (relatedSubContents != null && relatedSubContents.size() > 0) {
                    for (SubContent item : relatedSubContents) {
                        item.setUpload(0);
                    }
                }
                if (hotPrograms != null && hotPrograms.size() > 0) {
                    for (Program program : hotPrograms) {
                        program.setUpload(0);
                    }
                }
            }
            // In full screen the MENU press goes to the header, and its answer is returned without
            // reaching super.
            if (isFullScreen() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return headerView.interruptKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports an exposure only for items that carry a log or experiment id, and only once per
     * item: upload goes from 0 to 1 until a vertical key press clears it. The list is stored even
     * when nothing is reported.
     */
    private void uploadHotItemShow(Program program, int position, List<Program> programList) {
        hotPrograms = programList;
        if (hasLogOrExpId(program)) {
            Logger.e(TAG, "uploadSensorHotItemShow: isUpload" + program.isUpload() + " ,position = " + position);
            if (program.isUpload() == 0) {
                program.setUpload(1);
                ISensorTarget target = SensorDataSdk.getSensorTarget(this);
                String pageId = "";
                String sceneId = "";
                // Without a sensor target, the page id and scene id stay empty strings and the
                // item is still logged. With a target, presenter must already exist. Scene id
                // "abc" gives page id "detailpage_abc".
                if (target != null) {
                    sceneId = presenter.getSensorSceneId();
                    pageId = "detailpage_" + sceneId;
                }
                // The position is sent 1-based, so position 0 is sent as "1".
                SensorIntelligentItemLog.logDetailItemShow(this, program, pageId, sceneId, String.valueOf(position + 1));
            }
        }
    }

    /**
     * Uses the same once-per-item rule as uploadHotItemShow, gated by the presenter's suggest
     * flag, so presenter must be non-null here. The position is sent 1-based under a fixed page
     * id and scene id.
     */
    private void uploadSubItemShow(SubContent subContent, int position, List<SubContent> list) {
        // The list is stored before the flag check, so the key handler can clear its marks even
        // when nothing is reported.
        relatedSubContents = list;
        if (presenter.getSensorSuggestFlag()) {
            Logger.e(TAG, "uploadSensorItemShow: isUpload" + subContent.isUpload() + " ,position = " + position);
            if (subContent.isUpload() == 0) {
                subContent.setUpload(1);
                SensorIntelligentItemLog.logDetailItemShow(
                        this, subContent, "detailpage_related_recommend", "related_recommend", String.valueOf(position + 1));
            }
        }
    }

    /**
     * True when data is non-null and has a non-empty log id or experiment id.
     */
    private boolean hasLogOrExpId(Program data) {
        return data != null && (!TextUtils.isEmpty(data.getLog_id()) || !TextUtils.isEmpty(data.getExp_id()));
    }

    /**
     * Sends updateRemindSuc with the title's id, name, both type levels and content type; with no
     * sensor target or no title nothing is sent.
     */
    private void reportRemindSuccess(TencentContent tencentContent) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target == null || tencentContent == null) {
            return;
        }
        target.putValue("substanceid", tencentContent.seriessubId);
        target.putValue("substancename", tencentContent.title);
        target.putValue("firstLevelProgramType", tencentContent.typeName);
        target.putValue("secondLevelProgramType", tencentContent.subType);
        target.putValue("contentType", tencentContent.contentType);
        target.trackEvent("updateRemindSuc");
    }

    /**
     * Any object that is neither a Program nor a SubContent gives empty item types, while the
     * page's original types are still added.
     */
    private void putProgramTypes(Object obj) {
        String firstType = "";
        String secondType = "";
        if (obj instanceof Program) {
            Program program = (Program) obj;
            firstType = program.getFirstLevelProgramType();
            secondType = program.getSecondLevelProgramType();

        } else if (obj instanceof SubContent) {
            SubContent subContent = (SubContent) obj;
            firstType = subContent.getTypeName();
            secondType = subContent.getSubType();
        }
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("firstLevelProgramType", firstType);
            target.putValue("secondLevelProgramType", secondType);
            target.putValue("original_firstLevelProgramType", originalFirstLevelType);
            target.putValue("original_secondLevelProgramType", originalSecondLevelType);
        }
    }

    /**
     * Builds the tracker for one header button. The button type is "简介" for that label and "按钮"
     * for every other; section fields are empty and the click index is always "1".
     */
    private CornerActionListener buildClickTracker(String label, Content content) {
        SensorPageClick detailPageClickTracker = new PageButtonClickTracker();
        detailPageClickTracker.setButtonName(label);
        detailPageClickTracker.setPageType("详情页");
        detailPageClickTracker.setButtonType(TextUtils.equals(label, "简介") ? label : "按钮");
        detailPageClickTracker.setSubstanceId(seriesId);
        detailPageClickTracker.setSubstanceName(contentTitle);
        detailPageClickTracker.setContentType(contentType3);
        detailPageClickTracker.setFirstLevelProgramType(content != null ? content.getVideoType() : "");
        detailPageClickTracker.setSecondLevelProgramType(content != null ? content.getVideoClass() : "");
        detailPageClickTracker.setSectionId("");
        detailPageClickTracker.setSectionName("");
        detailPageClickTracker.setClickIndex("1");
        return detailPageClickTracker;
    }

    /**
     * Sensor buttonClick of a header button for the content bound by bindContentInfo; position is
     * -1 and the list fields are empty for a button outside the lists.
     */
    private void reportClickEvent(int position, String buttonName, String substanceId, String substanceName,
                                  String contentType, String firstLevelType, String secondLevelType, String topicId,
                                  String topicName, String topicPosition, TencentContent content, Program program) {
        // The report's Content holds the given id, title and type; the video type and class come
        // from content only when it is non-null.
        Content sensorContent = new Content();
        sensorContent.setContentID(substanceId);
        sensorContent.setTitle(substanceName);
        sensorContent.setContentType(contentType);
        if (content != null) {
            sensorContent.setVideoType(content.typeName);
            sensorContent.setVideoClass(content.subType);
        }
        SensorDetailViewLog.uploadHeadViewButtonClick(this, sensorContent, buttonName, "按钮");
    }

    /**
     * The Content is converted at click time, but the tracker itself is built by the lambda only
     * when TrackerLauncher calls it.
     */
    private void trackDetailClick(String label) {
        Content content = SensorDetailViewLog.tencentToContent(tencentContent);
        TrackerLauncher.track(TencentActivity.this, () -> buildClickTracker(label, content));
    }

    /**
     * Closing the person popup clears the popup's static showing flag and resumes playback through
     * start().
     */
    @Override
    public void showPersonDetail(@Nullable TencentContent itemData, Person person) {
        headerView.showDetails(itemData, person, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TencentDetailsPopWindow.isShowing = false;
                TencentActivity.this.start();
            }
        });
    }

    /**
     * Only a RESULT_OK from the player launched by onContentSelected is handled. A missing "index" extra
     * defaults to -1 and leaves the selection unchanged. Focus then returns to the full-screen
     * button.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Logger.e(TAG, "onActivityResult," + "requestCode: " + requestCode + ",resultCode:" + resultCode + "," + data);
        // Only a successful return from the player request is handled; other results leave the
        // page unchanged.
        if (requestCode == REQUEST_CODE_PLAYER && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            Logger.e(TAG, "onReceive,index:" + index);
            if (index != -1 && presenter != null) {
                presenter.setSelection(index);
            }
            if (headerView != null) {
                headerView.requestFullScreenButtonFocus();
            }
        }
    }

    /**
     * The header is told about the pause only on TV devices.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.isTv() && headerView != null) {
            headerView.onActivityPause();
        }
    }

    /**
     * Teardown after super: drop the login observer, clear the controller, unregister the
     * presenter, then let the header release its player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        if (floorController != null) {
            floorController.clear();
        }
        if (presenter != null) {
            presenter.unregisterControlReceiver();
        }
        if (headerView != null) {
            headerView.onActivityDestroy();
        }
    }
}
