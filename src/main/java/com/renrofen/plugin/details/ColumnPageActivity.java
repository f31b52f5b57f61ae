/*
 * A TV detail-page activity that shows a header player for one content item, with selectable
 * panels for its episode list, highlight clips and live views. The header player's content
 * callback stores the loaded Content, puts review entries first and fills tracking fields. It then
 * calls loadPanelGroups, which fetches the panel-group page and ends in setupPanels, where each
 * panel and its selection listener are bound. Playback state is shared through playMode,
 * currentEpisodeIndex and the copyData list of the stored Content. Panel clicks set playMode
 * before playing, and the player's episode-change callback reads it to decide which panel to keep
 * in sync. Live start and end callbacks add or remove a living entry at the head of copyData, and
 * lifecycle and key hooks forward to the header player.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ContentConverter;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.pub.ad.ADConfig;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.details.player.FullScreenChangeListener;
import com.renrofen.plugin.details.presenter.EpisodeGroupList;
import com.renrofen.plugin.details.util.CornerActionListener;
import com.renrofen.plugin.details.util.DetailClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopViewProvider;
import com.renrofen.plugin.details.view.locktop.ProgramOrColumnDetailLockTopView;
import com.renrofen.plugin.details.views.DivergeView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.HeadPlayerView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.LiveStateListener;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.listener.EpisodeSelectListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * Detail page for a column-type item. It acts as its own LockTopViewProvider, passed to
 * setupLockTop so the lock-top view is built from the loaded Content.
 */
@NBSInstrumented
public class ColumnPageActivity extends AbstractDetailPageActivity implements LockTopViewProvider {
    private final static String TAG = "ColumnPageActivity";
    /**
     * The three play modes decide which panel onEpisodeChange updates: normal syncs group "1",
     * highlight syncs group "2", and live syncs neither.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_HIGHLIGHT = 2;
    private final static int MODE_LIVE = 3;
    private static final String CLASS_NAME = ColumnPageActivity.class.getName();
    private SelectEpisodeView selectEpisodeView;
    private HeadPlayerView headPlayerView;
    private DivergeView divergeView;
    private EpisodeAdView episodeAdView;
    private SmoothScrollView scrollView;
    /**
     * Content delivered by the header player's result callback. Its copyData list is the episode
     * list shown in group "1", and live and review entries are inserted at its head.
     */
    private Content content;
    /**
     * Shared by onPlayerClick and the full-screen button, so one 2000 ms debounce window covers
     * both. Starting at 0 lets the first click through, because the current time is far past 2000.
     */
    private long lastClickTime = 0;
    /**
     * -1 means no episode is known yet, so setupPanels skips restoring a selection. A live start
     * forces it to 0, the inserted living entry.
     */
    private int currentEpisodeIndex = -1;
    /**
     * Holds the panel groups from the CMS page and maps group IDs ("1", "2", "8") to their panel
     * index and title.
     */
    private EpisodeGroupList groupPresenter = new EpisodeGroupList();
    private int playMode = MODE_NORMAL;
    /**
     * Starts at 0 and becomes MODE_HIGHLIGHT once the live panel is bound. setupPanels then passes
     * false as the last bindEpisodes argument for the episode panel.
     */
    private int panelMode = 0;
    private LoginObserver loginObserver;
    private String cachedId;
    private String cachedName;
    private String cachedCode;
    private TencentContent tencentContent;
    private TencentSubContent tencentSubContent;

    /**
     * Read from the launching intent in initDetailContent and handed to the header player builder.
     */
    private String specialLookback;

    /**
     * Saved when the window loses focus, so prepareMediaPlayer can give focus back to the player
     * if the player view held it.
     */
    private View lastFocusedView;
    /**
     * Set after an episode pick (unless window animation is disabled) so handleDownKey swallows
     * DPAD_DOWN. It is cleared on window-focus change, on full-screen change, or when a down key
     * arrives in full screen.
     */
    private boolean interceptDownKey;
    public NBSTraceUnit traceUnit;

    /**
     * Undoes addLivingEntry, but only if the head of copyData is flagged as living. For example,
     * [live, e1, e2] with skipNum 3 becomes [e1, e2] with skipNum 2 and livingNum 0. An empty or
     * null list is left alone.
     */
    private void removeLivingEntry() {
        Content detail = content;
        if (detail == null) return;
        if (detail.getCopyData() == null) return;
        if (detail.getCopyData().size() <= 0) return;

        SubContent subContent = detail.getCopyData().get(0);
        if (subContent.getLiving()) {
            //直播
            detail.getCopyData().remove(subContent);
            detail.setSkipNum(detail.getSkipNum() - 1);
            detail.setLivingNum(0);
        }
    }

    /**
     * Does nothing when no view tagged "detail:detail_suggest" is in the window. Otherwise it
     * refreshes that view and copies content fields into the activity intent before handing the
     * intent over.
     */
    private void updateSuggestPage(Content content) {
        DetailSuggest suggestPage = findViewByTag("detail:detail_suggest");
        if (suggestPage != null) {
            suggestPage.refresh();
            // Four lookups run from most to least specific: this content ID, this video type, a
            // fixed videoType key, then "detailFloor-ALL". The first non-empty value becomes the
            // page ID, and if all are empty no page ID is set.
            String contentTypeId = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-contentId-" + content.getContentID());
            String typeUrl = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-videoType-" + content.getVideoType());
            String typeUrlDefault = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-videoType-全部");
            String defaultUrl = BootGuide.getBaseUrl("detailFloor-ALL");
            // The extras are written onto the activity's own intent, so they stay on it after
            // setIntent passes it to the suggest view.
            getIntent().putExtra("contentId", content.getContentID());
            getIntent().putExtra("title", content.getTitle());
            getIntent().putExtra("videoType", content.getVideoType());
            getIntent().putExtra("videoClass", content.getVideoClass());
            getIntent().putExtra("contentType", content.getContentType());
            getIntent().putExtra("actors", content.getActors());
            getIntent().putExtra("directors", content.getDirector());
            getIntent().putExtra("tcCode", content.getTcCode());
            suggestPage.setIntent(getIntent());
            suggestPage.setContent(content);
            if (!TextUtils.isEmpty(contentTypeId)) {
                suggestPage.setPageId(contentTypeId);
            } else if (!TextUtils.isEmpty(typeUrl)) {
                suggestPage.setPageId(typeUrl);
            } else if (!TextUtils.isEmpty(typeUrlDefault)) {
                suggestPage.setPageId(typeUrlDefault);
            } else if (!TextUtils.isEmpty(defaultUrl)) {
                suggestPage.setPageId(defaultUrl);
            }
        }
    }

    /**
     * Adds a synthetic living SubContent at index 0 of copyData. It keeps skipNum and livingNum in
     * step, so [e1, e2] with skipNum 2 becomes [live, e1, e2] with skipNum 3 and livingNum 1.
     */
    private void addLivingEntry() {
        Content detail = content;
        if (detail == null) return;

        if (detail.getCopyData() != null
                && detail.getCopyData().size() > 0) {
            //已经添加过直播信息
            SubContent o = detail.getCopyData().get(0);
            if (o.getLiving()) {
                return;
            }
        }

        SubContent subContent = new SubContent();
        subContent.setTitle(detail.getTitle());
        // The horizontal image is used when present, otherwise the vertical one, for both picture
        // fields.
        String pic = TextUtils.isEmpty(detail.getHImage()) ? detail.getVImage() : detail.getHImage();
        subContent.setPic496x280(pic);
        subContent.setHImage(pic);
        subContent.setLiving(true);
        // If copyData is null nothing is inserted and the counters stay unchanged, even though the
        // entry was built.
        if (detail.getCopyData() != null) {
            detail.getCopyData().add(0, subContent);
            detail.setSkipNum(detail.getSkipNum() + 1);
            detail.setLivingNum(1);
        }
    }

    /**
     * Binds the live panel (group "8") to the URLs parsed from the content. It needs the group,
     * its panel index and a non-null parse result, and returns early without one.
     */
    private void setupLivePanel(Content content) {
        Group group = groupPresenter.getGroup("8");

        if (group == null) return;
        if (group.getIndex() == null) return;

        LiveUrlsParser parser = new LiveUrlsParser();
        List<LiveUrls> urlsList = parser.parse(content);

        if (urlsList == null) return;

        // The live panel is bound with style argument 7 and true as its last flag, unlike the
        // episode panel bound later in setupPanels.
        selectEpisodeView.bindEpisodes(
                group.getIndex(),
                urlsList,
                7,
                this.content,
                true);
        // The panel's live state is set only when the header player already has LiveInfo: LIVING
        // during live time, OVER after completion. Otherwise the state is left unchanged.
        if (headPlayerView.getLiveInfo() != null) {
            if (headPlayerView.getLiveInfo().isLiveTime()) {
                selectEpisodeView.setLiveState(groupPresenter.getGroupIndex("8"), LiveState.LIVING);
            } else if (headPlayerView.getLiveInfo().isLiveComplete()) {
                selectEpisodeView.setLiveState(groupPresenter.getGroupIndex("8"), LiveState.OVER);
            }
        }
        // Recording this before setupPanels binds group "1" makes that binding pass false as its
        // last argument whenever a live panel exists.
        panelMode = MODE_HIGHLIGHT;
        selectEpisodeView.setEpisodeTitle(group.getIndex(), groupPresenter.getGroupTitle(group, "多视角"));
        // Re-selects the first live view only when the page is already playing live at the living
        // entry (index 0) and the live window is still open.
        if (playMode == MODE_LIVE && currentEpisodeIndex == 0 && headPlayerView.getLiveInfo() != null) {
            if (headPlayerView.getLiveInfo().isLiveTime()) {
                //如果是直播时间，才处理
                selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), 0, false);
            }
        }
    }

    /**
     * findViewByTag
     *
     * @param tag String
     * @param <T> T
     * @return View tag对应的view，可能为null
     */
    private <T extends View> T findViewByTag(String tag) {
        return getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Hides the highlight panel (group "2") when that group exists and the index falls inside
     * copyData. For a 5-item list, indexes 0 to 4 hide it, while -1 or 5 return with no change.
     */
    private void refreshPanelAt(int index) {
        if (groupPresenter.getGroup("2") == null) return;
        Content detail = content;
        if (detail == null || detail.getCopyData() == null || index < 0 || index >= detail.getCopyData().size())
            return;
        selectEpisodeView.hideEpisode(groupPresenter.getGroupIndex("2"));
    }

    /**
     * Fetches the panel-group page and binds each group's recommended programs. Every path that
     * returns normally ends in setupPanels: an empty URL, a CMS error, or a finished parse.
     */
    private void loadPanelGroups(final Content content) {
        String contentType = content.getContentType();
        // Keys go from most to least specific. The first uses the inherited contentUuid rather
        // than the loaded content's ID.
        String url = BootGuide.getBaseUrls(
                "detailTab-" + contentType + "-contentId-" + contentUuid,
                "detailTab-" + contentType + "-videoType-" + content.getVideoType(),
                "detailTab-" + contentType + "-videoType-全部",
                "detailTab-ALL"
        );
        Logger.e(TAG, "getPanelGroups: " + url);

        if (TextUtils.isEmpty(url)) {
            setupPanels(content);
            return;
        }

        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsError(long errorCode, @Nullable String th, @Nullable String url) {
                setupPanels(content);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                Type type = new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType();
                ModelResult<ArrayList<Page>> modelResult = JsonUtils.fromJsonType(json, type);
                // A bad or empty response skips group setup but still reaches setupPanels below,
                // so the episode and live panels are bound either way.
                if (modelResult != null && modelResult.isOk()) {
                    ArrayList<Page> result = modelResult.getData();
                    if (result != null && result.size() > 0) {
                        Page pages = result.get(0);
                        // Groups are stored before the loop and before setupPanels, because both
                        // look groups up by ID through groupPresenter.
                        groupPresenter.setGroups(pages.getGroups());
                        if (null != headPlayerView) {
                            LiveInfo liveInfo = headPlayerView.getLiveInfo();
                            if (null != liveInfo) {
                                //设置多视角参数
                                liveInfo.setMultipleViewTitle(groupPresenter.multipleViewTitle);
                            }
                        }

                        // The layout code is set on the source page before each per-group clone is
                        // taken.
                        pages.setLayoutCode("layout_004");
                        for (int index = 0; index < groupPresenter.getGroupCount(); index++) {
                            Group group = groupPresenter.getGroupAt(index);
                            // Each group works on its own clone, so filtering programs for one
                            // group leaves the source page intact for the next one.
                            Page page = pages.clonePage();
                            if (page.getPrograms() != null) {
                                List<Program> programs = page.getPrograms();
                                List<Program> copy = new ArrayList<>();
                                // Keeps only programs whose group ID equals this group's ID.
                                // Programs with group IDs [A, B, A] give group A a two-item page.
                                for (int i = 0; i < programs.size(); i++) {
                                    if (TextUtils.equals(programs.get(i).getGroupId(), group.getId())) {
                                        //过滤不属于该Id的数据
                                        copy.add(programs.get(i));
                                    }
                                }
                                page.setPrograms(copy);
                            }
                            // Groups with no matching programs, or with no panel index, are
                            // skipped and keep no bound panel from this step.
                            if (page.getPrograms() == null) {
                                continue;
                            }
                            if (page.getPrograms().size() <= 0) {
                                continue;
                            }
                            if (group == null) {
                                continue;
                            }
                            if (group.getIndex() == null) {
                                continue;
                            }
                            // Style 0 and a false flag are used for recommendation panels, then
                            // titled from the group with a default title.
                            selectEpisodeView.bindEpisodes(group.getIndex(), page, 0, ColumnPageActivity.this.content, false);
                            selectEpisodeView.setEpisodeTitle(group.getIndex(), groupPresenter.getGroupTitle(group, "推荐"));
                        }
                    }
                }
                setupPanels(content);
            }
        });
    }

    /**
     * Clears queued play commands first, so resuming the player does not replay a stale command.
     * Used when window animation is disabled.
     */
    private void resumePlayerOnClick(View v) {
        headPlayerView.clearPlayCommandCache();
        headPlayerView.onActivityResume();
    }

    /**
     * Builds the click-tracking record for a highlight. Fields prefixed "original" come from the
     * parent tencentContent and the rest from the chosen tencentSubContent, with index as the
     * position string.
     */
    private CornerActionListener buildHighlightSensorData(Group group, int index) {
        SensorPageClick pageClick = new DetailClickTracker();
        pageClick.setTopicName(groupPresenter.getGroupTitle(group, "精彩看点"));
        pageClick.setRecommendPosition(String.valueOf(index));
        pageClick.setOriginalSubstanceId(tencentContent.seriessubId);
        pageClick.setOriginalSubstanceName(tencentContent.title);
        pageClick.setOriginalContentType(tencentContent.contentType);
        pageClick.setOriginalFirstLevelProgramType(tencentContent.subType);
        pageClick.setOriginalSecondLevelProgramType(tencentContent.typeName);

        pageClick.setTcCode(tencentSubContent.tcCode);

        // For "TC" content the TC content ID is the parent's series ID. For any other type it is
        // the sub content's own TC content ID.
        if (TextUtils.equals(tencentContent.contentType, "TC")) {
            pageClick.setTcContentId(tencentContent.seriessubId);
        } else {
            pageClick.setTcContentId(tencentSubContent.tcContentId);
        }

        pageClick.setSubstanceId(tencentSubContent.programId);
        pageClick.setSubstanceName(tencentSubContent.title);
        pageClick.setContentType(tencentSubContent.contentType);
        pageClick.setDetailpageType("1");
        pageClick.setFirstLevelProgramType(tencentSubContent.typeName);
        pageClick.setSecondLevelProgramType(tencentSubContent.subType);
        pageClick.setTopicPosition("0");
        return pageClick;
    }

    /**
     * playMode is set before playback starts, so the player's episode-change callbacks route to
     * the highlight panel.
     */
    private void playHighlight(Group group, int index) {
        playMode = MODE_HIGHLIGHT;
        headPlayerView.playTencentHighlight(tencentContent, index);
        if (tencentContent != null && tencentContent.highlight != null) {
            // Picks the sub content for the chosen index so the tracking record built below
            // describes the clip being played.
            tencentSubContent = tencentContent.highlight.get(index);
        }

        // The record is passed as a lambda and not built here. It reads tencentSubContent when it
        // runs.
        TrackerLauncher.track(this, () -> {
            return buildHighlightSensorData(group, index);
        });
    }

    /**
     * Plays one live view when the live window is open. It then selects that view in group "8" and
     * the living entry (index 0) in group "1". Before the start or after the end it only shows a
     * toast, and with no LiveInfo it does nothing.
     */
    private void playLiveAt(int index) {
        LiveInfo liveInfo = headPlayerView.getLiveInfo();
        if (liveInfo != null) {
            if (liveInfo.isLiveTime()) {
                playMode = MODE_LIVE;
                // Stored on LiveInfo so the player and later panel refreshes know which live view
                // is current.
                liveInfo.multiplePerspectivesIndex = index;
                headPlayerView.playLive(index);
                selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), index, false);
                selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("1"), 0, false);
            } else if (liveInfo.isLiveUnStart()) {
                ToastUtils.makeToast(this, "未开始", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeToast(this, "已结束", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prepares the group presenter, binds the live panel, then the episode panel, and then
     * attaches one selection listener per panel. The live panel goes first because it sets
     * panelMode, which the episode binding reads.
     */
    private void setupPanels(final Content content) {
        groupPresenter.prepare();

        setupLivePanel(content);

        Group group = groupPresenter.getGroup("1");
        if (group != null && group.getIndex() != null) {
            selectEpisodeView.bindEpisodes(group.getIndex(),
                    content.getCopyData(),
                    groupPresenter.getPanelStyle(group.getPanelStyle(), 3),
                    this.content,
                    !(panelMode == MODE_HIGHLIGHT));

            selectEpisodeView.setEpisodeTitle(group.getIndex(), groupPresenter.getGroupTitle(group, "播放列表"));
            // Restores the last known episode selection when panels are rebuilt after playback has
            // already reported an episode.
            if (currentEpisodeIndex != -1) {
                selectEpisodeView.updateEpisode(group.getIndex(), currentEpisodeIndex, false);
                refreshPanelAt(currentEpisodeIndex);
            }
        }

        selectEpisodeView.setEpisodeChangeListener(groupPresenter.getGroupIndex("1"), new EpisodeSelectListener() {
            @Override
            public void onChange(int index) {
                // A pick in the episode list always returns to normal mode, so later
                // episode-change callbacks update this panel.
                playMode = MODE_NORMAL;
                if (!SystemConfig.getDmlCenter().isWindowAnimalDisabled()) { // 拦截向下键
                    interceptDownKey = true;
                }
                // Index 0 keeps the live view selected only during live time, where it resets to
                // the first view. Any other pick clears the live panel's selection with -1.
                if (index == 0) {
                    LiveInfo liveInfo = headPlayerView.getLiveInfo();
                    if (liveInfo != null && liveInfo.isLiveTime()) {
                        headPlayerView.getLiveInfo().multiplePerspectivesIndex = 0;
                    } else {
                        selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), -1, false);
                    }
                } else {
                    selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), -1, false);
                }

                // The third argument is false only for index 0, and only index 0 pulls focus onto
                // the player.
                headPlayerView.play(index, 0, index == 0 ? false : true);
                if (index == 0) {
                    headPlayerView.requestPlayerFocus();
                }

                // get(index) can throw if the index is outside copyData. The catch keeps a logging
                // failure from breaking the pick that already started playback.
                try {
                    SubContent subContent = ColumnPageActivity.this.content.getCopyData().get(index);

                    // "CG" and "TX-TV" content log a positioned item click. Other types log a
                    // button click that also carries the TC code and TV content IDs. Both use a
                    // 1-based position, so index 2 is reported as "3".
                    if ("CG".equals(ColumnPageActivity.this.content.getContentType())
                        || "TX-TV".equals(ColumnPageActivity.this.content.getContentType())) {
                        SensorDetailViewLog.uploadDetailItemClickWithPosition(ColumnPageActivity.this, ColumnPageActivity.this.content, subContent, String.valueOf(index + 1), ColumnPageActivity.this.groupPresenter.getGroupTitle(group, "播放列表"), "0");
                    } else {
                        if (ColumnPageActivity.this.groupPresenter != null) {
                            if (ColumnPageActivity.this.content != null) {
                                if (subContent != null) {
                                    SensorDetailViewLog.uploadDetailItemButtonClick(ColumnPageActivity.this, ColumnPageActivity.this.content, subContent, String.valueOf(index + 1), ColumnPageActivity.this.groupPresenter.getGroupTitle(group, "播放列表"), ColumnPageActivity.this.content.getTcCode(), ColumnPageActivity.this.content.getTvContentIDs(), "0");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Highlight picks carry the episode group captured above into the tracking record.
        selectEpisodeView.setEpisodeChangeListener(groupPresenter.getGroupIndex("2"), index -> {
            playHighlight(group, index);
        });

        selectEpisodeView.setEpisodeChangeListener(groupPresenter.getGroupIndex("8"), index -> {
            playLiveAt(index);
        });
    }

    /**
     * While interceptDownKey is set, every DPAD_DOWN is consumed. The flag is reset here only when
     * the key arrives in full screen, so outside full screen further down presses stay blocked
     * until focus or full-screen state changes.
     */
    @Override
    protected boolean handleDownKey(KeyEvent event) {
        if (interceptDownKey && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (isFullScreen()) {
                interceptDownKey = false;
            }
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public DetailBaseLockTopView getLockTopView() {
        DetailBaseLockTopView lockTopView = new ProgramOrColumnDetailLockTopView(this);
        lockTopView.setData(content);
        return lockTopView;
    }

    public void trackPayClick(Content content) {
        SensorDetailViewLog.uploadHeadViewButtonClick(this, content, "付费", "按钮");
    }

    public void trackEpisodeClick(SubContent subContent, int index, String topicName) {
        SensorDetailViewLog.uploadDetailItemClickWithPosition(this, content, subContent, String.valueOf(index), topicName, "0");
    }

    /**
     * The login observer added in onResume is removed here. headPlayerView is nulled, so callbacks
     * that check it skip work after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        divergeView = null;
        headPlayerView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headPlayerView != null) {
            headPlayerView.onActivityPause();
        }
    }

    /**
     * The tracing begin call comes before super.onResume and the end call after all other work, so
     * the trace covers the whole resume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (headPlayerView != null) {
            headPlayerView.onActivityResume();
        }
        // The observer is created and registered only once per activity instance, because it stays
        // non-null until onDestroy.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLoginChanged() {
                    // A login change restarts the player: release, prepare, resume. The TopView
                    // info listener is cleared afterwards.
                    headPlayerView.releasePlayer();
                    headPlayerView.prepareMediaPlayer();
                    headPlayerView.onActivityResume();
                    headPlayerView.getTopView().addInfoChangeListener(null);
                }

                @Override
                public void onSyncUserInfoSuccess() {
                    Logger.debug("dev_user", "sync user info success: ");
                    if (headPlayerView != null) {
                        // Installs a one-shot listener. On the next user-info change it restarts
                        // the player and removes itself by passing null.
                        headPlayerView.getTopView().addInfoChangeListener(new TopView.UserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                Logger.debug("dev_user", "sync user info success: ");
                                headPlayerView.releasePlayer();
                                headPlayerView.prepareMediaPlayer();
                                headPlayerView.onActivityResume();
                                headPlayerView.getTopView().addInfoChangeListener(null);
                            }
                        });
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        // The state monitor is told before super.onStop, and the player is stopped afterwards if
        // it still exists.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        if (headPlayerView != null) {
            headPlayerView.onActivityStop();
        }
    }

    /**
     * Any focus change ends the down-key block. On focus loss the focused view is saved for
     * prepareMediaPlayer.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        interceptDownKey = false;
        if (!hasFocus) {
            lastFocusedView = getCurrentFocus();
        }
    }

    @Override
    public void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (headPlayerView != null) {
            headPlayerView.prepareMediaPlayer();

            // Focus returns to the player only if the player view held focus when the window lost
            // it.
            if (lastFocusedView instanceof VideoPlayerView) {
                headPlayerView.requestPlayerViewFocus();
            }
        }
    }

    /**
     * Builds the page for contentId. An empty ID shows a toast, returns to MainActivity with
     * CLEAR_TOP and SINGLE_TOP, and finishes before the header player is set up, so headPlayerView
     * stays null.
     */
    @Override
    protected void initDetailContent(@androidx.annotation.Nullable Bundle savedInstanceState, String contentId) {

        setContentView(R.layout.activity_column_page);

        if (getIntent() != null) {
            specialLookback = getIntent().getStringExtra("cctv_special_lookback");
        }
        selectEpisodeView = findViewById(R.id.play_list);
        scrollView = findViewById(R.id.root_view);
        episodeAdView = findViewById(R.id.column_detail_ad_fl);
        if (TextUtils.isEmpty(contentId)) {
            ToastUtils.makeToast(getApplicationContext(), "内容信息异常，请选择其他内容", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }
        headPlayerView = findViewById(R.id.header_video);
        headPlayerView.firstAlternate = false;
        // "TC" content uses the alternate video layout. contentType here is the inherited field,
        // read before any content has loaded.
        headPlayerView.build(HeadPlayerView.Builder.create("TC".equals(contentType) ? R.layout.video_layout2 : R.layout.video_layout)
                .setViewItems(new HeadPlayerView.ViewItem(R.id.subscibe, 2),
                        new HeadPlayerView.ViewItem(R.id.vip_pay, 3),
                        new HeadPlayerView.ViewItem(R.id.vip_pay_tip, 4))
                .applyDefaults()
                .setSpecialLookback(specialLookback)
                .setVideoContainerId(R.id.video_container)
                .setFullScreenViewId(R.id.fullScreen)
                .setClickViewIds(R.id.fullScreen, R.id.add, R.id.vip_pay)
                .setContentUuid(contentId, getChildContentUuid())
                .setFocusId(focusId)
                .setFromPage("columPage")
                .setContentResultCallback(new HeadPlayerView.ContentResultCallback() {
                    @Override
                    public void onResult(Content content, String message) {
                        // The content is stored and copyData() is called before anything else
                        // reads it. The panels, review insertion and loadPanelGroups all use this
                        // stored object and its list.
                        if (content != null) {
                            Logger.debug(TAG, "onResult: " + content.toString());
                            updateBackground(content.getBackgroundImg(), content.getTags(), content.getVideoType(),
                                    content.getVideoClass());
                            ColumnPageActivity.this.content = content;
                            ColumnPageActivity.this.content.copyData();
                            selectEpisodeView.setContent(content);
                            updateSuggestPage(content);
                            ADConfig.get().setVideoType(ColumnPageActivity.this.content.getVideoType());
                            ADConfig.get().setVideoClass(ColumnPageActivity.this.content.getVideoClass());
                            ADConfig.get().setTag(ColumnPageActivity.this.content.getTags());
                            String categoryIDs = content.getCategoryIDs();
                            // Log type 1 carries "1," plus the category IDs, or just "1," when
                            // there are none.
                            if (!TextUtils.isEmpty(categoryIDs)) {
                                UpLogProxy.getInstance().uploadLog(1, "1," + categoryIDs);
                            } else {
                                UpLogProxy.getInstance().uploadLog(1, "1,");
                            }
                            // Counts as living only with a non-empty live parameter during live
                            // time. Log type 15 is sent only for non-living content that has an
                            // ID.
                            boolean isLiving = content.getLiveParam() != null && !content.getLiveParam().isEmpty()
                                    && new LiveInfo(content).isLiveTime();
                            if (!TextUtils.isEmpty(content.getContentID()) && !isLiving) {
                                UpLogProxy.getInstance().uploadLog(15, "0," + content.getContentID());
                            }
                            if (ColumnPageActivity.this.content != null) {
                                Content detail = ColumnPageActivity.this.content;
                                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(ColumnPageActivity.this);
                                if (sensorTarget != null) {
                                    sensorTarget.putValue("TVshowID", detail.getContentID());
                                    sensorTarget.putValue("TVshowName", detail.getTitle());
                                    sensorTarget.putValue("original_firstLevelProgramType", detail.getVideoType());
                                    sensorTarget.putValue("original_secondLevelProgramType", detail.getVideoClass());
                                    sensorTarget.putValue("rePageID", detail.getContentID());
                                    sensorTarget.putValue("rePageName", detail.getTitle());
                                    sensorTarget.putValue("pageType", "详情页");
                                    sensorTarget.putValue("codePageID", detail.getContentID());
                                    sensorTarget.putValue("codePageName", detail.getTitle());
                                    sensorTarget.putValue("substanceid", detail.getContentID());
                                    sensorTarget.putValue("substancename", detail.getTitle());
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", detail.getContentID()));
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", detail.getTitle()));
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "详情页"));
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", detail.getContentID()));
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", detail.getTitle()));
                                }
                            }
                            // Review entries go to the head of copyData, and skipNum grows by
                            // their count. Two review entries with skipNum 5 give skipNum 7. With
                            // a null list, the review list becomes copyData.
                            if (content.getReview() != null && content.getReview().size() > 0) {
                                // 回看内容插入到播放列表前面
                                List<SubContent> reviewList = ContentConverter.convertReview(content);
                                if (content.getCopyData() == null) {
                                    content.setCopyData(reviewList);
                                } else {
                                    content.getCopyData().addAll(0, reviewList);
                                }
                                content.setSkipNum(content.getSkipNum() + reviewList.size());
                            }
                            // Panel setup starts only after the content and review entries are in
                            // place, because setupPanels binds copyData directly.
                            loadPanelGroups(content);
                            if (episodeAdView != null) {
                                episodeAdView.requestAD();
                            }
                        } else {
                            // A null result returns to MainActivity only when opened from outside.
                            // The optional message is shown, and the activity always finishes.
                            if (fromOuter) {
                                ToastUtils.showToast(getApplicationContext(), "内容信息异常，请选择其他内容");
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("action", "");
                                intent.putExtra("params", "");
                                startActivity(intent);
                            }
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(getApplicationContext(), message);
                            }
                            finish();
                        }
                    }
                })
                .setPlayerCallback(new PlayerCallback() {
                    @Override
                    public void allPlayComplete(boolean complete, String uuid, VideoPlayer video) {
                        // After the whole list finishes, playback restarts from the player's
                        // replay.
                        headPlayerView.replay();
                    }

                    @Override
                    public void programChange() {

                    }

                    @Override
                    public boolean onEpisodeChangeToEnd() {
                        return PlayerCallback.super.onEpisodeChangeToEnd();
                    }

                    // Negative indexes are ignored. In normal mode the index becomes
                    // currentEpisodeIndex and is mirrored to the episode panel and player. In
                    // highlight mode only the highlight panel moves, and live mode changes
                    // nothing.
                    @Override
                    public void onEpisodeChange(int index, int num) {
                        if (index >= 0) {
                            if (playMode == MODE_NORMAL) {
                                currentEpisodeIndex = index;
                                selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("1"), index, false);
                                refreshPanelAt(index);
                                headPlayerView.setCurrentPlayIndex("", index);
                            } else if (playMode == MODE_HIGHLIGHT) {
                                selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("2"), index, false);
                            }
                        }
                    }

                    @Override
                    public void onPlayerClick(VideoPlayer player) {
                        // Clicks within 2000 ms of the previous accepted click are ignored. With
                        // the last accepted click at 10000 ms, a click at 11500 ms does nothing
                        // and one at 12000 ms is accepted.
                        if (System.currentTimeMillis() - lastClickTime >= 2000) {
                            lastClickTime = System.currentTimeMillis();
                            if (!SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
                                headPlayerView.enterFullScreen(ColumnPageActivity.this, false);
                            }
                        }
                    }
                }).setFullScreenChangeListener(new FullScreenChangeListener() {
                    @Override
                    public void onFullScreenChange(boolean fullScreen) {
                        // Any full-screen change ends the down-key block started by an episode
                        // pick.
                        interceptDownKey = false;
                    }
                }).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        int id = v.getId();
                        if (id == R.id.add) {
                            try {
                                if (ColumnPageActivity.this.content != null) {
                                    SensorDetailViewLog.uploadHeadViewButtonClick(ColumnPageActivity.this, ColumnPageActivity.this.content, "点赞", "按钮");
                                    // The praise animation runs from a point set by dimension
                                    // resources to the top centre of the view. A measured width of
                                    // 300 gives an end point of (150, 0).
                                    divergeView = (DivergeView) headPlayerView.findViewUseId(R.id.view_praise);
                                    divergeView.setEndPoint(new PointF(divergeView.getMeasuredWidth() >> 1, 0));
                                    divergeView.setStartPoint(new PointF(getResources().getDimension(R.dimen.width_40px), getResources().getDimension(R.dimen.height_185px)));
                                    divergeView.setDivergeViewProvider(new DivergeView.DivergeViewProvider() {
                                        @Override
                                        public Bitmap getBitmap(Object path) {
                                            BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.icon_praise, null);
                                            return drawable != null ? drawable.getBitmap() : null;
                                        }
                                    });
                                    divergeView.startDiverges(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (id == R.id.vip_pay || id == R.id.vip) {
                            try {
                                // Payment runs only when the content has a VIP flag. The source is
                                // set before tracking and before the pay handler, and the log
                                // label depends on which button was clicked.
                                if (ColumnPageActivity.this.content != null && ColumnPageActivity.this.content.getVipFlag() != null) {
                                    ColumnPageActivity.this.content.setSource(ExterPayBean.Source.NEWTV);
                                    trackPayClick(ColumnPageActivity.this.content);
                                    uploadSensorUserLog(ColumnPageActivity.this.content.getContentID(), ColumnPageActivity.this.content.getTitle(), (id == R.id.vip ? "详情页-开通VIP" : "详情页-付费"));
                                    LoginUtil.handlePayClickDefault(ColumnPageActivity.this, headPlayerView, ColumnPageActivity.this.content);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (id == R.id.fullScreen) {
                            try {
                                if (ColumnPageActivity.this.content != null) {
                                    // The click is logged before the debounce check, so it is
                                    // recorded even when the action itself is skipped.
                                    SensorDetailViewLog.uploadHeadViewButtonClick(ColumnPageActivity.this, ColumnPageActivity.this.content, "全屏", "按钮");
                                }
                                if (System.currentTimeMillis() - lastClickTime >= 2000) {
                                    lastClickTime = System.currentTimeMillis();
                                    // With window animation disabled, the button resumes the
                                    // player instead of entering full screen, the same steps as
                                    // resumePlayerOnClick.
                                    if (SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
                                        if (null != headPlayerView) {
                                            headPlayerView.clearPlayCommandCache();
                                            headPlayerView.onActivityResume();
                                        }
                                    } else {
                                        if (null != headPlayerView) {
                                            headPlayerView.enterFullScreen(ColumnPageActivity.this, false);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).setLiveListener(new HeadPlayerView.LiveListener() {
                    @Override
                    public void onLiveWaiting() {

                    }

                    // When live ends, the living entry is removed, the live panel's selection is
                    // cleared, and the episode panel is reselected at currentEpisodeIndex in
                    // normal mode.
                    @Override
                    public void onLiveEnd() {
                        removeLivingEntry();
                        if (selectEpisodeView != null) {
                            //设置直播列表
                            selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), -1, false);
                            //设置播放列表选中
                            playMode = MODE_NORMAL;
                            selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("1"), currentEpisodeIndex, false);
                        }
                    }

                    // When live starts, the living entry is inserted first, so index 0 in the
                    // episode panel refers to it. The live view and that entry are then selected
                    // in live mode.
                    @Override
                    public void onLiveStart(int index) {
                        Logger.debug("TAGColumnPageActivity", "startLive: ");
                        //正在播放直播
                        addLivingEntry();
                        currentEpisodeIndex = 0;
                        refreshPanelAt(currentEpisodeIndex);
                        playMode = MODE_LIVE;
                        if (selectEpisodeView != null) {
                            //设置直播列表
                            selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), index, false);
                            //设置播放列表选中
                            selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("1"), 0, false);
                        }
                    }
                }).setLiveStateListener(new LiveStateListener() {
                    @Override
                    public void onStateChanged(@NonNull LiveState state) {
                        if (selectEpisodeView != null) {
                            selectEpisodeView.setLiveState(groupPresenter.getGroupIndex("8"), state);
                        }
                    }

                    @Override
                    public void onSelected(int index) {
                        if (selectEpisodeView != null) {
                            selectEpisodeView.updateEpisode(groupPresenter.getGroupIndex("8"), index, false);
                        }
                    }

                    // A live refresh returns to normal mode, so later episode changes update the
                    // episode panel again.
                    @Override
                    public void onRefresh() {
                        playMode = MODE_NORMAL;
                    }
                }));

        // When the scroll view reaches the top, focus moves to the player's full-screen button.
        scrollView.setScrollTopListener(new SmoothScrollView.OnScrollTopListener() {
            @Override
            public void onScrollTop() {
                headPlayerView.requestFullScreenButtonFocus();
            }
        });

        setupLockTop(scrollView, selectEpisodeView, headPlayerView, this);

        // Only when window animation is disabled does clicking the full-screen area to play resume
        // the player in place.
        if (headPlayerView != null && SystemConfig.getDmlCenter().isWindowAnimalDisabled()) {
            headPlayerView.setFullScreenOnClickPlayListener(v -> {
                resumePlayerOnClick(v);
            });
        }
    }

    @androidx.annotation.Nullable
    @Override
    protected View createLogoView() {
        if (headPlayerView != null) {
            return headPlayerView.getLogoView();
        } else {
            return null;
        }
    }

    /**
     * True only while the scroll view is still animating and the header player has focus, and only
     * for ENTER, centre, down, left or right keys.
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return null != scrollView && scrollView.isComputeScroll()
                && null != headPlayerView && headPlayerView.hasFocus()
                && (
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
        );
    }

    /**
     * Only a MENU key-down in full screen is passed to the player, which decides whether it is
     * consumed. All other events return false.
     */
    @Override
    protected boolean handleFocusKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != headPlayerView && headPlayerView.isFullScreen()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return headPlayerView.interruptKeyEvent(event);
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    /**
     * The trace starts before super.onCreate, which runs the base setup, and ends after it.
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
     * The restart and start hooks wrap the super call with the same begin and end tracing pattern
     * as onCreate.
     */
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
}
