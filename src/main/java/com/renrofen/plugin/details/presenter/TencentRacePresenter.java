/*
 * Drives a match detail page with team names, scores and live streams. init stores the ids and
 * calls loadMatch, whose success callback shows the header and ads, then starts a chain of
 * requests in a fixed order: panel groups, then live info, then sub contents, then the suggestion
 * panel, each started from the previous step's callback. Shared fields tie the steps together:
 * matchContent holds the match, groups holds the configured panels, liveInfo and liveController
 * hold live state, and panelState decides which panel plays first. mode records whether the
 * playlist, a group or a multi-view angle was chosen last, so onResume can restart the same thing.
 * A RefreshInterval started in onResume and the live refresh controllers keep the header, status
 * and rights state current until onDestroy.
 */
package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.ContentConverter;
import com.renrofen.MainHandler;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.refresh.RefreshInterval;
import com.renrofen.liverefresh.BaseLiveRefresh;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.liverefresh.TencentPollLiveRefresh;
import com.renrofen.liverefresh.TencentRaceLiveRefresh;
import com.renrofen.model.MatchModel;
import com.renrofen.pub.ad.ADConfig;
import com.renrofen.plugin.details.helper.DetailIdProvider;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.details.helper.TencentContentLoader;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.LivePlayerCallback;
import com.renrofen.plugin.details.view.TencentRaceHeaderView;
import com.renrofen.plugin.special.navigation.SpecialNavigator;
import com.renrofen.plugin.usercenter.util.PayAuthCallback;
import com.renrofen.plugin.usercenter.util.PayUtils;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.CmsLiveUtil;
import com.renrofen.util.FeatureUtil;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import tv.newtv.cboxtv.jump.ActivityJumper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 腾讯比赛页-Presenter
 */
public class TencentRacePresenter extends BasePresenter {

    private static final String TAG = "TencentRacePresenter";
    /**
     * Every UI update goes through this callback. It is final and set only in the constructor.
     */
    private final LivePlayerCallback view;
    private Context context;
    /**
     * Playback model built lazily from matchContent by ContentConverter in play, reportPageSensor
     * or onMatchItemClick. Its subData is the list that play hands to the view and that sub-item
     * click tracking indexes into.
     */
    private TencentContent tencentContent;
    /**
     * Origin content for sub-item click tracking. play sets it together with tencentContent, and
     * onSubItemClick calls play before dispatchSubItem, so buildSubItemInfo finds it set.
     */
    private TencentContent rootContent;
    /**
     * Set by the successful loadMatch callback. loadLiveInfo, buildLiveInfo, findSubDataIndex and
     * showFloorPanel dereference it without a check, so they must only run after that callback.
     */
    private MatchBean.TxMatchContent matchContent;
    private Group selectedGroup;
    /**
     * Group-mode selection: the group, the item index within it and the resume position.
     * groupIndex starts at -1, so a first onProgramSelected(0) in group mode is not ignored as a
     * repeat.
     */
    private int groupIndex = -1;
    private int groupPosition = 0;
    /**
     * Playlist-mode item index and resume position. play clamps both to 0 when they are negative.
     */
    private int subIndex;
    private int playPosition;
    private String programId;
    private String matchId;
    private LiveInfo liveInfo;
    /**
     * Created once, by whichever of initLiveController or initLiveDataController runs first. Both
     * guard on null, so the controller type stays fixed for the life of this presenter.
     */
    private BaseLiveRefresh liveController;
    /**
     * Latest suggestion list. onMatchItemClick indexes into it, so a click that comes before any
     * suggestions arrive does nothing.
     */
    private List<MatchBean.TxMatchContent> matchList;
    /**
     * Last chosen multi-view group and angle, kept so that onResume in multi-view mode can select
     * the same angle again.
     */
    private Group multiViewGroup;
    private int multiViewIndex;
    private MatchModel matchModel;
    /**
     * Read from DetailIdProvider in the constructor before createRefreshInterval runs, because the
     * RefreshInterval is built with this period.
     */
    private int refreshPeriod;
    /**
     * Loaded content for each content-panel group. It is created on the first load and filled by
     * TencentContentLoader callbacks. playGroupContent and onGroupItemClick read from it.
     */
    private Map<Group, TencentContent> groupContents;
    private EpisodeGroupList groups = new EpisodeGroupList();
    private LiveUrlsParser multiPerspectiveBuilder;
    private RefreshInterval refreshInterval;
    /**
     * Created the first time fillGroupPanels needs it and then reused for every content group.
     */
    private TencentContentLoader contentLoader;
    /**
     * Starts as 1, the value of MODE_PLAYLIST, so an onResume before any user choice calls play.
     */
    private int mode = 1;

    private static final int MODE_PLAYLIST = 1;  // 普通剧集模式
    private static final int MODE_GROUP = 2;     // 面板播放模式
    private static final int MODE_MULTI_VIEW = 3; // 多视角模式
    /**
     * Gates the page-view upload in onResume, so a resume before the match has loaded reports
     * nothing.
     */
    private boolean contentLoaded = false; // 比赛详情是否已加载

    // === 面板播放状态 ===
    private static final int PANEL_STATE_LOADING = 0;    // 面板加载中，等待所有分组数据
    private static final int PANEL_STATE_SELECTED = 1;   // 已选中默认分组，等待分组数据
    private static final int PANEL_STATE_PLAYING = 2;    // 已开始播放
    /**
     * selectFirstGroupWithData moves LOADING to SELECTED when no group has data, and to PLAYING
     * when one does. fillPanelGroup, the multi-view setup in loadPanelGroups and loadSuggestPanel
     * set PLAYING directly. Once the state is PLAYING, automatic panel selection stops.
     */
    private int panelState = PANEL_STATE_LOADING;

    /**
     * Set to false when onMultiViewSelected switches the angle, and to true after onResume selects
     * one again.
     */
    private boolean multiViewSwitched = false;           // 多视角模式是否已切换成功
    /**
     * Mirrors the status last seen by updateHeader. buildLiveInfo copies it into each new
     * LiveInfo.
     */
    private String matchStatus = "";                     // 当前赛程状态

    /**
     * The RefreshInterval is created here but is only started in onResume and removed in
     * onDestroy. init must be called afterwards to start loading.
     */
    public TencentRacePresenter(LivePlayerCallback view, Context context) {
        this.view = view;
        this.context = context;
        this.matchModel = MatchModel.getInstance(context);

        this.refreshPeriod = new DetailIdProvider().getRefreshPeriod();
        createRefreshInterval();
    }

    /**
     * Finds the sub content whose programId equals the one passed to init, stores its position in
     * subIndex and resets playPosition so it plays from the start. Example: programId "b" with
     * subData ids [a, b, c] gives subIndex 1 and returns true. With no match or no subData it
     * returns false and leaves subIndex unchanged.
     */
    private boolean findSubDataIndex() {
        if (matchContent.getSubData() != null) {
            for (TencentSubContent subContent : matchContent.getSubData()) {
                if (TextUtils.equals(subContent.programId, programId)) {
                    subIndex = matchContent.getSubData().indexOf(subContent);
                    playPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载直播信息
     */
    private void loadLiveInfo() {
        // Chooses between two live sources: live params already on the match, or a getSid lookup
        // by programId. Each path ends in one loadSubContents call. It passes false when the match
        // is live now, so sub contents only fill their panel. It passes true otherwise, so sub
        // contents also decide playback and show the empty text on failure.
        groups.clear();
        view.onRetry();
        // Live params on the match use the TencentRaceLiveRefresh controller. Refreshing starts
        // whether or not the match is live now, and a match that is not live yet falls through to
        // loadSubContents(true) at the end.
        if (matchContent.getLiveParam() != null && matchContent.getLiveParam().size() > 0) {
            buildLiveInfo(matchContent.getLiveParam());
            initLiveController();
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveController);
            if (liveInfo.isLiveTime()) {
                view.showLiveInfo(liveInfo);
                selectLiveProgram();
                loadSubContents(false);
                return;
            }
        } else if (!TextUtils.isEmpty(matchContent.getProgramId())) {
            //调接口获取直播时间
            CmsRequests.getSid(matchContent.getProgramId(), new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String result, long systemTime) {
                    Logger.e(TAG, "onCmsResult: " + result);
                    TencentLiveData tencentLiveData = JsonUtils.fromJson(result, TencentLiveData.class);

                    // Both times must be non-empty. Otherwise no LiveInfo is built and sub
                    // contents load as the last request.
                    if (tencentLiveData != null && tencentLiveData.data != null &&
                            !TextUtils.isEmpty(tencentLiveData.data.startTime) && !TextUtils.isEmpty(tencentLiveData.data.endTime)) {

                        List<LiveParam> liveParams = new ArrayList<>();
                        // A single LiveParam covers the returned start and end times, with an
                        // empty first argument.
                        liveParams.add(new LiveParam("", tencentLiveData.data.startTime, tencentLiveData.data.endTime));
                        buildLiveInfo(liveParams);

                        // The stream is described by the returned sid, used as the url, and the
                        // pid, used as the liveId. The same url is also set as the LiveInfo's live
                        // url.
                        LiveUrls liveUrls = new LiveUrls();
                        liveUrls.source = "2";
                        liveUrls.url = tencentLiveData.data.sid;
                        liveUrls.liveId = tencentLiveData.data.pid;
                        liveInfo.setLiveUrls(liveUrls);
                        liveInfo.setLiveUrl(liveUrls.url);

                        // This path uses the polling controller instead of TencentRaceLiveRefresh.
                        // If a controller already exists, initLiveDataController keeps it.
                        initLiveDataController();
                        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveController);
                        if (liveInfo.isLiveTime()) {
                            view.showLiveInfo(liveInfo);
                            selectLiveProgram();
                            loadSubContents(false);
                        } else {
                            loadSubContents(true);
                        }
                    } else {
                        loadSubContents(true);
                    }
                }

                @Override
                public void onCmsError(long code, @Nullable String message, @Nullable String url) {
                    loadSubContents(true);
                }
            });
            return;
        }
        loadSubContents(true);
    }

    /**
     * Starts playback at subIndex and highlights the same item in the playlist panel.
     */
    private void playAndSelectProgram() {
        play();
        view.onProgressChanged(subIndex);
    }

    /**
     * Plays the selected group's loaded content at groupIndex and groupPosition. When the map has
     * no entry for that group, nothing is shown.
     */
    private void playGroupContent() {
        TencentContent content = groupContents.get(selectedGroup);
        if (content != null) {
            view.onTencentContentChanged(content, groupIndex, groupPosition);
        }
    }

    /**
     * 刷新赛程推荐
     */
    private void refreshSuggestions() {
        // Refresh-time counterpart of loadSuggestPanel. It only updates the list and the
        // highlight, and neither touches panelState nor falls back to another group. It is skipped
        // when the configured panels have no group with id "7".
        if (groups.getGroup("7") == null) {
            return;
        }
        matchModel.getSuggestions(matchId, new MatchModel.SuggestCallback() {
            @Override
            public void onSuggestResult(@Nullable MatchBean.MatchResult<List<MatchBean.TxMatchContent>> result) {
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    Logger.e(TAG, "onTxMatchSuggestResult: ");
                    Group suggestGroup = groups.getGroup("7");
                    matchList = result.getData();
                    if (suggestGroup != null && suggestGroup.getIndex() != null) {
                        view.onLiveEvent(suggestGroup.getIndex(), result.getData());
                        // Index of the current match in the new list, or -1 when it is absent.
                        // Example: matchId "m2" in [m1, m2, m3] gives 1, which onTimeUpdate
                        // highlights.
                        int selected = -1;
                        for (int i = 0; i < result.getData().size(); i++) {
                            if (TextUtils.equals(matchId, result.getData().get(i).getContentId())) {
                                selected = i;
                                break;
                            }
                        }
                        view.onTimeUpdate(suggestGroup.getIndex(), selected);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Throwable t) {
                Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + errorMsg);
            }
        });
    }

    /**
     * 应用刷新得到的比赛信息
     */
    private void applyContent(MatchBean.TxMatchContent content) {
        // A refreshed match updates the header. Paid matches also show their result, and the
        // rights check runs again without firing onReplay.
        if (content != null) {
            updateHeader(content);
            if (isVipOrPaid()) {
                view.showMatchResult(content);
            }
            checkVipPermission(false);
        }
    }

    /**
     * 初始化直播控制器
     */
    private void initLiveController() {
        // The listener keeps the page in step with the live schedule. onFinished updates the
        // status and rechecks rights without onReplay. onRefreshed shows the live info again,
        // highlights the current match in the multi-view panel and clears the playlist highlight.
        // onDataLoaded copies fresh live params into matchContent.
        if (liveController == null && liveInfo != null) {
            liveController = new TencentRaceLiveRefresh(liveInfo, this.matchId, context);
            liveController.addListener(new NoOpRefreshListener<MatchBean.TxMatchContent>() {
                @Override
                public void onFinished() {
                    refreshMatchStatus();
                    checkVipPermission(false);
                }

                @Override
                public void onRefreshed() {
                    liveInfo.checkliveParamList();
                    view.showLiveInfo(liveInfo);
                    selectLiveProgram();
                    clearSelection();
                    refreshMatchStatus();
                }

                @Override
                public void onDataLoaded(MatchBean.TxMatchContent txMatchContent) {
                    if (matchContent != null) {
                        matchContent.setLiveParam(txMatchContent.getLiveParam());
                    }
                }
            });
        }
    }

    /**
     * 创建刷新任务
     */
    private void createRefreshInterval() {
        // Returns early when an interval already exists, so a second call keeps it.
        if (refreshInterval != null) {
            return;
        }
        refreshInterval = new RefreshInterval(refreshPeriod) {
            @Override
            public void refresh() {
                // Each tick fetches the match again. A failed request is only logged.
                matchModel.getMatch(matchId, new MatchModel.MatchCallback() {

                    @Override
                    public void onFailed(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Throwable t) {
                        Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + errorMsg);
                    }

                    @Override
                    public void onMatchResult(@Nullable MatchBean.MatchResult<MatchBean.TxMatchContent> result) {
                        if (result != null && result.getData() != null) {
                            Logger.e(TAG, "onTxMatchResult: " + result.getData().toString());
                            // applyContent updates the header from the fresh data. Of its fields,
                            // only the status is then stored back into matchContent, which
                            // refreshMatchStatus, getEmptyMessage and checkVipPermission read.
                            TencentRacePresenter.this.applyContent(result.getData());
                            matchContent.setMatchStatus(result.getData().getMatchStatus());
                        }
                    }
                });

                // Runs on every tick right after the match request is sent, without waiting for
                // its result.
                refreshSuggestions();
            }
        };
    }

    /**
     * 初始化直播数据控制器
     */
    private void initLiveDataController() {
        // The listener plays the same roles as in initLiveController, but this controller is built
        // from the match's getMatchId value rather than the matchId field.
        if (liveController == null && liveInfo != null) {
            liveController = new TencentPollLiveRefresh(liveInfo, matchContent.getMatchId());
            liveController.addListener(new NoOpRefreshListener<TencentLiveData>() {
                @Override
                public void onFinished() {
                    refreshMatchStatus();
                    checkVipPermission(false);
                }

                @Override
                public void onRefreshed() {
                    liveInfo.checkliveParamList();
                    view.showLiveInfo(liveInfo);
                    selectLiveProgram();
                    clearSelection();
                    refreshMatchStatus();
                }

                @Override
                public void onDataLoaded(TencentLiveData tencentLiveData) {
                    if (matchContent != null) {
                    }
                }
            });
        }
    }

    /**
     * 显示错误信息
     */
    private void showError(@Nullable String errorCode, @Nullable String errorMsg) {
        // Forwards a load error to the view's onLifeError. loadMatch uses code "1005" for a null
        // result or missing data.
        if (view != null) {
            view.onLifeError(errorCode, errorMsg);
        }
    }

    /**
     * 加载推荐面板
     */
    private void loadSuggestPanel() {
        // Settles the playing panel after sub contents load. With a suggestion group and a
        // non-empty result, that group becomes the playing panel. Without the group, on failure or
        // on an empty list, selectFirstGroupWithData picks a panel instead.
        Group suggestGroup = groups.getGroup("7");
        if (suggestGroup == null) {
            selectFirstGroupWithData();
            return;
        }

        matchModel.getSuggestions(matchId, new MatchModel.SuggestCallback() {
            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Throwable t) {
                Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + errorMsg);
                selectFirstGroupWithData();
            }

            @Override
            public void onSuggestResult(@Nullable MatchBean.MatchResult<List<MatchBean.TxMatchContent>> result) {
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    Logger.e(TAG, "onTxMatchSuggestResult: ");
                    Group suggestGroup = groups.getGroup("7");
                    matchList = result.getData();

                    // isSwitched is true only when this result is what starts panel playback.
                    // panelState is then forced to PLAYING so no later automatic selection
                    // overrides it.
                    boolean isSwitched = panelState != PANEL_STATE_PLAYING;
                    panelState = PANEL_STATE_PLAYING;

                    if (suggestGroup != null && suggestGroup.getIndex() != null) {
                        view.onPlayerEvent(suggestGroup.getIndex(), result.getData(), 6, null, isSwitched);
                        view.onEpisodeSelected(suggestGroup.getIndex(), groups.getGroupTitle(suggestGroup, "赛程推荐"));
                        // Highlights the current match when it is in the list. Unlike
                        // refreshSuggestions, nothing is sent when it is absent.
                        for (int i = 0; i < result.getData().size(); i++) {
                            if (TextUtils.equals(matchId, result.getData().get(i).getContentId())) {
                                view.onTimeUpdate(suggestGroup.getIndex(), i);
                                break;
                            }
                        }
                    }
                } else {
                    selectFirstGroupWithData();
                }
            }
        });
    }

    /**
     * 加载比赛详情
     */
    private void loadMatch() {
        // Entry point of the load chain. Only errorCode "0" with data counts as success. Any other
        // outcome goes to showError and the chain stops there.
        Logger.e(TAG, "getContent: ");
        matchModel.getMatch(matchId, new MatchModel.MatchCallback() {
            @Override
            public void onMatchResult(@Nullable MatchBean.MatchResult<MatchBean.TxMatchContent> result) {
                if (result != null) {
                    if ("0".equals(result.getErrorCode())) {
                        //请求成功
                        if (result.getData() != null) {
                            Logger.e(TAG, "onTxMatchResult: " + result.getData().toString());
                            // Every later step reads matchContent, so it is stored before the view
                            // and the helper methods run.
                            matchContent = result.getData();
                            view.showMatchDetail(matchContent);

                            SensorDetailViewLog.uploadDetailPageView(context, matchContent.getContentId(), matchContent.getTitle(),
                                    matchContent.getContentType(), "", "", "TencentRacePresenter", "1");
                            // From here on onResume also uploads a page view. onMatchLoaded runs
                            // first, so the header, ads and the onReplay decision do not wait for
                            // panels. loadPanelGroups then starts the chain to live info, sub
                            // contents and suggestions. The floor panel does not depend on either.
                            contentLoaded = true;

                            //展示比赛信息
                            TencentRacePresenter.this.onMatchLoaded(matchContent);
                            //加载面板分组
                            TencentRacePresenter.this.loadPanelGroups(matchContent);
                            //展示楼层
                            showFloorPanel();

                        } else {
                            showError("1005", "返回结果解析异常");
                        }
                    } else {
                        showError(result.getErrorCode(), result.getErrorMessage());
                    }
                } else {
                    showError("1005", "返回结果解析异常");
                }
            }

            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Throwable t) {
                Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + errorMsg + (t != null ? ("(" + t.getMessage() + ")") : ""));
                showError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 加载广告页面
     */
    private void loadAdPage(String adId) {
        // Shows ad pages only on an ok result. Errors are ignored and no ads are shown.
        CmsRequests.getPage(adId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long systemTime) {
                // The TypeToken carries the full generic type to Gson, and the result is cast to
                // the matching ModelResult type.
                ModelResult<ArrayList<Page>> pages = (ModelResult<ArrayList<Page>>) JsonUtils.fromJsonType(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                if (pages != null && pages.isOk()) {
                    view.showPageList(pages.getData());
                }
            }

            @Override
            public void onCmsError(long code, String message, String url) {

            }
        });
    }

    /**
     * 加载面板分组
     */
    private void loadPanelGroups(MatchBean.TxMatchContent content) {
        // Config keys are passed from most to least specific: this match, its competition, all
        // video types, then everything.
        String panelGroupsConfig = BootGuide.getBaseUrls(
                "detailTab-" + content.getContentType() + "-contentId-" + matchId,
                "detailTab-" + content.getContentType() + "-competition-" + content.getCompetitionId(),
                "detailTab-" + content.getContentType() + "-videoType-" + "全部",
                "detailTab-ALL");

        Logger.e(TAG, "getPanelGroups: " + panelGroupsConfig);
        // With no panel config there are no groups, and the chain continues directly with live
        // info.
        if (TextUtils.isEmpty(panelGroupsConfig)) {
            loadLiveInfo();
            return;
        }

        CmsRequests.getPage(panelGroupsConfig, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long systemTime) {
                ModelResult<ArrayList<Page>> pages = (ModelResult<ArrayList<Page>>) JsonUtils.fromJsonType(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                if (pages != null && pages.isOk()) {
                    ArrayList<Page> datas = pages.getData();
                    if (datas != null && datas.size() > 0) {
                        // Only the first page is used, and its layout code is forced before its
                        // groups are stored.
                        Page page = datas.get(0);
                        page.setLayoutCode("layout_004");
                        groups.setGroups(page.getGroups());
                        // On the first load liveInfo is still null here, because loadLiveInfo runs
                        // after this callback. buildLiveInfo then reads multipleViewTitle from
                        // groups itself.
                        if (liveInfo != null) {
                            liveInfo.setMultipleViewTitle(groups.multipleViewTitle);
                        }

                        // Content groups start their asynchronous loads first. Page groups are
                        // then filled synchronously, so their hasData flags are set before
                        // loadLiveInfo runs.
                        fillGroupPanels(page);

                        for (int i = 0; i < groups.getPageGroupCount(); i++) {
                            Group panelGroup = groups.getPageGroup(i);
                            fillPanelGroup(page, panelGroup);
                        }

                        // When a group with id "8" exists and the match parses into live URLs, the
                        // multi-view panel is shown and panelState becomes PLAYING at once. This
                        // stops any later automatic panel selection.
                        Group multiViewGroup = groups.getGroup("8");
                        if (multiViewGroup != null && multiViewGroup.getIndex() != null) {
                            LiveUrlsParser builder = new LiveUrlsParser();
                            List<LiveUrls> liveUrls = builder.parse(content);
                            if (liveUrls != null) {
                                view.onPlayerEvent(multiViewGroup.getIndex(), liveUrls, 7, content, true);
                                panelState = PANEL_STATE_PLAYING;
                                view.onEpisodeSelected(multiViewGroup.getIndex(), groups.getGroupTitle(multiViewGroup, "多视角"));
                            }
                        }
                    }
                }

                // Live info loads whether or not the page result was usable, and the error path
                // below does the same.
                loadLiveInfo();
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String url) {
                loadLiveInfo();
            }
        });
    }

    /**
     * 加载子内容
     */
    private void loadSubContents(boolean isLastRequest) {
        // isLastRequest true means no live stream is showing. The result then also decides what
        // plays: the program from init, or the one chosen through checkUserRights. An empty or
        // failed result shows the status-based empty text and clears the ad category ids. With
        // false, the result only fills the playlist panel.
        Logger.e(TAG, "getSubContents: " + isLastRequest);

        matchModel.getSubContents(matchId, new MatchModel.SubContentCallback() {
            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Throwable t) {
                Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + errorMsg);
                loadSuggestPanel();
                if (isLastRequest) {
                    ADConfig.get().setCategoryIds("");
                    view.onShowText(getEmptyMessage());
                }
            }

            @Override
            public void onSubContentResult(@Nullable MatchBean.MatchResult<List<TencentSubContent>> result) {
                Logger.e(TAG, "onTxMatchSubResult: " + result);
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    Logger.e(TAG, "onTxMatchSubResult: " + result.getData().get(0));
                    // Stored on matchContent, so findSubDataIndex and the playlist panel read the
                    // same list.
                    matchContent.setSubData(result.getData());

                    Group subGroup = groups.getGroup("1");
                    if (subGroup != null && subGroup.getIndex() != null) {
                        // hasData is set before loadSuggestPanel runs below, so
                        // selectFirstGroupWithData can pick this group first.
                        subGroup.setHasData(true);
                        view.onPlayerEvent(subGroup.getIndex(), matchContent.getSubData(),
                                groups.getPanelStyle(subGroup.getPanelStyle(), 3), null, false);
                        view.onEpisodeSelected(subGroup.getIndex(), groups.getGroupTitle(subGroup, "播放列表"));
                    }

                    if (isLastRequest) {
                        // A programId from init that matches a sub content is played through the
                        // main handler. Otherwise checkUserRights may pick a program through its
                        // callback.
                        if (!TextUtils.isEmpty(programId) && findSubDataIndex()) {
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    playAndSelectProgram();
                                }
                            });
                        } else {
                            checkUserRights();
                        }
                        // In either branch the suggestions load next, and that step settles which
                        // panel plays.
                        loadSuggestPanel();
                    } else {
                        loadSuggestPanel();
                    }
                } else {
                    loadSuggestPanel();
                    // The empty text depends on the status. For example, status "0" gives 比赛未开始.
                    if (isLastRequest) {
                        ADConfig.get().setCategoryIds("");
                        view.onShowText(getEmptyMessage());
                    }
                }
            }
        });
    }

    /**
     * 展示楼层
     */
    private void showFloorPanel() {
        // Uses the same specific-to-general key order as the panel config. Nothing is shown when
        // no floor is configured.
        String floorConfig = BootGuide.getBaseUrls(
                "detailFloor-" + matchContent.getContentType() + "-contentId-" + matchContent.getContentId(),
                "detailFloor-" + matchContent.getContentType() + "-videoType-" + "全部",
                "detailFloor-ALL");
        if (!TextUtils.isEmpty(floorConfig)) {
            view.showMatchStatus(matchContent, floorConfig);
        }
    }

    /**
     * 是否为VIP或付费内容
     */
    private boolean isVipOrPaid() {
        // && binds tighter than ||, so this reads as (vip flag set and not "0") or (pay status set
        // and not "8"). Example: vipFlag "" with payStatus "8" gives false, and vipFlag "1" gives
        // true. The first branch of checkVipPermission is its exact negation.
        if (matchContent == null) {
            return false;
        }
        return !TextUtils.isEmpty(matchContent.getVipFlag()) && !TextUtils.equals("0", matchContent.getVipFlag())
                || !TextUtils.isEmpty(matchContent.getPayStatus()) && !TextUtils.equals("8", matchContent.getPayStatus());
    }

    /**
     * Used by the checkUserRights callback to jump to a chosen item and position.
     */
    private void selectProgram(int index, int position) {
        subIndex = index;
        playPosition = position;
        playAndSelectProgram();
    }

    /**
     * 刷新比赛状态
     */
    private void refreshMatchStatus() {
        // Pushes the status stored on matchContent to the view. Does nothing before the match
        // loads.
        if (matchContent != null) {
            view.onLiveStateChanged(matchContent.getMatchStatus());
        }
    }

    /**
     * 检查VIP权限
     */
    private void checkVipPermission(boolean isLastRequest) {
        // Decides the pay tip in this order. Free content (vip flag "0" or empty, and pay status
        // "8" or empty) hides it at once. So does a 4K-flagged match on a device without 4K
        // support, and so does match status "2". Otherwise PayUtils checks authorization
        // asynchronously. dismissLoading runs on each of these paths, so the isLastRequest flag
        // reaches onReplay whichever branch decides.
        if (matchContent == null) {
            return;
        }
        try {
            if ((TextUtils.equals(matchContent.getVipFlag(), "0") || TextUtils.isEmpty(matchContent.getVipFlag())) &&
                    (TextUtils.equals(matchContent.getPayStatus(), "8") || TextUtils.isEmpty(matchContent.getPayStatus()))) {
                view.hidePayTip();
                dismissLoading(isLastRequest);
            } else {
                if (CmsLiveUtil.isEnabledFlag(matchContent.getVip4kFlag()) && !FeatureUtil.isSupport4K()) {
                    view.hidePayTip();
                    dismissLoading(isLastRequest);
                } else {
                    if (TextUtils.equals("2", matchContent.getMatchStatus())) {
                        view.hidePayTip();
                        dismissLoading(isLastRequest);
                    } else {
                        // The result may arrive later. The callback shows or hides the tip, then
                        // passes the flag on.
                        PayUtils.INSTANCE.checkPayAuth(matchContent, new PayAuthCallback() {
                            @Override
                            public void onPayAuthResult(boolean hasAuth) {
                                if (hasAuth) {
                                    view.hidePayTip();
                                } else {
                                    view.showPayTip();
                                }
                                dismissLoading(isLastRequest);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏Loading
     */
    private void dismissLoading(boolean isLastRequest) {
        // Only the first check after the match loads passes true. Later refreshes and resumes
        // never fire onReplay again.
        if (isLastRequest) {
            view.onReplay();
        }
    }

    /**
     * Gives one page group its share of the page. Programs whose groupId equals the group id are
     * kept in page.copy(). Example: programs with groupIds [g1, g2, g1] and group g1 leave two
     * programs. A group left with none is not marked as having data and gets no panel.
     */
    private void fillPanelGroup(Page page, Group group) {
        Page cloneRacePosterPage = page.copy();
        if (cloneRacePosterPage.getPrograms() != null) {
            List<Program> programs = cloneRacePosterPage.getPrograms();
            List<Program> splitPrograms = new ArrayList<>();
            for (int i = 0; i < programs.size(); i++) {
                if (TextUtils.equals(programs.get(i).getGroupId(), group.getId())) {
                    splitPrograms.add(programs.get(i));
                }
            }
            cloneRacePosterPage.setPrograms(splitPrograms);
        }

        if (cloneRacePosterPage.getPrograms() != null && cloneRacePosterPage.getPrograms().size() > 0
                && group != null && group.getIndex() != null) {
            group.setHasData(true);
            // A group of config type "8" becomes a player panel. Its programs are also stored on
            // the group, where selectLiveProgram and onMultiViewSelected read them, and panelState
            // becomes PLAYING. Every other group gets a page panel.
            if (TextUtils.equals(group.getConfigType(), "8")) {
                view.onPlayerEvent(group.getIndex(), cloneRacePosterPage.getPrograms(), 7, null, true);
                group.setData(cloneRacePosterPage.getPrograms());
                panelState = PANEL_STATE_PLAYING;
            } else {
                view.onPageSelected(group.getIndex(), cloneRacePosterPage);
            }

            view.onEpisodeSelected(group.getIndex(), groups.getGroupTitle(group, "推荐"));
        }
    }

    /**
     * Starts one asynchronous content load for each content group that has matching programs. A
     * group with none gets no load and keeps no data.
     */
    private void fillGroupPanels(Page page) {
        if (page != null && page.getPrograms() != null && page.getPrograms().size() != 0) {
            List<Program> programs = page.getPrograms();

            for (int i = 0; i < groups.getContentGroupCount(); i++) {
                // Declared final so the loader callback can capture it.
                final Group panelGroup = groups.getContentGroup(i);

                // 拆分 programs: 把 groupId 匹配上的取出来放到 splitPrograms 列表中
                List<Program> splitPrograms = new ArrayList<>();
                for (int j = 0; j < programs.size(); j++) {
                    if (TextUtils.equals(programs.get(j).getGroupId(), panelGroup.getId())) {
                        splitPrograms.add(programs.get(j));
                    }
                }

                // 如果匹配上的 Programs 个数不空, 那么去加载 content
                if (splitPrograms.size() > 0) {
                    if (contentLoader == null) {
                        contentLoader = new TencentContentLoader(context);
                    }

                    // 调度 content 进行加载
                    contentLoader.load(splitPrograms, new TencentContentLoader.TencentContentCallback() {
                        @Override
                        public void onLoaded(TencentContent content) {
                            // The map is created when the first group's content arrives.
                            if (groupContents == null) {
                                groupContents = new HashMap<>();
                            }

                            groupContents.put(panelGroup, content);

                            panelGroup.setHasData(true);
                            if (panelGroup != null && panelGroup.getIndex() != null) {
                                view.onPlayerEvent(panelGroup.getIndex(), content.subData, groups.getPanelStyle(panelGroup.getPanelStyle(), 3), null, false);
                                view.onEpisodeSelected(panelGroup.getIndex(), groups.getGroupTitle(panelGroup, "比赛集锦"));
                            }

                            // 检查是否应该播放（延迟播放逻辑）
                            if (panelState == PANEL_STATE_SELECTED) {
                                // SELECTED means an earlier automatic selection found nothing with
                                // data. The first content group to arrive afterwards is then
                                // offered the playing panel.
                                selectFirstGroupWithData();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 比赛加载完成的回调
     */
    private void onMatchLoaded(MatchBean.TxMatchContent content) {
        // Runs once per successful loadMatch, before any panels or live info exist.
        if (content != null) {
            // Records the loaded match as the original content on the sensor target.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.putValue("original_contentType", content.getContentType());
                sensorTarget.putValue("original_substanceType", content.getContentType());
                sensorTarget.putValue("original_substanceid", content.getContentId());
                sensorTarget.putValue("original_substancename", content.getTitle());
            }

            updateHeader(content);

            // The ad id is chosen in this order: this match, its competition, then all
            // competitions. Only the first non-empty one loads. Example: with no match-level id
            // but a competition id, loadAdPage(adIdCompetition) runs.
            String adId = BootGuide.getBaseUrl("detailAD-" + content.getContentType() + "-contentId-" + content.getContentId());
            String adIdCompetition = BootGuide.getBaseUrl("detailAD-" + content.getContentType() + "-competition-" + content.getCompetitionId());
            String adIdAll = BootGuide.getBaseUrl("detailAD-" + content.getContentType() + "-competition-" + "全部");

            if (!TextUtils.isEmpty(adId)) {
                loadAdPage(adId);
            } else if (!TextUtils.isEmpty(adIdCompetition)) {
                loadAdPage(adIdCompetition);
            } else if (!TextUtils.isEmpty(adIdAll)) {
                loadAdPage(adIdAll);
            }

            // Free matches fire onReplay at once. Paid ones fire it after the rights
            // check, through dismissLoading(true).
            if (isVipOrPaid()) {
                view.showMatchResult(content);
                checkVipPermission(true);
            } else {
                view.onReplay();
            }
        }
    }

    /**
     * 更新头部信息
     */
    private void updateHeader(MatchBean.TxMatchContent content) {
        // Also mirrors the status into the matchStatus field and into any existing liveInfo, so
        // live handling sees the latest value.
        if (content != null) {
            String matchTime = content.getGameStartTime();
            view.onLiveStateChanged(content.getMatchStatus());
            matchStatus = content.getMatchStatus();
            if (liveInfo != null) {
                liveInfo.matchStatus = matchStatus;
            }

            // Match type "4" shows the subtitle and passes the left logo and title to onPlayError.
            // Every other type shows two teams: the left one through onUrlResolved and the right
            // one through onAuthResult.
            if (!TextUtils.isEmpty(content.getMatchType()) && TextUtils.equals("4", content.getMatchType())) {
                view.showPlayerTip(content.getSubTitle(), matchTime);
                view.onPlayError(content.getLeftTeamLogo(), content.getTitle());
            } else {
                view.showPlayerTip(content.getTitle(), matchTime);
                view.onUrlResolved(content.getLeftTeamLogo(), content.getLeftTeamName());
                view.onAuthResult(content.getRightTeamLogo(), content.getRightTeamName());

                // A score shows only when the status is non-empty and not "0", and at least one
                // side has a score. Example: "2" and "1" show "2 - 1"; "2" and "" show "2 - ".
                if (!TextUtils.isEmpty(content.getMatchStatus()) && !TextUtils.equals("0", content.getMatchStatus())) {
                    if (TextUtils.isEmpty(content.getLeftTeamScore()) && TextUtils.isEmpty(content.getRightTeamScore())) {
                        view.showMessage("");
                    } else {
                        view.showMessage(content.getLeftTeamScore() + " - " + content.getRightTeamScore());
                    }
                } else {
                    view.showMessage("");
                }
            }
        }
    }

    /**
     * 选中第一个有数据的面板分组
     */
    private void selectFirstGroupWithData() {
        // 已开始播放时不再选择
        if (panelState == PANEL_STATE_PLAYING) {
            return;
        }

        // Priority order: the playlist group with id "1", then content groups, then page groups,
        // each in list order. The first group with data and an index gets setPlayState.
        Group subGroup = groups.getGroup("1");
        // Set before searching, so when no group has data the state stays SELECTED and a later
        // content-group load tries again.
        panelState = PANEL_STATE_SELECTED;
        if (subGroup != null && subGroup.getHasData() && subGroup.getIndex() != null) {
            view.setPlayState(subGroup.getIndex());
            panelState = PANEL_STATE_PLAYING;
            return;
        }

        for (int i = 0; i < groups.getContentGroupCount(); i++) {
            Group group = groups.getContentGroup(i);
            if (group != null && group.getHasData() && group.getIndex() != null) {
                panelState = PANEL_STATE_PLAYING;
                view.setPlayState(group.getIndex());
                return;
            }
        }

        for (int i = 0; i < groups.getPageGroupCount(); i++) {
            Group group = groups.getPageGroup(i);
            if (group != null && group.getHasData() && group.getIndex() != null) {
                panelState = PANEL_STATE_PLAYING;
                view.setPlayState(group.getIndex());
                return;
            }
        }
    }

    /**
     * 选择直播节目
     */
    private void selectLiveProgram() {
        // Highlights the current match among the multi-view programs stored by fillPanelGroup.
        // Does nothing when the group, its data or the match is missing.
        Group programGroup = groups.getGroup("8");
        if (programGroup != null && programGroup.getData() != null && programGroup.getData().size() > 0
                && programGroup.getIndex() != null) {
            List<Program> programs = programGroup.getData();
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                if (TextUtils.equals(matchId, program.getContentId())) {
                    view.onTimeUpdate(programGroup.getIndex(), i);
                    return;
                }
            }
        }
    }

    /**
     * 清除选中状态
     */
    private void clearSelection() {
        // -1 removes the playlist highlight while a live stream is shown.
        view.onProgressChanged(-1);
    }

    /**
     * 上报页面神策
     */
    private void reportPageSensor() {
        // Builds tencentContent from the match when needed, then records the page both as event
        // values and as public values. Any exception is printed, so onHeaderClick still goes on.
        try {
            if (tencentContent == null) {
                if (matchContent != null) {
                    tencentContent = ContentConverter.toTencentContentFromMatch(matchContent);
                }
            }

            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);

            if (sensorTarget != null && tencentContent != null) {
                sensorTarget.putValue("rePageID", tencentContent.seriessubId);
                sensorTarget.putValue("rePageName", tencentContent.title);
                sensorTarget.putValue("pageType", "详情页");
                sensorTarget.putValue("codePageID", tencentContent.seriessubId);
                sensorTarget.putValue("codePageName", tencentContent.title);
                sensorTarget.putValue("codePageType", "详情页-付费");

                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", tencentContent.seriessubId),
                        new SensorDataSdk.PubData("rePageName", tencentContent.title),
                        new SensorDataSdk.PubData("pageType", "详情页"),
                        new SensorDataSdk.PubData("codePageID", tencentContent.seriessubId),
                        new SensorDataSdk.PubData("codePageName", tencentContent.title),
                        new SensorDataSdk.PubData("codePageType", "详情页-付费")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建直播信息
     */
    private void buildLiveInfo(List<LiveParam> liveParams) {
        // Replaces liveInfo with a new object built from matchContent, which must already be set.
        // multiplePerspectivesList is parsed from the match. The multi-view title and the status
        // come from the current groups and matchStatus.
        liveInfo = new LiveInfo();
        liveInfo.setInfo(matchContent);
        liveInfo.setTitle(matchContent.getTitle());
        liveInfo.setShowTitle(true);
        liveInfo.setLiveParamList(liveParams);
        liveInfo.setContentType(matchContent.getContentType());
        liveInfo.setCheckUUID(matchContent.getContentId());
        liveInfo.setVipFlag(matchContent.getVipFlag());
        liveInfo.setVip4kFlag(matchContent.getVip4kFlag());
        liveInfo.setContentUUID(matchContent.getContentId());
        liveInfo.setContentId(matchContent.getContentId());

        LiveUrlsParser builder = new LiveUrlsParser();
        liveInfo.multiplePerspectivesList = builder.parse(matchContent);
        liveInfo.setSubstanceId(matchContent.getContentId());
        liveInfo.setSubstanceName(matchContent.getTitle());
        liveInfo.setMultipleViewTitle(groups.multipleViewTitle);
        liveInfo.setMatchStatus(matchStatus);  // 初始化赛程状态
    }

    // ==================== 用户交互处理方法 ====================

    /**
     * 处理子项目点击
     */
    public void onSubItemClick(int position, String topicName) {
        // Switches to playlist mode and plays the clicked item from the start. Tracking runs only
        // when the item exists in tencentContent.subData.
        subIndex = position;
        playPosition = 0;
        mode = MODE_PLAYLIST;

        play();

        if (matchContent != null && tencentContent != null) {
            if (null != tencentContent.subData && tencentContent.subData.size() > position) {
                if (null != tencentContent.subData.get(position)) {
                    SensorDetailViewLog.uploadSuggestButtonClickExtended(
                            context,
                            "",
                            topicName,
                            String.valueOf(position + 1),
                            matchContent.getContentId(),
                            matchContent.getTitle(),
                            matchContent.getContentType(),
                            tencentContent.subData.get(position).programId,
                            tencentContent.subData.get(position).title,
                            tencentContent.subData.get(position).contentType,
                            "", "1",
                            tencentContent.subData.get(position).typeName,
                            tencentContent.subData.get(position).subType, "0", "",
                            "", ""
                    );

                    dispatchSubItem(position, topicName, tencentContent);
                }
            }
        }

        // When the window player is disabled, the page goes full screen half a second after the
        // click.
        if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()) {
            enterFullScreenDelayed(500);
        }
    }

    /**
     * 恢复播放
     */
    public void onResume() {
        // Runs on every resume, including the first one.
        if (matchContent != null && contentLoaded) {
            SensorDetailViewLog.uploadDetailPageView(context, matchContent.getContentId(),matchContent.getTitle(),
                    matchContent.getContentType(),"","","TencentRacePresenter", "1");
        }

        if (refreshInterval != null) {
            // The periodic match refresh starts here.
            refreshInterval.startRefresh();
        }
        // Rechecks rights without onReplay, which only the first check after load may fire.
        checkVipPermission(false);

        // A match inside its live window resumes the live stream and returns, so the mode-based
        // resume below does not run.
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveController);
            if (liveInfo.isLiveTime()) {
                view.showLiveInfo(liveInfo);
                selectLiveProgram();
                clearSelection();
                return;
            }
        }

        // Otherwise the last chosen mode resumes: the playlist, the chosen group, or the chosen
        // multi-view angle.
        if (mode == MODE_PLAYLIST) {
            play();
        } else if (mode == MODE_GROUP) {
            playGroupContent();
        } else if (mode == MODE_MULTI_VIEW) {
            // onMultiViewSelected 内部已判断直播时间，无需重复判断
            onMultiViewSelected(multiViewIndex);
            // Set after selecting the angle again, which had reset it to false.
            multiViewSwitched = true;
        } else {
            // Reached only for a mode value other than the three constants.
            view.onShowText(getEmptyMessage());
        }
    }

    /**
     * 播放视频
     */
    public void play() {
        Logger.e(TAG, "play: ");
        if (view != null && matchContent != null) {
            // tencentContent is built once and reused by later calls. When rootContent is still
            // unset, it takes the same content.
            if (tencentContent == null) {
                this.rootContent = this.tencentContent = ContentConverter.toTencentContentFromMatch(matchContent);
            }
            if (rootContent == null) {
                this.rootContent = this.tencentContent;
            }

            if (tencentContent.subData != null && tencentContent.subData.size() > 0) {
                // Negative indices are clamped. For example, subIndex -1 plays item 0.
                if (subIndex < 0) subIndex = 0;
                if (playPosition < 0) playPosition = 0;
                view.onTencentContentChanged(tencentContent, subIndex, playPosition);
            } else {
                // With no sub items, the status-based empty text shows instead.
                view.onShowText(getEmptyMessage());
            }
        }
    }

    /**
     * 选择节目
     */
    public void onProgramSelected(int position) {
        // Records a new current item without playing it. Playlist mode highlights it in the
        // playlist, and group mode highlights it in the selected group's panel. A repeat of the
        // current index is ignored, and multi-view mode is not handled here.
        if (mode == MODE_PLAYLIST) {
            if (subIndex == position) return;
            subIndex = position;
            playPosition = 0;
            view.onProgressChanged(position);
        } else if (mode == MODE_GROUP) {
            if (groupIndex == position) return;
            groupIndex = position;
            groupPosition = 0;
            // This local shadows the groupIndex field. It holds the panel index of the selected
            // group, or 0 when it has none.
            int groupIndex = 0;
            if (selectedGroup != null) {
                if (selectedGroup.getIndex() != null) {
                    groupIndex = selectedGroup.getIndex();
                }
                view.onTimeUpdate(groupIndex, position);
            }
        }
    }

    /**
     * 保存播放位置
     */
    public void savePosition() {
        // A reported position of 0 keeps the saved one. Example: saved 1200 with reported 0 stays
        // 1200, while reported 3400 replaces it.
        if (mode == MODE_PLAYLIST) {
            playPosition = view.getCurrentPosition() == 0 ? playPosition : view.getCurrentPosition();
        } else if (mode == MODE_GROUP) {
            groupPosition = view.getCurrentPosition() == 0 ? groupPosition : view.getCurrentPosition();
        }
    }

    /**
     * 处理分组项点击
     */
    public void onGroupItemClick(int index, Group group) {
        // Full screen is requested before the repeat check, so clicking the item already playing
        // still enters full screen.
        if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()) {
            enterFullScreenDelayed(500);
        }

        // Ignores a negative index and a click on the item already playing in group mode.
        if (index < 0 || (selectedGroup == group && mode == MODE_GROUP && groupIndex == index)) {
            return;
        }
        selectedGroup = group;
        mode = MODE_GROUP;
        groupIndex = index;
        groupPosition = 0;

        // Plays from groupContents. The tracking below needs the same entry, plus matchContent and
        // an in-range item.
        playGroupContent();

        // 上报神策和 dispatch
        if (groupContents != null && groupContents.get(selectedGroup) != null && group != null && matchContent != null) {
            TencentContent content = groupContents.get(selectedGroup);
            if (content != null && null != content.subData && content.subData.size() > index) {
                if (null != content.subData.get(index)) {
                    SensorDetailViewLog.uploadSuggestButtonClickExtended(
                            context,
                            "",
                            group.getName(),
                            String.valueOf(index + 1),
                            matchContent.getContentId(),
                            matchContent.getTitle(),
                            matchContent.getContentType(),
                            content.subData.get(index).programId,
                            content.subData.get(index).title,
                            content.subData.get(index).contentType,
                            "", "1",
                            content.subData.get(index).typeName,
                            content.subData.get(index).subType, "0", "",
                            "", ""
                    );

                    dispatchSubItem(index, group.getName(), content);
                }
            }
        }
    }

    /**
     * 处理多视角选择
     */
    public void onMultiViewSelected(int index) {
        // Ignored until live info exists.
        if (index < 0 || liveInfo == null) {
            return;
        }

        Group multiViewGroup = groups.getGroup("8");

        // The angle only switches during the live window. Perspectives are parsed again, the index
        // goes into liveInfo, the multi-view panel highlights it and the playlist group's
        // highlight is cleared with -1. Before the start or after the end, only a toast shows and
        // the mode stays as it was.
        if (liveInfo.isLiveTime()) {
            LiveUrlsParser builder = new LiveUrlsParser();
            liveInfo.multiplePerspectivesList = builder.parse(matchContent);

            this.multiViewGroup = multiViewGroup;
            this.multiViewIndex = index;
            mode = MODE_MULTI_VIEW;
            multiViewSwitched = false;  // 重置切换状态

            liveInfo.multiplePerspectivesIndex = index;
            view.showLiveInfo(liveInfo);

            if (this.multiViewGroup != null && this.multiViewGroup.getIndex() != null) {
                view.onTimeUpdate(this.multiViewGroup.getIndex(), multiViewIndex);
                view.onTimeUpdate(groups.getGroupIndex("1"), -1);
            }
        } else if (liveInfo.isLiveUnStart()) {
            ToastUtils.makeToast(context, "未开始", 0).show();
        } else {
            ToastUtils.makeToast(context, "已结束", 0).show();
        }

        // Tracking runs whenever the group's data covers the index, including when only a toast
        // was shown.
        if (multiViewGroup != null && multiViewGroup.getData() != null && multiViewGroup.getData().size() > index) {
            Program program = multiViewGroup.getData().get(index);
            if (null != program && matchContent != null) {
                SensorDetailViewLog.uploadSuggestButtonClickExtended(
                        context,
                        "",
                        multiViewGroup.getName(),
                        String.valueOf(index + 1),
                        matchContent.getContentId(),
                        matchContent.getTitle(),
                        matchContent.getContentType(),
                        program.getContentId(),
                        program.getTitle(),
                        program.getContentType(),
                        program.getL_actionType(), "1",
                        program.getFirstLevelProgramType(),
                        program.getSecondLevelProgramType(), "0", "",
                        "", ""
                );
            }

            dispatchProgramItem(multiViewGroup, multiViewGroup.getData().get(index));
            // The group and index are recorded here even outside the live window.
            this.multiViewGroup = multiViewGroup;
            this.multiViewIndex = index;
        }
    }

    /**
     * 延迟进入全屏
     */
    public void enterFullScreenDelayed(int delayMs) {
        // Posts to the main handler, so the view call runs on the main thread after the delay.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delayMs);
    }

    /**
     * 获取空视图提示信息
     */
    public String getEmptyMessage() {
        // Maps the status to text: "0" gives 比赛未开始, "2" gives 比赛已结束, empty gives 内容走丢了, and
        // anything else a generic message. Returns an empty string before the match loads.
        if (matchContent != null) {
            if (TextUtils.equals("0", matchContent.getMatchStatus())) {
                return "比赛未开始";
            } else if (TextUtils.equals("2", matchContent.getMatchStatus())) {
                return "比赛已结束";
            } else if (TextUtils.isEmpty(matchContent.getMatchStatus())) {
                return "内容走丢了";
            } else {
                return "内容信息异常，请选择其他内容";
            }
        }
        return "";
    }

    /**
     * 检查用户权益
     */
    public void checkUserRights() {
        // Queries the user's target state for the match. The callback passes an item index and a
        // child position to selectProgram, which plays that item.
        UserCenterService.INSTANCE.queryDbTargetState(
                matchContent,
                0,
                true,
                (index, childIndex) -> selectProgram(index, childIndex)
        );
    }

    // ==================== 生命周期方法 ====================

    @Override
    public void onDestroy() {
        // Stops the live refresh registered for liveInfo and the periodic match refresh.
        super.onDestroy();
        LiveRefreshManager.getInstance().cancelRefresh(liveInfo);
        if (refreshInterval != null) {
            refreshInterval.removeRefresh();
        }
    }

    /**
     * 获取分组列表
     */
    public EpisodeGroupList getGroupList() {
        // Returns the same list object the presenter keeps changing, so callers see later updates.
        return groups;
    }

    /**
     * 获取分组索引
     */
    public int getGroupIndex(String groupId) {
        // Returns 0 when the group or its index is missing, which callers cannot tell apart from a
        // real index 0.
        Group group = groups.getGroup(groupId);
        if (group != null && group.getIndex() != null) {
            return group.getIndex();
        }
        return 0;
    }

    /**
     * Starts loading. The third argument is used as the program id only when the second is empty.
     * Example: ("m1", "", "p9") stores programId "p9". The content id also becomes the ad series
     * id.
     */
    public void init(String contentId, String programId, String programId1) {
        this.matchId = contentId;
        this.programId = programId;
        if (TextUtils.isEmpty(programId)) {
            this.programId = programId1;
        }
        ADConfig.get().setSeriesID(contentId);
        loadMatch();
    }

    /**
     * Opens the clicked suggestion and tracks it with the current match as origin. An index
     * outside matchList does nothing.
     */
    public void onMatchItemClick(int index, String topicName) {
        if (matchList != null && matchList.size() > index) {
            MatchBean.TxMatchContent content = matchList.get(index);
            ActivityJumper.jump(content);
            if (tencentContent == null && matchContent != null) {
                this.tencentContent = ContentConverter.toTencentContentFromMatch(matchContent);
            }

            if (tencentContent != null && content != null) {
                SensorDetailViewLog.uploadSuggestButtonClickExtended(
                        context,
                        "",
                        topicName,
                        String.valueOf(index + 1),
                        tencentContent.seriessubId,
                        tencentContent.title,
                        tencentContent.contentType,
                        content.getContentId(),
                        content.getTitle(),
                        content.getContentType(),
                        "", "1",
                        "", "", "0", "",
                        tencentContent.typeName, tencentContent.subType
                );

                TrackerLauncher.track(context, () -> buildMatchItemInfo(topicName, index, content));
            }
        }
    }

    // ==================== 全景&跳转 ====================

    public void onHeaderClick(TencentRaceHeaderView view) {
        // Ignored once the match status is "2". Otherwise the page is reported before login and
        // pay handling start.
        if (matchContent != null && !TextUtils.equals("2", matchContent.getMatchStatus())) {
            reportPageSensor();
            LoginUtil.handlePayClickDefault(context, view, matchContent);
        }
    }

    public void openSchedule() {
        // Only a non-empty parent category opens the schedule, and both category ids are passed.
        // Otherwise a toast says there is no schedule.
        if (matchContent != null && !TextUtils.isEmpty(matchContent.getParentCategoryId())) {
            Bundle extras = new Bundle();
            extras.putString("action_type", "OPEN_CT_SCHEDULE");
            extras.putString("categoryId", matchContent.getCategoryId());
            extras.putString("parentCategoryId", matchContent.getParentCategoryId());
            SpecialNavigator.open(extras);
        } else {
            ToastUtils.showShortToast(context, "暂无对应赛程");
        }
    }

    // ==================== 神策 & Dispatch ====================

    private CornerActionListener buildSubItemInfo(String topicName, int position, TencentContent content) {
        // The click record is handed to TrackerLauncher.track through a lambda, so its fields are
        // read when that lambda runs. Positions are reported 1-based, and rootContent is the
        // origin.
        SensorPageClick sensorPageClick = new DetailClickTracker();
        sensorPageClick.setTopicName(topicName);
        sensorPageClick.setRecommendPosition(String.valueOf(position + 1));
        sensorPageClick.setOriginalSubstanceId(rootContent.seriessubId);
        sensorPageClick.setOriginalSubstanceName(rootContent.title);
        sensorPageClick.setOriginalContentType(rootContent.contentType);
        sensorPageClick.setSubstanceId(content.subData.get(position).programId);
        sensorPageClick.setSubstanceName(content.subData.get(position).title);
        sensorPageClick.setContentType(content.subData.get(position).contentType);
        sensorPageClick.setDetailpageType("1");
        sensorPageClick.setFirstLevelProgramType(content.subData.get(position).typeName);
        sensorPageClick.setSecondLevelProgramType(content.subData.get(position).subType);
        sensorPageClick.setTopicPosition("0");
        return sensorPageClick;
    }

    private void dispatchSubItem(int position, String topicName, TencentContent content) {
        TrackerLauncher.track(context, () -> buildSubItemInfo(topicName, position, content));
    }

    /**
     * The recommendation position comes from the multiViewIndex field, not from an argument. The
     * recommend title falls back to the program title when empty.
     */
    private CornerActionListener buildProgramItemInfo(Group group, Program program) {
        SensorPageClick sensorPageClick = new DetailClickTracker();
        sensorPageClick.setSubstanceId(program.getContentId());
        sensorPageClick.setSubstanceName(program.getTitle());
        sensorPageClick.setContentType(program.getContentType());
        sensorPageClick.setContentType(program.getL_actionType());
        sensorPageClick.setRecommendPosition(String.valueOf(multiViewIndex + 1));
        sensorPageClick.setFirstLevelProgramType(program.getVideoType());
        sensorPageClick.setSecondLevelProgramType(program.getVideoClass());
        sensorPageClick.setOriginalSubstanceId(tencentContent.seriessubId);
        sensorPageClick.setOriginalSubstanceName(tencentContent.title);
        sensorPageClick.setOriginalContentType(tencentContent.contentType);
        sensorPageClick.setOriginalFirstLevelProgramType(tencentContent.typeName);
        sensorPageClick.setOriginalSecondLevelProgramType(tencentContent.subType);
        sensorPageClick.setDetailpageType("1");
        sensorPageClick.setTopicPosition("0");
        sensorPageClick.setRecommendTitle(TextUtils.isEmpty(program.getRecommendTitle()) ? program.getTitle() : program.getRecommendTitle());
        sensorPageClick.setTopicName(groups.getGroupTitle(group, "多视角"));
        return sensorPageClick;
    }

    private void dispatchProgramItem(Group group, Program program) {
        TrackerLauncher.track(context, () -> buildProgramItemInfo(group, program));
    }

    /**
     * The clicked match is the substance and the current tencentContent is the origin. The program
     * type fields stay blank.
     */
    private CornerActionListener buildMatchItemInfo(String topicName, int position, MatchBean.TxMatchContent content) {
        SensorPageClick sensorPageClick = new DetailClickTracker();
        sensorPageClick.setTopicName(topicName);
        sensorPageClick.setRecommendPosition(String.valueOf(position + 1));
        sensorPageClick.setOriginalSubstanceId(tencentContent.seriessubId);
        sensorPageClick.setOriginalSubstanceName(tencentContent.title);
        sensorPageClick.setOriginalContentType(tencentContent.contentType);
        sensorPageClick.setSubstanceId(content.getContentId());
        sensorPageClick.setSubstanceName(content.getTitle());
        sensorPageClick.setContentType(content.getContentType());
        sensorPageClick.setDetailpageType("1");
        sensorPageClick.setFirstLevelProgramType("");
        sensorPageClick.setSecondLevelProgramType("");
        sensorPageClick.setTopicPosition("0");
        return sensorPageClick;
    }
}
