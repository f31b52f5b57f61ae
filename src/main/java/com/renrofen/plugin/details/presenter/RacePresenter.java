/*
 * Loads one race's detail data from the CMS, decides between live playback and an on-demand
 * sub-content list, and pushes every result to the DetailPlayerCallback view. Control starts in
 * loadDetail, which stores the ids and calls loadContent. A successful load sets raceContent and
 * runs onRaceContentLoaded (analytics, header, ads, authorization), then loadPanelGroups, whose
 * every branch ends in setupLiveInfo. setupLiveInfo builds liveInfo, starts the live watcher and
 * calls loadSubContents, which always finishes with loadSameTypeContents. The shared fields
 * raceContent, liveInfo, currentMode and panelState carry state between these asynchronous
 * callbacks and the public click and lifecycle handlers, so raceContent must already be loaded
 * before those handlers run.
 */
package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrofen.MainHandler;
import com.renrofen.TimeUtil;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.util.CmsUtil;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.refresh.RefreshInterval;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.liverefresh.RaceLiveRefresh;
import com.renrofen.core.log.Logger;
import com.renrofen.pub.ad.ADConfig;
import com.renrofen.plugin.details.helper.DetailIdProvider;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.details.helper.TencentContentLoader;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.DetailPlayerCallback;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.special.navigation.SpecialNavigator;
import com.renrofen.plugin.usercenter.util.PayAuthCallback;
import com.renrofen.plugin.usercenter.util.PayUtils;
import com.renrofen.plugin.usercenter.v2.DateUtil;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.tvlog.Log;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.CmsLiveUtil;
import com.renrofen.util.FeatureUtil;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import tv.newtv.cboxtv.jump.ActivityJumper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Presenter for race (live sports) detail view
 * Handles the display and interaction for sports-related content
 */
public class RacePresenter extends BasePresenter {
    /**
     * Used both as the log tag and as the page identifier passed to
     * SensorDetailViewLog.uploadDetailPageView.
     */
    private static final String TAG = "RacePresenter";

    // Display modes for the presenter
    private static final int MODE_SUB_LIST = 1;      // Displaying sub-content list
    /**
     * onResume switches on these values: MODE_SUB_LIST re-shows the selected sub-item, MODE_GROUP
     * replays the cached group content, and MODE_PERSPECTIVE replays the stored perspective index.
     * Any other value falls through to the play status text.
     */
    private static final int MODE_GROUP = 2;         // Displaying group content
    private static final int MODE_PERSPECTIVE = 3;   // Multi-perspective lives viewing

    // The view that displays content and handles UI interactions
    private DetailPlayerCallback view;
    protected String sourceTag;
    protected int sourceIndex;
    // Current display mode
    private int currentMode = MODE_SUB_LIST;
    // Callback for group/panel management
    private EpisodeGroupList groupManager = new EpisodeGroupList();
    // Track if detail view has been reported
    private boolean viewLogged = false;
    // Current panel data loading state
    private int panelState = 0;
    // Flag for pending multi-perspective playback
    private boolean multiPlayPending = false;
    // Currently selected group item index
    private int selectedGroupItem = -1;
    // Sub-position within current group
    private int groupSubIndex = 0;
    // Context for the activity
    private Context context;

    /**
     * The view and context are held for the presenter's whole life. Every CMS callback and toast
     * goes through them.
     */
    public RacePresenter(DetailPlayerCallback callback, Context context) {
        this.view = callback;
        this.context = context;
        // Get refresh period
        DetailIdProvider detailIdProvider = new DetailIdProvider();
        // initRefresh passes refreshPeriod to the RefreshInterval it creates, so this assignment
        // has to come first. The interval is only created here; onResume is what calls
        // startRefresh on it.
        refreshPeriod = detailIdProvider.getRefreshPeriod();
        // Initialize refresh interval for periodic content updates
        initRefresh();
    }

    /**
     * Set by loadDetail. It is the key for the content, sub-content, same-type and periodic
     * refresh requests, and it is compared with program and race content ids to mark the current
     * item in the group "8" and group "7" panels.
     */
    private String seriesId;

    /**
     * Assigned only when loadContent gets a successful result. buildSubItemInfo,
     * buildSubContentInfo, onSameTypeItemClick and loadSubContents read it without a null check,
     * so they assume that load has already succeeded.
     */
    private RaceContent raceContent;
    // Refresh interval
    private int refreshPeriod;
    // Interval timer for content refresh
    private RefreshInterval refreshInterval;
    // Sub-content ID to select
    private String subContentId;
    // Currently selected race index
    private int selectedRaceIndex;
    // Currently selected sub-item within race
    private int selectedSubIndex;
    // Live content information
    private LiveInfo liveInfo;
    // Live content refresh watcher
    private RaceLiveRefresh liveWatcher;
    // The group that contains multi-perspective lives
    private Group multiGroup;
    /**
     * The perspective index last chosen in playMultiPerspective. onResume replays it in
     * MODE_PERSPECTIVE, and the click tracker reports it as a 1-based recommend position.
     */
    private int multiIndex;
    // Races of the same type
    private List<RaceContent> sameTypeContents;
    // Current selected group for active playback
    private Group currentGroup;
    // Parser for multi-perspective live streams
    private LiveUrlsParser perspectiveParser;
    // Cached content for each group
    private Map<Group, TencentContent> groupContents;
    // Helper for loading external content
    private TencentContentLoader tencentHelper;

    /**
     * Attempt to select content matching the configured source ID
     * @return true if a matching sub-item was found and selected
     */
    private boolean selectSubById() {
        // Scans subData in order and stops at the first sub whose contentId equals subContentId.
        // On a match it sets selectedRaceIndex to that position and resets selectedSubIndex to 0.
        // For example, with ids [a, b, c] and subContentId "b", selectedRaceIndex becomes 1. A
        // null list or no match leaves both indexes unchanged and returns false.
        List<RaceSubContent> subData = raceContent.subData;
        if (subData != null) {
            for (RaceSubContent sub : subData) {
                // loadSubContents calls this only when subContentId is non-empty, so a sub with a
                // null contentId can never match here.
                if (TextUtils.equals(sub.contentId, subContentId)) {
                    int index = raceContent.subData.indexOf(sub);
                    selectedRaceIndex = index;
                    selectedSubIndex = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Play the race live stream if within the scheduled time
     */
    private void playRaceLive() {
        String startTime = DateUtil.format(raceContent.playStartTime);
        String endTime = DateUtil.format(raceContent.playEndTime);
        if (!CmsUtil.checkInTime(startTime, endTime, true) || TextUtils.isEmpty(raceContent.liveUrl)) {
            // If outside live broadcast window, load regular sub-content
            loadSubContents(true);
        } else {
            // Otherwise play the live stream
            List<LiveParam> params = new ArrayList<>();
            params.add(new LiveParam("", startTime, endTime));
            loadLiveVideo(raceContent.liveUrl, params, raceContent.title);
        }
    }

    /**
     * Initialize live content settings
     */
    private void setupLiveInfo() {
        // Called at the end of every loadPanelGroups path, after the panel groups have been
        // requested. It resets groupManager and tells the view to retry before it rebuilds the
        // live state.
        groupManager.clear();
        view.onRetry();

        // Without both times no LiveInfo is built and liveInfo stays null. onResume and
        // playMultiPerspective then skip all live handling, and the sub-content list loads with
        // autoplay.
        if (TextUtils.isEmpty(raceContent.playStartTime)
                || TextUtils.isEmpty(raceContent.playEndTime)) {
            // If no broadcast times provided, fall back to content list
            loadSubContents(true);
            return;
        }

        // Configure broadcast time params
        String startTime = DateUtil.format(raceContent.playStartTime);
        String endTime = DateUtil.format(raceContent.playEndTime);
        // Computed before liveInfo is built, because it decides at the end whether the live stream
        // or the sub-content list is shown first.
        boolean isInBroadcastWindow = CmsUtil.checkInTime(startTime, endTime, true);
        List<LiveParam> params = new ArrayList<>();
        // A single LiveParam with an empty first argument spans the whole start-to-end window, the
        // same shape loadLiveVideo's caller builds.
        params.add(new LiveParam("", startTime, endTime));

        // Initialize live info
        liveInfo = new LiveInfo();
        liveInfo.setInfo(raceContent);
        liveInfo.setTitle(raceContent.title);
        liveInfo.setShowTitle(true);
        liveInfo.setLiveParamList(params);
        liveInfo.setContentType(raceContent.contentType);
        liveInfo.setCheckUUID(raceContent.contentUUID);
        liveInfo.setVipFlag(raceContent.vipFlag);
        liveInfo.setVip4kFlag(raceContent.vip4kFlag);
        liveInfo.setContentUUID(raceContent.contentId);
        liveInfo.setContentId(raceContent.contentId);

        // Parse multiple perspectives data
        LiveUrlsParser parser = new LiveUrlsParser();
        // The perspective list is parsed from the race itself. The view title is copied from
        // groupManager as it stands at this point.
        liveInfo.multiplePerspectivesList = parser.parse(raceContent);
        liveInfo.setMultipleViewTitle(groupManager.multipleViewTitle);

        // Set substance info
        liveInfo.setSubstanceId(raceContent.contentId);
        liveInfo.setSubstanceName(raceContent.title);

        // Update view with current live state
        if (liveInfo.isLiveComplete()) {
            view.updateLiveState(LiveState.OVER);
        } else if (liveInfo.isLiveTime()) {
            view.updateLiveState(LiveState.LIVING);
        }

        // startLiveWatch creates the watcher only while liveWatcher is null. A later call
        // therefore keeps the first watcher, which was built with the first liveInfo.
        startLiveWatch();
        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveWatcher);

        // Display live content or sub-content based on time window
        if (isInBroadcastWindow) {
            view.showLiveInfo(liveInfo);
            selectCurrentProgram();
            loadSubContents(false);
        } else {
            loadSubContents(true);
        }
    }

    /**
     * Refresh UI selection state
     */
    private void refreshSelection() {
        // Re-shows the stored sub-item and moves the view's progress marker to selectedRaceIndex.
        // loadSubContents posts this once selectSubById finds the requested item.
        showCurrentSelection();
        view.onProgressChanged(selectedRaceIndex);
    }

    /**
     * Show currently selected group content
     */
    private void showGroupContent() {
        // Reads the TencentContent that loadTencentPanels cached for currentGroup. If that group's
        // load has not finished, the lookup returns null and the view is not touched.
        TencentContent contentList = groupContents.get(currentGroup);
        if (contentList != null) {
            view.onTencentContentChanged(contentList, selectedGroupItem, groupSubIndex);
        }
    }

    /**
     * Process and display race content
     */
    private void applyRaceContent(RaceContent result) {
        // Target of the periodic refresh. The header is always redrawn from result, but only
        // non-free content ("0" means free here) is re-shown and re-authorized. checkVipAndPlay
        // works on the stored raceContent, not on result, and autoplay is off so a refresh never
        // restarts playback.
        if (result != null) {
            showRaceHeader(result);
            if (!TextUtils.equals("0", result.vipFlag)) {
                // Show content information
                view.showRaceContent(result);
                // Check authorization to play this content
                checkVipAndPlay(false);
            }
        }
    }

    /**
     * Update view with playback time window
     */
    private void showPlayTime() {
        // Sends the stored window to onAuthResult. The live watcher calls this after it copies new
        // start and end times into raceContent.
        if (null != raceContent) {
            view.onAuthResult(raceContent.playStartTime, raceContent.playEndTime);
        }
    }

    /**
     * Verify authorization and handle playback accordingly
     * @param autoPlay Whether to automatically play if authorized
     */
    private void checkVipAndPlay(boolean autoPlay) {
        // Free content (vipFlag "0" or empty) goes straight to onPlayCompleted. Paid content that
        // is 4K-flagged while the device lacks 4K also takes onPlayCompleted. Otherwise, once the
        // end time has passed, it is treated as completed; before that, the pay check decides
        // between onPlayCompleted and onPrepared. For example, with end 2000 and now 2500 the
        // content is completed; with now 1500 the pay check runs.
        if (null == raceContent) return;

        try {
            // Handle based on VIP requirements and user eligibility
            if (TextUtils.equals(raceContent.vipFlag, "0")
                    || TextUtils.isEmpty(raceContent.vipFlag)) {
                // Free content playback
                view.onPlayCompleted();
                showPlayerIfNeeded(autoPlay);
            } else {
                // Passes when the item is not 4K-flagged, or when the device supports 4K. A
                // 4K-flagged item on a device without 4K falls to the else branch below.
                if (!CmsLiveUtil.isEnabledFlag(raceContent.getVip4kFlag())
                        || FeatureUtil.isSupport4K()) {
                    // Check if broadcast has ended
                    long endTime = Long.parseLong(raceContent.playEndTime);
                    if (TimeUtil.currentTimeMillis() >= endTime) {
                        view.onPlayCompleted();
                        showPlayerIfNeeded(autoPlay);
                    } else {
                        // Check user subscription status
                        PayUtils.INSTANCE.checkPayAuth(raceContent, new PayAuthCallback() {
                            @Override
                            public void onPayAuthResult(boolean authorized) {
                                if (authorized) {
                                    // User has valid subscription
                                    view.onPlayCompleted();
                                } else {
                                    view.onPrepared();
                                }
                                showPlayerIfNeeded(autoPlay);
                            }
                        });
                    }
                } else {
                    view.onPlayCompleted();
                    showPlayerIfNeeded(autoPlay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays only when the caller asked for autoplay. Refresh, resume and live-finish paths pass
     * false, so they never restart the player.
     */
    private void showPlayerIfNeeded(boolean autoPlay) {
        if (autoPlay) {
            view.onReplay();
        }
    }

    /**
     * Fill group with program data
     * @param raw Raw page data from API
     * @param targetGroup Group to populate
     */
    private void fillGroupPrograms(Page raw, Group targetGroup) {
        // Filters on a clone and calls setPrograms on the clone, so raw keeps its program list for
        // the next group in loadPanelGroups' loop.
        Page data = raw.clone();
        // Filter programs by group ID
        if (data.getPrograms() != null) {
            List<Program> programs = data.getPrograms();
            List<Program> filteredPrograms = new ArrayList<>();
            for (int i = 0; i < programs.size(); i++) {
                // Keeps only the programs whose groupId equals the target group's id. For example,
                // programs with group ids [g1, g2, g1] and a target g1 leave two programs.
                if (TextUtils.equals(programs.get(i).getGroupId(), targetGroup.getId())) {
                    filteredPrograms.add(programs.get(i));
                }
            }
            data.setPrograms(filteredPrograms);
        }

        // Apply programs to group
        if (data.getPrograms() != null && data.getPrograms().size() > 0
                && targetGroup != null && targetGroup.getIndex() != null) {
            targetGroup.setHasData(true);
            // Groups with configType "8" are sent with style 7 and keep their programs through
            // setData; selectCurrentProgram later reads them back from groupManager.getGroup("8").
            // Setting panelState to 2 stops selectDefaultGroup from moving focus afterwards.
            if (TextUtils.equals(targetGroup.getConfigType(), "8")) {
                // Multi-perspective programs
                view.onPlayerEvent(targetGroup.getIndex(), data.getPrograms(), 7, null, true);
                targetGroup.setData(data.getPrograms());
                panelState = 2;
            } else {
                // Standard programs
                view.onPageChange(targetGroup.getIndex(), data);
            }
            // Update panel title
            view.onEpisodeSelected(targetGroup.getIndex(), groupManager.getGroupTitle(targetGroup, "推荐"));
        }
    }

    /**
     * Load panel content from external sources
     * @param raws Panel data from API
     */
    private void loadTencentPanels(Page raws) {
        // Each content group gets the programs whose groupId matches its id. Every non-empty group
        // starts its own asynchronous load through one lazily created TencentContentLoader. An
        // empty or null page starts nothing.
        if (raws != null && raws.getPrograms() != null && raws.getPrograms().size() != 0) {
            List<Program> programs = raws.getPrograms();
            // Process each content group
            for (int i = 0; i < groupManager.getContentGroupCount(); i++) {
                Group panelGroup = groupManager.getContentGroup(i);
                List<Program> groupPrograms = new ArrayList<>();
                // Filter programs for this group
                for (int j = 0; j < programs.size(); j++) {
                    Program withID = programs.get(j);
                    if (TextUtils.equals(withID.getGroupId(), panelGroup.getId())) {
                        groupPrograms.add(withID);
                    }
                }
                if (groupPrograms.size() > 0) {
                    // Load content for this group
                    if (tencentHelper == null) {
                        tencentHelper = new TencentContentLoader(context);
                    }
                    // Each callback captures its own panelGroup. Results can complete in any
                    // order, and each one fills its own panel independently.
                    tencentHelper.load(groupPrograms, new TencentContentLoader.TencentContentCallback() {
                        @Override
                        public void onLoaded(TencentContent data) {
                            // The map is created on the first completed load and keyed by the
                            // Group object, which is the same object playGroupItem later stores in
                            // currentGroup.
                            if (groupContents == null) {
                                groupContents = new HashMap<>();
                            }
                            // Store content for later reference
                            groupContents.put(panelGroup, data);
                            panelGroup.setHasData(true);
                            if (panelGroup != null && panelGroup.getIndex() != null) {
                                // Update view with content
                                view.onPlayerEvent(panelGroup.getIndex(), data.subData,
                                        groupManager.getPanelStyle(panelGroup.getPanelStyle(), 3), null, false);
                                // Update panel title
                                view.onEpisodeSelected(panelGroup.getIndex(), groupManager.getGroupTitle(panelGroup, "比赛集锦"));
                            }
                            // Select default group if needed
                            if (panelState == 1) {
                                selectDefaultGroup();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Process race content after loading
     */
    private void onRaceContentLoaded(RaceContent result) {
        // Runs once per successful loadContent, before the panels load. The analytics values
        // stored here as original_* describe the page's own race for later click reports.
        if (result != null) {
            // Report to analytics
            ISensorTarget sdk = SensorDataSdk.getSensorTarget(context);
            if (null != sdk) {
                sdk.putValue("original_contentType", result.contentType);
                sdk.putValue("original_substanceType", result.contentType);
                sdk.putValue("original_substanceid", result.contentId);
                sdk.putValue("original_firstLevelProgramType", result.videoType);
                sdk.putValue("original_secondLevelProgramType", result.videoClass);
                sdk.putValue("original_substancename", result.title);
            }

            // Show header information
            showRaceHeader(result);

            // Load advertisements if configured
            try {
                // The per-content ad key is tried first, then the per-videoType key. For example,
                // contentId "abc" gives "detailAD-contentId-abc". If that returns no url,
                // "detailAD-videoType-" plus videoType is tried. An exception here is caught, so
                // ad lookup cannot stop the authorization step below.
                String key = "detailAD-contentId-" + result.contentId;
                String url = BootGuide.getBaseUrl(key);
                if (TextUtils.isEmpty(url)) {
                    url = BootGuide.getBaseUrl("detailAD-videoType-" + result.videoType);
                }
                if (!TextUtils.isEmpty(url)) {
                    loadAdPages(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loadContent assigns raceContent to result before calling this, so both refer to the
            // same object. Free content replays at once, and other content goes through the
            // authorization check with autoplay on.
            if (!TextUtils.equals("0", raceContent.vipFlag)) {
                // Show content and check authorization
                view.showRaceContent(result);
                checkVipAndPlay(true);
            } else {
                // Free content, can play directly
                view.onReplay();
            }
        }
    }

    /**
     * Display race header with team and score info
     */
    private void showRaceHeader(RaceContent raceResult) {
        // Exactly two teams give the match layout: home from index 0, away from index 1, plus a
        // score. Any other count, including none, shows the single-content header built from
        // subTitle and hImage.
        if (null != raceResult) {
            String tip = raceResult.gameStartTime;
            view.onAuthResult(raceResult.playStartTime, raceResult.playEndTime);
            List<RaceContent.Team> teams = raceResult.teams;

            if (teams != null && teams.size() == 2) {
                // Display team matchup information
                view.showPlayerTip(raceResult.title, tip);
                RaceContent.Team home = raceResult.teams.get(0);
                RaceContent.Team away = raceResult.teams.get(1);

                // Show first team
                view.onUrlResolved(home.hImage, home.title);
                // Show second team
                view.onStatusChange(away.hImage, away.title);

                // Display score if available
                if (isNotYetStarted(raceResult.playStartTime)) {
                    view.showMessage("");  // No score yet
                } else {
                    String score = raceResult.score;
                    if (score == null || TextUtils.isEmpty(score)
                            || !raceResult.score.contains(":")) {
                        view.showMessage(raceResult.score);
                    } else {
                        // Format score with hyphen
                        String[] split = raceResult.score.split(":");
                        if (split.length == 2) {
                            view.showMessage(split[0] + " - " + split[1]);
                        } else {
                            view.showMessage(raceResult.score);
                        }
                    }
                }
            } else {
                // Display single content header
                view.showPlayerTip(raceResult.subTitle, tip);
                view.onPlayError(raceResult.hImage, raceResult.title);
            }
        }
    }

    /**
     * Does nothing once a panel has claimed focus (panelState 2). Group "1" wins if it has data
     * and an index, and that branch also sets panelState to 2. Otherwise the first page group with
     * data and an index is focused, and panelState is left unchanged.
     */
    private void selectDefaultGroup() {
        if (panelState == 2) return;
        Group subs = groupManager.getGroup("1");
        if (subs != null && subs.getHasData() && subs.getIndex() != null) {
            view.setPlayState(subs.getIndex());
            panelState = 2;
            return;
        }

        for (int i = 0; i < groupManager.getPageGroupCount(); i++) {
            Group group = groupManager.getPageGroup(i);
            if (group != null && group.getHasData() && group.getIndex() != null) {
                view.setPlayState(group.getIndex());
                break;
            }
        }
    }

    /**
     * Marks the first program in group "8" whose contentId equals seriesId. If the group is
     * missing, has no data or has no index, nothing is marked.
     */
    private void selectCurrentProgram() {
        Group pro = groupManager.getGroup("8");
        if (pro != null && pro.getData() != null && pro.getData().size() > 0
                && pro.getIndex() != null) {
            List<Program> data = pro.getData();
            for (int i = 0; i < data.size(); i++) {
                Program program = data.get(i);
                if (TextUtils.equals(seriesId, program.getContentId())) {
                    view.onSizeChanged(pro.getIndex(), i);
                    break;
                }
            }
        }
    }

    private void launchProgramAsync(Group group, Program program) {
        TrackerLauncher.track(context, () -> {
            return buildProgramInfo(program, group);
        });
    }

    private void clearSelection() {
        // -1 is the value this presenter sends to onProgressChanged to show that no sub-item is
        // selected, as during a live broadcast.
        view.onProgressChanged(-1);
    }

    /**
     * Each page value is written twice: once through putValue and once as pub data, with rePageID
     * as the first pub entry.
     */
    private void reportPageSensor(RaceContent data) {
        ISensorTarget sdk = SensorDataSdk.getSensorTarget(context);
        if (null != sdk && null != data) {
            sdk.putValue("rePageID", data.contentId);
            sdk.putValue("rePageName", data.title);
            sdk.putValue("pageType", "详情页");
            sdk.putValue("codePageID", data.contentId);
            sdk.putValue("codePageName", data.title);
            sdk.putValue("codePageType", "详情页-付费");
            SensorDataSdk.PubData target = new SensorDataSdk.PubData("rePageID", data.contentId);
            sdk.setPubValue(target, new SensorDataSdk.PubData("rePageName", data.title),
                    new SensorDataSdk.PubData("pageType", "详情页"),
                    new SensorDataSdk.PubData("codePageID", data.contentId),
                    new SensorDataSdk.PubData("codePageName", data.title),
                    new SensorDataSdk.PubData("codePageType", "详情页-付费"));
        }
    }

    /**
     * Only one watcher is ever created, and only after liveInfo exists. The listener turns the
     * watcher's lifecycle into view updates: finish re-checks authorization and shows OVER,
     * refresh re-shows the live stream, and data loads update the stored play window.
     */
    private void startLiveWatch() {
        if (liveWatcher == null && liveInfo != null) {
            liveWatcher = new RaceLiveRefresh(liveInfo, seriesId);
            liveWatcher.addListener(new NoOpRefreshListener<RaceContent>() {
                @Override
                public void onFinished() {
                    showPlayTime();
                    checkVipAndPlay(false);
                    view.updateLiveState(LiveState.OVER);
                }

                @Override
                public void onRefreshed() {
                    // On refresh the live params are re-checked before the stream is shown. The
                    // program mark and the sub-item selection are reset, the window is re-sent,
                    // and the periodic content refresh runs at once.
                    liveInfo.checkliveParamList();
                    view.showLiveInfo(liveInfo);
                    view.updateLiveState(LiveState.LIVING);
                    selectCurrentProgram();
                    clearSelection();
                    showPlayTime();
                    if (null != refreshInterval) {
                        refreshInterval.refresh();
                    }
                }

                @Override
                public void onDataLoaded(RaceContent data) {
                    if (null != raceContent) {
                        // Only the window is copied into raceContent. checkVipAndPlay,
                        // showPlayTime and getPlayStatusText read these fields, so they then
                        // follow the new schedule.
                        raceContent.playStartTime = data.playStartTime;
                        raceContent.playEndTime = data.playEndTime;
                    }
                }
            });
        }
    }

    /**
     * The guard makes repeated calls harmless. Each tick re-requests seriesId as it stands at that
     * moment, hands parsed data to applyRaceContent, and silently ignores errors.
     */
    private void initRefresh() {
        if (null != refreshInterval) return;
        refreshInterval = new RefreshInterval(refreshPeriod) {
            @Override
            public void refresh() {
                addRequest(CmsRequests.getContent(seriesId, false, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String json, long timeStamp) {
                        Type t = new TypeToken<ModelResult<RaceContent>>() {
                        }.getType();
                        ModelResult<RaceContent> result = JsonUtils.fromJsonType(json, t);
                        if (result != null && result.getData() != null) {
                            applyRaceContent(result.getData());
                        }
                    }

                    @Override
                    public void onCmsError(long timeStamp, @Nullable String errCode, @Nullable String msg) {

                    }
                }));
            }
        };
    }

    /**
     * The null check lets late CMS errors arrive without touching a missing view.
     */
    private void showError(@Nullable String errCode, @Nullable String msg) {
        if (null != view) {
            view.onLifeError(errCode, msg);
        }
    }

    /**
     * Returns true for an empty start time (treated as 0), a start in the future, or a value that
     * fails to parse (result keeps its initial true). Only a parsable past or present time gives
     * false. For example, start 1000 with now 1500 gives false.
     */
    private boolean isNotYetStarted(String startTime) {
        boolean result = true;
        long time = 0L;
        try {
            if (!TextUtils.isEmpty(startTime)) {
                time = Long.parseLong(startTime);
            }
            if (time == 0L || time > TimeUtil.currentTimeMillis()) {
                result = true;
            } else {
                result = false;
            }
        } catch (NumberFormatException numberException) {
            numberException.printStackTrace();
        }
        return result;
    }

    /**
     * The same-type request is made only when a group "7" exists. A missing group, an empty result
     * or a CMS error all fall back to selectDefaultGroup, so focus is still placed.
     */
    private void loadSameTypeContents() {
        if (groupManager.getGroup("7") == null) {
            selectDefaultGroup();
        } else {
            CmsRequests.sameTypeCT(seriesId, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String json, long timeStamp) {
                    Log.e(TAG, "onCmsResult: " + json);
                    Type t = new TypeToken<ModelResult<ArrayList<RaceContent>>>() {
                    }.getType();
                    ModelResult<ArrayList<RaceContent>> result = JsonUtils.fromJsonType(json, t);
                    if (result == null || result.getData() == null || result.getData().size() <= 0) {
                        selectDefaultGroup();
                    } else {
                        Group group = groupManager.getGroup("7");
                        RacePresenter.this.sameTypeContents = result.getData();
                        // first is read before panelState is forced to 2. It is true only when no
                        // earlier panel has claimed focus, and it is then passed to the view with
                        // the list.
                        boolean first = panelState != 2;
                        panelState = 2;
                        if (group != null && group.getIndex() != null) {
                            view.onPlayerEvent(group.getIndex(), sameTypeContents, 6, null, first);
                            view.onEpisodeSelected(group.getIndex(), groupManager.getGroupTitle(group, "赛程推荐"));
                            // Marks the current race in the recommendation list; only the first
                            // match is used.
                            for (int i = 0; i < sameTypeContents.size(); i++) {
                                if (TextUtils.equals(seriesId, sameTypeContents.get(i).contentId)) {
                                    view.onSizeChanged(group.getIndex(), i);
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCmsError(long timeStamp, @Nullable String code, @Nullable String msg) {
                    Logger.e(TAG, "onFailed: " + code + ",desc:" + msg);
                    selectDefaultGroup();
                }
            });
        }
    }

    /**
     * Entry request for the whole flow. A missing or failed result shows the server's error code.
     * A response that cannot be parsed reports code "1005" with a fixed message.
     */
    private void loadContent() {
        Logger.e(TAG, "getContent: ");
        addRequest(CmsRequests.getContent(seriesId, false, new CmsResultCallback() {
            @Override
            public void onCmsError(long timeStamp, @Nullable String errCode, @Nullable String msg) {
                showError(errCode, msg);
            }

            @Override
            public void onCmsResult(@Nullable String json, long timeStamp) {
                Type t = new TypeToken<ModelResult<RaceContent>>() {
                }.getType();
                ModelResult<RaceContent> modelResult = JsonUtils.fromJsonType(json, t);
                if (null != modelResult) {
                    if (modelResult.isOk() && modelResult.getData() != null) {
                        raceContent = modelResult.getData();
                        onRaceContentLoaded(raceContent);
                        view.showRaceResult(raceContent);
                        if (raceContent != null) {
                            SensorDetailViewLog.uploadDetailPageView(context,
                                    raceContent.contentId,
                                    raceContent.title,
                                    raceContent.contentType,
                                    raceContent.videoType,
                                    raceContent.videoClass,
                                    TAG, "1");
                            // Lets onResume repeat the page-view report, but only after this first
                            // successful load.
                            viewLogged = true;
                            ADConfig.get().setVideoType(raceContent.videoType);
                            ADConfig.get().setVideoClass(raceContent.videoClass);
                            ADConfig.get().setTag(raceContent.tags);
                            // loadPanelGroups ends in setupLiveInfo on every path, which is what
                            // goes on to load the live state and sub-contents.
                            loadPanelGroups(raceContent);
                            loadFloorAds(raceContent);
                        }
                    } else {
                        showError(modelResult.getErrorCode(), modelResult.getErrorMessage());
                    }
                } else {
                    showError("1005", "返回结果解析异常");
                }
            }
        }));
    }

    /**
     * CMS errors are ignored. A successful model's data goes to showPageList as is.
     */
    private void loadAdPages(String url) {
        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsError(long timeStamp, String code, String msg) {

            }

            @Override
            public void onCmsResult(String json, long timeStamp) {
                Type t = new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType();
                ModelResult<ArrayList<Page>> model = JsonUtils.fromJsonType(json, t);
                if (null != model && model.isOk()) {
                    List<Page> pages = model.getData();
                    view.showPageList(pages);
                }
            }
        });
    }

    private void loadLiveVideo(String id, final List<LiveParam> params, final String title) {
        addRequest(CmsRequests.getContent(id, false, new CmsResultCallback() {
            @Override
            public void onCmsError(long timeStamp, @Nullable String code, @Nullable String msg) {
                loadSubContents(true);
            }

            @Override
            public void onCmsResult(@Nullable String json, long timeStamp) {
                Type t = new TypeToken<ModelResult<Video>>() {
                }.getType();
                ModelResult<Video> modelResult = JsonUtils.fromJsonType(json, t);
                if (modelResult != null && modelResult.getData() != null) {
                    Logger.d(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
                    Video data = modelResult.getData();
                    data.setLiveParam(params);
                    data.setVideoType("LIVE");
                    liveInfo = new LiveInfo(title, data);
                    liveInfo.setShowTitle(true);
                    liveInfo.setContentType(raceContent.contentType);
                    view.showLiveInfo(liveInfo);
                    loadSubContents(false);
                } else {
                    loadSubContents(true);
                }
            }
        }));
    }

    /**
     * The tab page keys run from the most specific (this series) through competition and videoType
     * down to "detailTab-ALL". For example, contentType X and seriesId 123 give
     * "detailTab-X-contentId-123" first.
     */
    private void loadPanelGroups(RaceContent data) {
        String pageUrl = BootGuide.getBaseUrls(
                "detailTab-" + data.contentType + "-contentId-" + seriesId,
                "detailTab-" + data.contentType + "-competition-" + data.competition,
                "detailTab-" + data.contentType + "-videoType-" + data.videoType,
                "detailTab-" + data.contentType + "-videoType-全部",
                "detailTab-ALL");
        Logger.e(TAG, "getPanelGroups: " + pageUrl);
        // An empty url, a CMS error and any parsed result all end in setupLiveInfo, so the live
        // and sub-content flow runs even when no tab page exists.
        if (TextUtils.isEmpty(pageUrl)) {
            setupLiveInfo();
        } else {
            CmsRequests.getPage(pageUrl, new CmsResultCallback() {
                @Override
                public void onCmsError(long timeStamp, @Nullable String code, @Nullable String msg) {
                    setupLiveInfo();
                }

                @Override
                public void onCmsResult(@Nullable String json, long timeStamp) {
                    Type t = new TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.getType();
                    ModelResult<ArrayList<Page>> result = JsonUtils.fromJsonType(json, t);
                    if (result != null && result.isOk()) {
                        ArrayList<Page> pages = result.getData();
                        if (pages != null && pages.size() > 0) {
                            Page raws = pages.get(0);
                            // Only the first page is used, and its layout code is fixed before its
                            // groups are handed on.
                            raws.setLayoutCode("layout_004");
                            // Groups must be set before loadTencentPanels and fillGroupPrograms,
                            // since both iterate groupManager's group lists.
                            groupManager.setGroups(raws.getGroups());
                            if (liveInfo != null) {
                                // Keeps the multiple-view title on an existing liveInfo in step
                                // with the groups just loaded.
                                liveInfo.setMultipleViewTitle(groupManager.multipleViewTitle);
                            }
                            loadTencentPanels(raws);
                            for (int i = 0; i < groupManager.getPageGroupCount(); i++) {
                                Group group = groupManager.getPageGroup(i);
                                fillGroupPrograms(raws, group);
                            }
                            // When group "8" exists, the perspective urls parsed from the race are
                            // sent with style 7, together with the race itself, and panelState 2
                            // blocks later default focus.
                            Group group = groupManager.getGroup("8");
                            if (group != null && group.getIndex() != null) {
                                LiveUrlsParser parser = new LiveUrlsParser();
                                List<LiveUrls> urls = parser.parse(data);
                                if (urls != null) {
                                    view.onPlayerEvent(group.getIndex(), urls, 7, data, true);
                                    panelState = 2;
                                    view.onEpisodeSelected(group.getIndex(), groupManager.getGroupTitle(group, "多视角"));
                                }
                            }
                        }
                    }
                    setupLiveInfo();
                }
            });
        }
    }

    /**
     * On success subData is replaced and group "1" is filled. With autoPlay, the requested
     * subContentId is selected, or showPurchaseChoice picks an item. Every path ends in
     * loadSameTypeContents. With autoPlay and no usable list, category ids are cleared and the
     * status text is shown instead.
     */
    private void loadSubContents(final boolean autoPlay) {
        Logger.e(TAG, "getSubContents: " + autoPlay);
        addRequest(CmsRequests.getSubContents(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long timeStamp, @Nullable String code, @Nullable String msg) {
                Logger.e(TAG, "onCmsError: ");
                loadSameTypeContents();
                if (autoPlay) {
                    ADConfig.get().setCategoryIds("");
                    view.onShowText(getPlayStatusText());
                }
            }

            @Override
            public void onCmsResult(@Nullable String json, long timeStamp) {
                Logger.e(TAG, "onCmsResult: ");
                Type t = new TypeToken<ModelResult<List<RaceSubContent>>>() {
                }.getType();
                ModelResult<List<RaceSubContent>> model = JsonUtils.fromJsonType(json, t);
                if (model != null && model.getData() != null && model.getData().size() > 0) {
                    // Overwrites the race's sub list. showCurrentSelection, onSubItemClick and
                    // buildSubItemInfo all index into this list.
                    RacePresenter.this.raceContent.subData = model.getData();
                    Group group = groupManager.getGroup("1");
                    if (group != null) {
                        group.setHasData(true);
                    }
                    if (group != null && group.getIndex() != null) {
                        view.onPlayerEvent(group.getIndex(), raceContent.subData,
                                groupManager.getPanelStyle(group.getPanelStyle(), 3), null, false);
                        view.onEpisodeSelected(group.getIndex(),
                                groupManager.getGroupTitle(group, "播放列表"));
                    }
                    if (autoPlay) {
                        if (!TextUtils.isEmpty(subContentId) && selectSubById()) {
                            // Posted through MainHandler, so the selection is shown after this
                            // callback returns rather than inside it.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshSelection();
                                }
                            });
                        } else {
                            showPurchaseChoice();
                        }
                        loadSameTypeContents();
                        return;
                    }
                }
                // Reached when the list is empty or unparsable, or when autoPlay is false.
                loadSameTypeContents();
                if (autoPlay) {
                    ADConfig.get().setCategoryIds("");
                    view.onShowText(getPlayStatusText());
                }
            }
        }));
    }

    private void loadSuggestions(String videoType, String videoClass) {
        Logger.e(TAG, "getSuggest: ");
        Map<String, String> params = new HashMap<>();
        params.put("videoType", videoType);
        params.put("videoClass", videoClass);
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long timeStamp) {
                Type t = new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType();
                ModelResult<ArrayList<SubContent>> modelResult = JsonUtils.fromJsonType(json, t);
                if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
                    Logger.d(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
                    view.showSubContentList(modelResult.getData());
                }
            }

            @Override
            public void onCmsError(long timeStamp, String code, String msg) {

            }
        });
    }

    /**
     * Floor keys run from per-content down to "detailFloor-ALL". The view is only told when a url
     * resolves.
     */
    private void loadFloorAds(RaceContent t) {
        String pageUrl = BootGuide.getBaseUrls(
                "detailFloor-" + t.contentType + "-contentId-" + t.contentId,
                "detailFloor-" + t.contentType + "-videoType-" + t.videoType,
                "detailFloor-" + t.contentType + "-videoType-全部",
                "detailFloor-ALL");
        if (!TextUtils.isEmpty(pageUrl)) {
            view.showRaceTitle(t, pageUrl);
        }
    }

    /**
     * Receives the position pair chosen by UserCenterService in showPurchaseChoice and shows that
     * sub-item.
     */
    private void selectAndShow(int position, int mCurrentPosition) {
        selectedRaceIndex = position;
        selectedSubIndex = mCurrentPosition;
        showCurrentSelection();
    }

    /**
     * The recommend position is 1-based, so index 0 is reported as "1". The original_* fields
     * describe the page's own race, and the others describe the clicked item.
     */
    private CornerActionListener buildSubContentInfo(String panelTitle, int index, RaceContent sub) {
        SensorPageClick info = new DetailClickTracker();
        info.setTopicName(panelTitle);
        info.setRecommendPosition(String.valueOf((index + 1)));
        info.setOriginalSubstanceId(raceContent.contentId);
        info.setOriginalSubstanceName(raceContent.title);
        info.setOriginalContentType(raceContent.contentType);
        info.setOriginalFirstLevelProgramType(raceContent.videoType);
        info.setOriginalSecondLevelProgramType(raceContent.videoClass);

        info.setSubstanceId(sub.contentId);
        info.setSubstanceName(sub.title);
        info.setContentType(sub.contentType);
        info.setFirstLevelProgramType(sub.getFirstLevelProgramType());
        info.setSecondLevelProgramType(sub.getSecondLevelProgramType());
        info.setDetailpageType("1");
        info.setTopicPosition("0");
        return info;
    }

    /**
     * index must be valid for raceContent.subData. onSubItemClick checks the bounds before it
     * schedules this.
     */
    private CornerActionListener buildSubItemInfo(String panelTitle, int index) {
        SensorPageClick info = new DetailClickTracker();
        info.setTopicName(panelTitle);
        info.setRecommendPosition(String.valueOf((index + 1)));

        info.setOriginalSubstanceId(raceContent.contentId);
        info.setOriginalSubstanceName(raceContent.title);
        info.setOriginalContentType(raceContent.contentType);
        info.setOriginalFirstLevelProgramType(raceContent.videoType);
        info.setOriginalSecondLevelProgramType(raceContent.videoClass);

        info.setSubstanceId(raceContent.subData.get(index).contentId);
        info.setSubstanceName(raceContent.subData.get(index).title);

        info.setFirstLevelProgramType(raceContent.subData.get(index).getFirstLevelProgramType());
        info.setSecondLevelProgramType(raceContent.subData.get(index).getSecondLevelProgramType());
        info.setContentType(raceContent.subData.get(index).contentType);
        info.setDetailpageType("1");
        info.setTopicPosition("0");
        return info;
    }

    private CornerActionListener buildProgramInfo(Program data, Group group) {
        SensorPageClick info = new DetailClickTracker();
        String label = TextUtils.isEmpty(data.getRecommendTitle())
                ? data.getTitle()
                : data.getRecommendTitle();
        info.setSubstanceId(data.getContentId());
        info.setSubstanceName(data.getTitle());
        info.setContentType(data.getContentType());
        info.setActionType(data.getL_actionType());
        info.setRecommendPosition(String.valueOf((multiIndex + 1)));
        info.setFirstLevelProgramType(data.getVideoType());
        info.setSecondLevelProgramType(data.getVideoClass());

        info.setOriginalSubstanceId(raceContent.contentId);
        info.setOriginalSubstanceName(raceContent.title);
        info.setOriginalContentType(raceContent.contentType);
        info.setOriginalFirstLevelProgramType(raceContent.videoType);
        info.setOriginalSecondLevelProgramType(raceContent.videoClass);
        info.setDetailpageType("1");
        info.setTopicPosition("0");

        info.setRecommendTitle(label);
        String title = groupManager.getGroupTitle(group, "多视角");
        info.setTopicName(title);
        return info;
    }

    /**
     * user click the item
     */
    public void onSubItemClick(int index, String panelTitle) {
        // A tap always switches back to the sub list and resets the inner position, even if
        // analytics are skipped for an out-of-range index.
        selectedRaceIndex = index;
        selectedSubIndex = 0;
        currentMode = MODE_SUB_LIST;
        if (raceContent != null) {
            view.onRaceProgress(raceContent, index, 0);
            if (raceContent.subData != null && raceContent.subData.size() > index &&
                    index >= 0 && raceContent.subData.get(index) != null) {
                SensorDetailViewLog.uploadSuggestButtonClickExtended(context, "", panelTitle, String.valueOf((index + 1)), raceContent.contentId, raceContent.title,
                        raceContent.contentType, raceContent.subData.get(index).contentId,
                        raceContent.subData.get(index).title,
                        raceContent.subData.get(index).contentType, "", "1", "",
                        "", "0", "", raceContent.videoType, raceContent.videoClass);
                TrackerLauncher.track(context, () -> {
                    return buildSubItemInfo(panelTitle, index);
                });
            }
            // When the window player is disabled, a tap also schedules full screen after 500 ms.
            if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()) {
                enterFullScreenDelayed(500);
            }
        }
    }

    /**
     * Re-reports the page view, restarts the periodic refresh and re-checks authorization without
     * autoplay. A running live broadcast then takes priority; otherwise the selection for
     * currentMode is restored.
     */
    public void onResume() {
        if (null != raceContent && viewLogged) {
            SensorDetailViewLog.uploadDetailPageView(context,
                    raceContent.contentId,
                    raceContent.title,
                    raceContent.contentType,
                    raceContent.videoType,
                    raceContent.videoClass,
                    TAG, "1");
        }
        if (null != refreshInterval) {
            refreshInterval.startRefresh();
        }
        checkVipAndPlay(false);
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveWatcher);
            // Returning here skips the mode-based restore, so during a live broadcast the stream
            // is shown instead of the last sub-item.
            if (liveInfo.isLiveTime()) {
                view.showLiveInfo(liveInfo);
                selectCurrentProgram();
                clearSelection();
                return;
            }
        }
        if (currentMode == MODE_SUB_LIST) {
            showCurrentSelection();
        } else if (currentMode == MODE_GROUP) {
            showGroupContent();
        } else if (currentMode == MODE_PERSPECTIVE) {
            // Replays the stored perspective index.
            playMultiPerspective(multiIndex);
            multiPlayPending = true;
        } else {
            view.onShowText(getPlayStatusText());
        }
    }

    /**
     * Negative indexes are clamped to 0, so -1 becomes 0. The upper bound is not checked, so the
     * indexes must already fit subData. Nothing is shown while the list is null or empty.
     */
    public void showCurrentSelection() {
        if (null != view && raceContent != null) {
            List<RaceSubContent> subs = raceContent.subData;
            if (subs != null && subs.size() > 0) {
                if (selectedRaceIndex < 0) {
                    selectedRaceIndex = 0;
                }
                if (selectedSubIndex < 0) {
                    selectedSubIndex = 0;
                }
                view.onRaceProgress(raceContent, selectedRaceIndex, selectedSubIndex);
            }
        }
    }

    /**
     * A repeat tap on the selected item is ignored in both list modes. In MODE_PERSPECTIVE the tap
     * is ignored entirely.
     */
    public void onGroupItemClick(int position) {
        if (currentMode == MODE_SUB_LIST) {
            if (selectedRaceIndex == position) {
                return;
            }
            selectedRaceIndex = position;
            selectedSubIndex = 0;
            view.onProgressChanged(position);
        } else if (currentMode == MODE_GROUP) {
            if (selectedGroupItem == position) {
                return;
            }
            selectedGroupItem = position;
            groupSubIndex = 0;
            if (currentGroup != null) {
                // A group without an index is reported as panel 0.
                int index = currentGroup.getIndex() != null ? currentGroup.getIndex() : 0;
                view.onSizeChanged(index, position);
            }
        }
    }

    /**
     * A reported position of 0 is treated as "no new position": a stored 3 stays 3 when the view
     * reports 0, and becomes 5 when it reports 5.
     */
    public void saveCurrentPosition() {
        if (currentMode == MODE_SUB_LIST) {
            selectedSubIndex = view.getCurrentPosition() == 0
                    ? selectedSubIndex
                    : view.getCurrentPosition();
        } else if (currentMode == MODE_GROUP) {
            groupSubIndex = view.getCurrentPosition() == 0
                    ? groupSubIndex
                    : view.getCurrentPosition();
        }
    }

    /**
     * The full-screen request is scheduled before the position check, so it also happens for a
     * negative position. The repeat-tap guard applies only when the window player is disabled.
     * Otherwise the same item is replayed from sub-index 0.
     */
    public void playGroupItem(int itemPosition, Group group) {
        if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()) {
            enterFullScreenDelayed(500);
        }
        if (itemPosition < 0) {
            return;
        }
        if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()) {
            if (currentGroup == group && currentMode == MODE_GROUP
                    && selectedGroupItem == itemPosition) {
                return;
            }
        }
        currentGroup = group;
        currentMode = MODE_GROUP;
        selectedGroupItem = itemPosition;
        groupSubIndex = 0;
        showGroupContent();
    }

    /**
     * Perspectives can only be switched during the live time. Before the start or after the end a
     * short toast is shown instead. On success the chosen index is written into liveInfo before it
     * is re-shown.
     */
    public void playMultiPerspective(int index) {
        if (index < 0 || liveInfo == null) return;
        Group perspectiveGroup = groupManager.getGroup("8");
        if (liveInfo.isLiveTime()) {
            multiGroup = perspectiveGroup;
            multiIndex = index;
            currentMode = MODE_PERSPECTIVE;
            multiPlayPending = false;
            liveInfo.multiplePerspectivesIndex = index;
            view.showLiveInfo(liveInfo);
            if (multiGroup != null && multiGroup.getIndex() != null) {
                view.onSizeChanged(multiGroup.getIndex(), multiIndex);
                // After marking the chosen perspective, the group "1" panel is sent -1, which
                // drops its selection.
                view.onSizeChanged(groupManager.getGroupIndex("1"), -1);
            }
        } else if (liveInfo.isLiveUnStart()) {
            ToastUtils.makeToast(context, "未开始", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeToast(context, "已结束", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The delay is in milliseconds. view is read when the Runnable runs, not when it is posted.
     */
    public void enterFullScreenDelayed(int paramInt) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                RacePresenter.this.view.enterFullScreen();
            }
        }, paramInt);
    }

    /**
     * Empty times count as 0. With start 1000 and end 2000, now 500 gives the first string, 2500
     * gives the second and 1500 gives the third. An end of 0 never counts as ended. A parse
     * failure or a null raceContent returns "".
     */
    public String getPlayStatusText() {
        if (raceContent != null) {
            Long nowTime = TimeUtil.currentTimeMillis();
            try {
                long startLong = TextUtils.isEmpty(raceContent.playStartTime)
                        ? 0L
                        : Long.parseLong(raceContent.playStartTime);
                long endLong = TextUtils.isEmpty(raceContent.playEndTime)
                        ? 0L
                        : Long.parseLong(raceContent.playEndTime);

                if (nowTime < startLong) {
                    return "播放未开始";
                } else if (nowTime > endLong && endLong != 0) {
                    return "播放已结束";
                } else {
                    return "信号走丢了";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Passes the race with fixed arguments 0 and true; the chosen position pair comes back through
     * selectAndShow.
     */
    public void showPurchaseChoice() {
        UserCenterService.INSTANCE.queryDbTargetState(raceContent, 0, true,
                (position, mCurrentPosition) -> selectAndShow(position, mCurrentPosition));
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public EpisodeGroupList getGroupManager() {
        return groupManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the live refresh for the current liveInfo and removes the periodic content
        // refresh, after the base class cleanup.
        LiveRefreshManager.getInstance().cancelRefresh(liveInfo);
        if (refreshInterval != null) {
            refreshInterval.removeRefresh();
        }
    }

    /**
     * 获取指定类型分组的下标
     */
    public int getGroupIndex(String type) {
        // A missing group or a missing index both return 0, which is the same value as a real
        // first panel.
        Group group = groupManager.getGroup(type);
        if ((group != null) && (group.getIndex() != null)) {
            return group.getIndex();
        }
        return 0;
    }

    /**
     * Public entry point. An empty contentId falls back to actionID, which becomes the sub-item
     * that loadSubContents tries to select. The series id is given to ADConfig before the content
     * request starts.
     */
    public void loadDetail(String id, String contentId, String actionID) {
        this.seriesId = id;
        this.subContentId = contentId;
        if (TextUtils.isEmpty(contentId)) {
            subContentId = actionID;
        }
        ADConfig.get().setSeriesID(id);
        loadContent();
    }

    /**
     * Only the upper bound of positon is checked. A valid tap reports the click with a 1-based
     * position, queues the click tracker, and then opens the clicked race through ActivityJumper.
     */
    public void onSameTypeItemClick(int positon, String topicName) {
        if (null != sameTypeContents && sameTypeContents.size() > positon) {
            RaceContent item = sameTypeContents.get(positon);
            SensorDetailViewLog.uploadSuggestButtonClickExtended(context, "", topicName, String.valueOf((positon + 1)),
                    raceContent.contentId, raceContent.title, raceContent.contentType,
                    item.contentId,
                    item.title,
                    item.contentType,
                    "", "1", "",
                    "", "0", "", raceContent.videoType, raceContent.videoClass);

            TrackerLauncher.track(context, () -> {
                return buildSubContentInfo(topicName, positon, item);
            });

            ActivityJumper.jump(item);
        }
    }

    /**
     * The payment flow opens only while now is before the parsed playEndTime; page analytics are
     * written first.
     */
    public void onHeaderClick(RaceHeaderView headerView) {
        if (raceContent != null && TimeUtil.currentTimeMillis() < Long.parseLong(raceContent.playEndTime)) {
            reportPageSensor(raceContent);
            LoginUtil.handlePayClickDefault(context, headerView, raceContent);
        }
    }

    public void openSchedule() {
        // Without a parentCategoryId there is no schedule to open, so a toast is shown. Otherwise
        // both category ids go to SpecialNavigator under the fixed action type.
        if (raceContent == null || TextUtils.isEmpty(raceContent.parentCategoryId)) {
            ToastUtils.showShortToast(context, "暂无对应赛程");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("action_type", "OPEN_CT_SCHEDULE");
            bundle.putString("categoryId", raceContent.categoryId);
            bundle.putString("parentCategoryId", raceContent.parentCategoryId);
            SpecialNavigator.open(bundle);
        }
    }
}
