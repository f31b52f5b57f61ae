/*
 * Drives a content detail page. init stores the ids and registers a voice-control receiver, then
 * loads either a single program (TX-PG) or a series (TX-PS) from the CMS. A series load fills the
 * header, ad settings and sensor analytics, resolves the configured panel groups, and then loads
 * the long episode list and the short tidbit list. On either list, a rights check may prune the
 * items returned by the trailer filter before the panel is drawn. All steps share content,
 * panelType, the per-panel indices, playPosition and pendingRestore, which the selection methods
 * update before telling DetailPlayerView. isMemberPlay picks between a rights-checked
 * onContentSelected path and direct play calls on the view.
 */
package com.renrofen.plugin.details.presenter;

import com.renrofen.util.UrlParamParser;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renrofen.ContentConverter;
import com.renrofen.MainHandler;
import com.renrofen.TencentLog;
import com.renrofen.UserCenter;
import com.renrofen.action.ActionRouter;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCs;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentPsShort;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.gradle.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.plugin.details.bean.Season;
import com.renrofen.pub.ad.ADConfig;
import com.renrofen.plugin.details.helper.FavoriteHelper;
import com.renrofen.plugin.details.helper.PlaybackChecker;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.DetailPlayerView;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.PayDialogHelper;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.EpisodeUtils;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.VersionUtil;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.SuggestConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DefaultConstract.View so that sensorPresenter, which is built with this object,
 * returns the sensor hot-list response through onResult and onError.
 */
public class TencentDetailPresenter implements DefaultConstract.View {

    private final static String LOG_TAG = "TencentPresenter";
    private final static String CONTENT_TYPE_PROGRAM_GROUP = "TX-PG";
    private final static String CONTENT_TYPE_PROGRAM_SET = "TX-PS";
    public static final String TYPE_TIDBIT = "tidbit";

    public static final String EPISODE_TYPE = "episode";
    public static final String SUGGEST_TYPE = "suggest";
    public static final String XG_PROGRAM_SUGGEST_TYPE = "xg_program_suggest";
    public static final String HOT_LIST_TYPE = "hot_list";
    public static final String SPECIAL_SUGGEST_TYPE = "special_suggest";
    public static final String PRODUCT_SUGGEST_TYPE = "product_suggest";

    public static final String VIP_NEW_PROGRAM_SUGGEST_TYPE = "vip_new_program_suggest";

    /**
     * The rights status that handleRightsResult compares against. Only this exact value causes the
     * ygList items to be removed from the episode list.
     */
    private static final String MEMBER_OPEN_GOOD = "member_open_good";
    /**
     * Values of panelType. Each one says which list the current selection indexes: subData for
     * episodes, tidbits, or highlight.
     */
    private static final int PANEL_TYPE_EPISODE = 1;
    private static final int PANEL_TYPE_TIDBIT = 2;
    private static final int PANEL_TYPE_HIGHLIGHT = 3;
    /**
     * The order matters. Entry i is paired with ids[i] in loadRecommendations, and entry 0 is also
     * the slot that loadPopularRecommend and onResult fill with hot-list programs.
     */
    private static final String[] SUGGEST_TYPES = new String[]{HOT_LIST_TYPE, SPECIAL_SUGGEST_TYPE, PRODUCT_SUGGEST_TYPE};

    private String sceneId;
    private TencentContent content;
    /**
     * Holds the groups from the configured detail-tab page. Groups are looked up by key: "1" for
     * the episode panel, "3" for tidbits and "2" for highlights.
     */
    private EpisodeGroupList panelGroups = new EpisodeGroupList();

    private List<TencentContent> recommendList;
    /**
     * Label used when logging season and recommendation clicks. updateSeriesLabel and
     * loadSeasonList both write it, so whichever callback runs last decides its value.
     */
    private String seriesLabel = "";
    private Context context;
    private String contentType;
    private String contentId;
    private boolean fromHistory;
    private boolean favorited;
    /**
     * Counts down once per loadSuggestList call. When it reaches 0, further calls return without a
     * request, so at most 10 requests are made.
     */
    private int suggestRetries = 10;
    private String panelTitle;
    private boolean episodeLoaded;
    /**
     * Package-private so that RightsStatusCallback and TicketWaitCallback can update the same
     * view.
     */
    DetailPlayerView view;
    private Person person;
    /**
     * Set in bindContentView. setSensorSubstance and the list-click logs read titles and types
     * from it, so those need bindContentView to have run first.
     */
    private TencentContent currentContent;
    /**
     * Resume offset passed to the player for the current episode. It is reset to 0 whenever a
     * different episode is chosen.
     */
    private int playPosition;
    /**
     * Index into content.subData for the episode panel. handleRightsResult re-points it after
     * items are removed from that list.
     */
    private int episodeIndex;
    private String programId;
    /**
     * Full series response. buildSuggestParams and loadRecommendations read tencentPs.data, so
     * they depend on loadTencentSeries having succeeded.
     */
    private TencentPs tencentPs;
    /**
     * -1 means no tidbit or highlight has been chosen yet. startPlayback raises a negative
     * tidbitIndex to 0 before using it.
     */
    private int tidbitIndex = -1;
    private int highlightIndex = -1;
    /**
     * Set when playback of the current panel has ended, so that restoreLastSelection replays the
     * last item and the select methods accept a repeat of the same position. Showing any player
     * clears it.
     */
    private boolean pendingRestore;
    /**
     * Set by handleRightsResult when items may have been pruned. resumeAfterRights then redraws
     * the episode panel once and clears the flag.
     */
    private boolean rightsPending;
    /**
     * Index in seasons whose contentId equals content.collectionId. selectSeason treats this as
     * the season already being watched.
     */
    private int seasonIndex = -1;
    private PlaybackChecker playbackChecker;
    private boolean popularRequested;
    private IntentFilter intentFilter;
    private VoiceControlReceiver receiver;
    /**
     * Set when the long series is empty or its request failed. Tidbits then become the main
     * content, and a tidbit failure shows the content error instead of an empty list.
     */
    private boolean noDataFlag = false;
    /**
     * Records which recommendation source loadRecommendations chose: true for the sensor-based
     * related recommendation, false for the type search.
     */
    private boolean sensorSuggest;

    /**
     * Compared in selectRecommend and playNextRecommend. While it is -1, playNextRecommend always
     * returns false.
     */
    private int playingIndex = -1;

    /**
     * Which panel the selection and playback refer to. It starts on the episode panel.
     */
    private int panelType = PANEL_TYPE_EPISODE;

    public static final String SEPARATOR = " · ";
    private String areaName = "";
    private String yearText = "";
    private String typeNameText = "";
    private String subTypeText = "";
    private String directorText = "";
    private String actorText = "";
    private String descriptionText = "";


    private List<TencentCsPsData> csPsList;


    private List<TencentSeason> seasons;


    /**
     * Set in bindContentView when the content has a non-zero vipFlag or a payStatus other than
     * "8".
     */
    private boolean hasVipOrPay = false;


    private TencentHeaderView headerView;


    String sensorTitle = "";

    String sensorSubTitle = "";

    String sensorSource = "";


    /**
     * Created on the first loadSensorHotList call and reused after that.
     */
    private DefaultConstract.DefaultPresenter sensorPresenter;

    /**
     * Read once, when the presenter is built. true sends every playback through checkPlayRights
     * and onContentSelected; false calls the view's direct play methods.
     */
    private boolean isMemberPlay = DeviceUtil.isTv();

    public TencentDetailPresenter(DetailPlayerView view) {
        this.view = view;
    }

    /**
     * Resolves the panel-group page, gives each non-empty group its own program list, then always
     * falls through to showDefaultPanel. This means the episode load runs whether or not the group
     * page succeeds.
     */
    private void loadPanelGroups(TencentContent detail) {

        // Keys are tried in order: this content's id, then its type name, then the all-types key,
        // then detailTab-ALL. The first key that has a configured URL wins.
        String url =
                firstNonEmptyUrl(
                        "detailTab-TX-PS-contentId-" + contentId,
                        "detailTab-TX-PS-videoType-" + detail.typeName,
                        "detailTab-TX-PS-videoType-全部",
                        "detailTab-ALL");
        Logger.e(LOG_TAG, "getPanelGroups: " + url);
        // When no key is configured, the panel groups are skipped and the episode load starts at
        // once.
        if (TextUtils.isEmpty(url)) {
            showDefaultPanel(detail);
            return;
        }
        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detailMessage) {
                showDefaultPanel(detail);
            }

            @Override
            public void onCmsResult(@Nullable String result, long objectId) {
                ModelResult<ArrayList<Page>> modelResult = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                // A null or not-ok result skips the group split, but showDefaultPanel below still
                // runs.
                if (modelResult != null && modelResult.isOk()) {
                    ArrayList<Page> cachePage = modelResult.getData();
                    if (cachePage != null && cachePage.size() > 0) {
                        Page page = cachePage.get(0);
                        page.setLayoutCode("layout_004");
                        panelGroups.setGroups(page.getGroups());
                        for (int i = 0; i < panelGroups.getGroupCount(); i++) {
                            Group group = panelGroups.getGroupAt(i);
                            // Each group filters a clone of the page, so page keeps its full
                            // program list for the next group. For example, programs with group
                            // ids A, A, B give group A two programs and group B one.
                            Page newPage = page.clone();
                            // 根据tab_id取出当前tab显示的集数
                            if (newPage.getPrograms() != null) {
                                List<Program> programs = newPage.getPrograms();
                                List<Program> newList = new ArrayList<>();
                                for (int j = 0; j < programs.size(); j++) {
                                    if (TextUtils.equals(programs.get(j).getGroupId(), group.getId())) {
                                        newList.add(programs.get(j));
                                    }
                                }
                                newPage.setPrograms(newList);
                            }

                            // Groups with no matching programs, or without an index, are not sent
                            // to the view.
                            if (newPage.getPrograms() != null && newPage.getPrograms().size() > 0) {
                                if (group != null && group.getIndex() != null) {
                                    view.onPageSelected(group.getIndex(), newPage);
                                    view.setQualityLabel(group.getIndex(), panelGroups.getGroupTitle(group, "推荐"));
                                }
                            }
                        }
                    }
                }
                // Runs after every parse outcome, so loadLongSeries follows the group setup in all
                // cases.
                showDefaultPanel(detail);
            }
        });
    }

    private void checkPersonLibrary() {
        List<String> personId = content.personIds;
        if ((personId == null || personId.size() == 0)
                || !TextUtils.equals("1", BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW"))) {
            return;
        }
    }

    /**
     * Logs the click, using the header's VIP button name when a header is present, then opens the
     * purchase dialog for this content.
     */
    private void openPurchaseDialog(Content content, String playSource) {
        DebugLog.log(LOG_TAG, "favorite: content:" + content.toString());
        String productName = headerView != null ? headerView.getVipButtonName() : "";
        SensorDetailViewLog.uploadHeadViewButtonClick(context, content, productName, "按钮");
        PayDialogHelper.showPurchase(context, "付费", content.getContentID(), content.getTitle(), playSource, "详情页");
    }

    /**
     * Searches by lead actor and director. A success fills the XG_PROGRAM_SUGGEST_TYPE slot, while
     * an error empties the SUGGEST_TYPE slot.
     */
    private void loadActorSuggestions(String leadingActor, String director) {
        Map<String, String> params = new HashMap<>();
        // joinNonEmpty gives "actor|director", drops an empty side, and gives "" when both are
        // empty.
        params.put("actorsOrDirector", joinNonEmpty(leadingActor, director));
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {

            @Override
            public void onCmsResult(String result, long objectId) {
                parseSuggestData(result, XG_PROGRAM_SUGGEST_TYPE);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                view.showSubContentBySource(SUGGEST_TYPE, null);
            }
        });
    }

    /**
     * When continuations is 0, moves episodeIndex to whichever end of subData holds the higher
     * episode number. subData must be non-empty here, because both ends are read.
     */
    private void updateEpisodeIndex() {
        if (content.continuations == 0 && content.subData != null) {
            TencentSubContent firstItem = content.subData.get(0);
            TencentSubContent lastItem = content.subData.get(content.subData.size() - 1);
            int mCurrentEpisode = EpisodeUtils.parseEpisode(firstItem.episode);
            int mNextEpisode = EpisodeUtils.parseEpisode(lastItem.episode);
            // For example, a first episode "1" and a last episode "12" give the last index. A
            // first episode "12" and a last episode "1" give index 0.
            int nextIndex = mCurrentEpisode >= mNextEpisode ? 0 : content.subData.size() - 1;
            // The saved playPosition survives only when the chosen index matches the one already
            // selected. Otherwise playback starts at 0.
            playPosition = nextIndex == episodeIndex ? playPosition : 0;
            episodeIndex = nextIndex;
        }
    }

    /**
     * Loads the series, makes it the current content, and then starts the whole page chain: view
     * binding, panel groups, episodes, favourite state and past seasons.
     */
    private void loadTencentSeries(String contentId) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {

                tencentPs = JsonUtils.fromJson(result, TencentPs.class);
                // A response without data shows the same error label whether or not the body
                // parses as JSON, and nothing further is loaded.
                if (tencentPs == null || tencentPs.data == null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String msg = jo.optString("errorMessage");
                        view.showLabel("内容信息异常，请选择其他内容");
                        view.hideControls();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showLabel("内容信息异常，请选择其他内容");
                        view.hideControls();
                    }
                    return;
                }
                TencentContent data = tencentPs.data;
                // The series response replaces content. Every later step reads this object.
                content = data;
                headerView.setData(data);

                // The content type given to init overwrites the one in the response, so later
                // reports use the caller's type.
                content.contentType = contentType;

                ADConfig.get().setSeriesID(data.seriessubId);
                String injectId = data.cInjectId;
                // A cInjectId of "1" is passed to the ad source as "-1". Any other value is passed
                // unchanged.
                if ("1".equals(injectId)) {
                    injectId = "-1";
                }
                ADConfig.get().setSource(injectId);
                ADConfig.get().setVideoType(data.typeName);
                ADConfig.get().setVideoClass(data.subType);
                ADConfig.get().setTag(data.tag);
                if (fromHistory) {
                    TencentLog.get().historyItemClicked(content.coverId);
                }
                reportSensorDetail(contentId, data);
                // Allows onResume to report the page view again, now that content has been loaded.
                episodeLoaded = true;

                try {
                    // The ad page is looked up first by series id, then by type name. No ad
                    // request is made when neither key is configured.
                    String url = "detailAD-contentId-" + content.seriessubId;
                    if (!TextUtils.isEmpty(url)) {
                        url = BootGuide.getBaseUrl(url);
                        if (TextUtils.isEmpty(url)) {
                            url = "detailAD-videoType-" + content.typeName;
                            url = BootGuide.getBaseUrl(url);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            loadAdPage(url);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                // bindContentView must run before the later steps, because it sets currentContent,
                // which the sensor reports read.
                bindContentView();
                loadPanelGroups(content);
                checkFavoriteStatus();
                checkPersonLibrary();
                // The other seasons: the column's past-column name is their search keyword.
                loadPastColumn(content.columnId);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                Logger.e(LOG_TAG, "onCmsError: " + message);
                showContentError();
            }
        });
    }


    private void selectCurrentPanelItem() {
        view.setPlayMode(episodeIndex);
    }

    /**
     * Loads the full episode list. When it is empty or the request fails, markNoData lets the
     * tidbit load take over as the main content. The panelType parameter here is a list-type
     * string passed to showSubContentByTitle, not the int field.
     */
    private void loadLongSeries(final String panelType, String psId) {
        CmsRequests.getTencentPsLong(psId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                TencentPsLong longSeries = JsonUtils.fromJson(result, TencentPsLong.class);
                // Covers both an unparsable body and a total of 0.
                if (longSeries == null || longSeries.getTotal() <= 0) {
                    markNoData();
                    loadTidbits("tidbit", psId, content);
                    return;
                }
                // Stored before the rights check, so handleRightsResult prunes this same list in
                // place.
                content.subData = longSeries.getData();

                TencentSubContent firstItem = longSeries.getData().get(0);
                // The panel is drawn, onDetailLoaded runs and tidbits load only after the rights
                // check completes. On the failure paths the tidbits load immediately.
                checkRightsThenRun(longSeries.getData(), () -> {
                    Group group = panelGroups.getGroup("1");
                    if (group != null && group.getIndex() != null) {
                        view.loadSeasonEpisodes(group.getIndex(), longSeries.getData(), parsePanelStyle(content.panelStyle, computePanelStyle()), true);
                    }

                    view.showSubContentByTitle(panelType, longSeries.getData());
                    onDetailLoaded();

                    loadTidbits("tidbit", psId, content);
                });
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                markNoData();
                Logger.e(LOG_TAG, "onCmsError: " + message);
                loadTidbits("tidbit", psId, content);
            }
        });
    }

    /**
     * Returns 1 for a numbered list style and 3 otherwise. This is used as the fallback when the
     * content's own panelStyle is not accepted.
     */
    private int computePanelStyle() {
        int panelStyle = 3;
        if (content != null && content.subData != null && content.subData.size() > 0) {
            TencentSubContent firstItem = content.subData.get(0);
            // For example, two items with episodes "1" and "2" and typeName 电视剧 give 1. Items with
            // episodes "0" and "0" give 3 whatever the type. A single item needs only the type
            // test. The size test comes first, so subData.get(1) is read only when there are at
            // least two items.
            if ((content.subData.size() <= 1
                    || !"0".equals(firstItem.episode) && !TextUtils.isEmpty(firstItem.episode)
                    || !"0".equals(content.subData.get(1).episode) && !TextUtils.isEmpty(content.subData.get(1).episode))
                    && ("1".equals(content.panelStyle) || "5".equals(content.panelStyle) || "动漫".equals(content.typeName) || "电视剧".equals(content.typeName))) {
                panelStyle = 1;
            }
        }
        return panelStyle;
    }

    /**
     * Pushes the loaded content to the view: texts, poster, VIP tip, description and recommend
     * tab. It ends with a rights check when the content is VIP or paid.
     */
    private void bindContentView() {

        currentContent = content;
        view.showTencentContent(currentContent);
        view.reportPlayInfo(currentContent.bgImage,
                currentContent.tag,
                currentContent.typeName,
                currentContent.subType);

        view.showContentDetail(currentContent);

        view.setTitle(currentContent.title);

        // With cInjectId "1", a non-zero vipFlag sets the tip. Otherwise payStatus decides, and an
        // empty payStatus or "8" hides the VIP badge. A non-numeric flag or status makes
        // Integer.parseInt throw.
        if ("1".equals(currentContent.cInjectId)) {
            if (!TextUtils.isEmpty(currentContent.vipFlag) && !"0".equals(currentContent.vipFlag)) {
                view.setTipText(Integer.parseInt(currentContent.vipFlag), "newtv");
            } else {
                if (!TextUtils.isEmpty(currentContent.payStatus) && !"8".equals(currentContent.payStatus)) {
                    view.setVipVisible(View.VISIBLE);
                    view.setTipText(Integer.parseInt(currentContent.payStatus), "tencent");
                } else {
                    view.setVipVisible(View.GONE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(currentContent.payStatus) && !"8".equals(currentContent.payStatus)) {
                view.setVipVisible(View.VISIBLE);
                view.setTipText(Integer.parseInt(currentContent.payStatus), "tencent");
            } else {
                view.setVipVisible(View.GONE);
            }
        }
        // Tests one bit of the numeric resolution. For example, "64" gives 64 & 0x40 = 64, so the
        // tab is shown, while "32" gives 0 and the tab is left alone. An empty resolution skips
        // the test.
        boolean needLoad = !(TextUtils.isEmpty(currentContent.resolution)) && (Integer.parseInt(currentContent.resolution) & 0x40) != 0;
        if (needLoad) {
            view.showRecommendTab(View.VISIBLE);
        }
        view.setPlayerPoster(currentContent.newPicHz); //设置海报
        // A year of "0" is dropped from the summary line.
        String yearVal = TextUtils.equals("0", currentContent.year) ? "" : currentContent.year;
        String summary = CBoxTextUtils.join(new String[]{currentContent.areaName,
                yearVal, currentContent.typeName, currentContent.subType}, SEPARATOR);
        // A director or actor of 无, or an empty one, is left out, so names can end up holding just
        // one part or nothing.
        String director = CBoxTextUtils.isEmptyOrNull(currentContent.director) || "无".equals(currentContent.director)
                ? "" : "导演:" + currentContent.director;
        String actor = CBoxTextUtils.isEmptyOrNull(currentContent.leadingActor) || "无".equals(currentContent.leadingActor)
                ? "" : "主演:" + currentContent.leadingActor;
        String names = CBoxTextUtils.join(new String[]{director, actor}, SEPARATOR);


        if (!TextUtils.isEmpty(currentContent.episodeUpdated)) {
            view.showBanner(currentContent.episodeUpdated);
        } else {
            view.selectEpisode(8);
        }

        String vipSourceName = CBoxTextUtils.getVipSource(currentContent.contentType, currentContent.cInjectId);
        if (!TextUtils.isEmpty(vipSourceName)) {
            view.showEpisodeTitle(vipSourceName);
        }

        view.showNotice(summary);
        // For 综艺 content the brief is shown in place of the full description.
        String descr = "综艺".equals(currentContent.typeName) ? currentContent.brief : currentContent.description;
        view.showUpdateInfo(names, descr);
        view.showErrorDialog(currentContent.newPicHz, currentContent.newPicVt);

        // Uses the same VIP-or-paid test as refreshProgramRights and loadRecommendations. Here the
        // rights check also asks for default focus.
        if (!TextUtils.isEmpty(currentContent.vipFlag) && !"0".equals(currentContent.vipFlag)
                || (!TextUtils.isEmpty(currentContent.payStatus) && !"8".equals(currentContent.payStatus))) {
            hasVipOrPay = true;
            checkProgramRights(currentContent, true);
        }

    }

    /**
     * The listed type names get 往期, and every other non-empty type gets 同系列. A null content or
     * empty type leaves the label unchanged.
     */
    private void updateSeriesLabel(TencentContent content) {
        if (content != null && !TextUtils.isEmpty(content.typeName)) {
            switch (content.typeName) {
                case "体育":
                case "健身":
                case "合作":
                case "新闻":
                case "世界杯":
                case "汽车":
                case "游戏":
                case "科技":
                case "综艺":
                case "财经":
                    seriesLabel = "往期";
                    break;
                default:
                    seriesLabel = "同系列";
                    break;
            }
        }
    }

    /**
     * Picks the episode-panel title from the type name, with 选集 for unlisted types, and applies it
     * to group "1" when that group has an index.
     */
    private void updatePanelTitle(TencentContent content) {
        if (content == null || TextUtils.isEmpty(content.typeName)) {
            return;
        }
        switch (content.typeName) {
            case "电视剧":
            case "动漫":
            case "少儿":
                panelTitle = "剧集";
                break;
            case "电影":
                panelTitle = "专辑列表";
                break;
            case "综艺":
                panelTitle = "精彩看点";
                break;
            case "健身":
            case "体育":
            case "合作":
            case "搞笑":
            case "母婴":
            case "教育":
            case "时尚":
            case "生活":
            case "科技":
            case "游戏":
            case "财经":
            case "纪录片":
            case "旅游":
            case "娱乐":
            case "世界杯":
            case "新闻":
            case "汽车":
            case "美食":
            case "音乐":
                panelTitle = "播放列表";
                break;
            default:
                panelTitle = "选集";
        }
        // This only has an effect once loadPanelGroups has set the groups and group "1" has an
        // index.
        Group seasonGroup = panelGroups.getGroup("1");
        if (seasonGroup != null && seasonGroup.getIndex() != null) {
            view.setQualityLabel(seasonGroup.getIndex(), panelGroups.getGroupTitle(seasonGroup, panelTitle));
        }
    }

    /**
     * Searches seasons by the past-column name, shows them, and records which season is the
     * current one.
     */
    private void loadSeasonList(String search) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", search);
        params.put("searchType", "4");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                Season mSeason = JsonUtils.fromJson(result, Season.class);
                // An empty or failed result leaves seriesLabel, seasons and seasonIndex untouched.
                if (mSeason != null && mSeason.data != null && mSeason.data.size() > 0 && view != null) {
                    seriesLabel = "往季";
                    seasons = mSeason.data;
                    view.showSeasons(mSeason.data);
                    for (int i = 0; i < seasons.size(); i++) {
                        // The first season whose contentId equals the content's collectionId
                        // becomes the selected one. When none matches, seasonIndex stays -1.
                        if (content != null && TextUtils.equals(content.collectionId, seasons.get(i).contentId)) {
                            view.setEpisodeCount(i);
                            seasonIndex = i;
                            break;
                        }
                    }
                }
                Logger.e(LOG_TAG, "往季接口返回的数据: " + result);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                Logger.e(LOG_TAG, "onCmsError: " + message);
            }
        });
    }

    @NotNull
    private Map<String, String> buildSuggestParams(String field) {
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        Logger.debug("devContainId", "setSuggestParams: containId = " + containId);
        Map<String, String> params = new HashMap<>();
        params.put("version", VersionUtil.getVersionName(context));
        // When BIG_DATA_IS_CONTAINS_UUID is "1", both uuid and userid are sent empty. Any other
        // value sends the stored uuid and the user id.
        params.put("uuid", "1".equals(containId) ? "" : CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
        params.put("videoType", tencentPs.data.typeName);
        params.put("field", field);
        params.put("size", "10");
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        params.put("userid", !"1".equals(containId) ? CacheManager.getUserStore().getUserId() : "");
        return params;
    }

    private void refreshPanel() {
        view.onPlayFinished();
    }

    /**
     * Fills the first suggest slot with popular programs, or clears it when the result has none.
     */
    private void loadPopularRecommend() {
        // Set before the request, so getPopularRequested returns true even if the request fails.
        popularRequested = true;
        CmsRequests.relatedRecommend(buildSuggestParams("detailpage_popular_play"), new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String detail) {
                DebugLog.log(LOG_TAG, "CmsResult:  = " + message);
            }

            @Override
            public void onCmsResult(String result, long objectId) {
                String item = SUGGEST_TYPES[0];
                DebugLog.log(LOG_TAG, "CmsResult:  result = " + result);
                ModelResult<ArrayList<SubContent>> modelResult = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType());
                // toProgramList returns null for an empty data list, and the else branch then
                // clears the slot.
                ArrayList<Program> programs = toProgramList(modelResult);
                DebugLog.log(LOG_TAG, "onCmsResult: " + (programs != null ? programs.toString() : null));
                if (modelResult.isOk() && modelResult.getData() != null && programs != null && programs.size() > 0) {
                    view.showProgramList(item, "热播排行", programs);
                } else {
                    view.showProgramList(item, "", null);
                }
            }
        });
    }

    /**
     * Requests related recommendations. Its result goes to the SUGGEST_TYPE slot, and its errors
     * are only logged.
     */
    private void loadRelatedRecommend() {
        // Runs first so that the sensor target already carries this content's ids when the request
        // is sent.
        setSensorSubstance();
        CmsRequests.relatedRecommend(buildSuggestParams("detailpage_related_recommend"), new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String detail) {
                DebugLog.log(LOG_TAG, "CmsResult:  = " + message);
            }

            @Override
            public void onCmsResult(String result, long objectId) {
                DebugLog.log(LOG_TAG, "CmsResult:  = " + result);
                parseSuggestData(result, SUGGEST_TYPE);
            }
        });
    }

    /**
     * Extracts sceneType from the data URL into sceneId and the sensor fields, then appends the
     * version, uuid, channel, app key, field and user parameters.
     */
    private String buildSensorUrl(String dataUrl) {
        Map<String, String> stringStringMap = UrlParamParser.parse(dataUrl);
        DebugLog.log(LOG_TAG, "build: = " + stringStringMap.toString());
        Set<String> strings = stringStringMap.keySet();
        for (String s : strings) {
            // When the URL has no sceneType, sceneId keeps whatever value it held before, and that
            // value is used for field below.
            if (TextUtils.equals("sceneType", s)) {
                sceneId = stringStringMap.get(s);
                ISensorTarget sensor = SensorDataSdk.getSensorTarget(context);
                if (sensor != null) {
                    sensor.putValue("section_id", "detailpage_" + sceneId);
                    sensor.putValue("scene_id", sceneId);
                }
            }
        }
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        Logger.debug("devContainId", "translateDataUrlDetail: containId = " + containId);
        // The uuid and userid follow the same BIG_DATA_IS_CONTAINS_UUID rule as
        // buildSuggestParams.
        dataUrl = new StringBuilder(dataUrl)
                .append("&version=").append(VersionUtil.getVersionName(context))
                .append("&uuid=").append("1".equals(containId) ? "" : CacheManager.getConfig().getString(Constant.UUID_KEY, ""))
                .append("&channelCode=").append(Libs.get().getChannelId())
                .append("&appKey=").append(Libs.get().getAppKey())
                .append("&field=").append("detailpage_" + sceneId)
                .append("&userid=").append(!"1".equals(containId) ? CacheManager.getUserStore().getUserId() : "")
                .toString();
        return dataUrl;
    }

    /**
     * Fallback recommendation: a type and class search of up to 20 items. An error clears the
     * SUGGEST_TYPE slot.
     */
    private void loadTypeSuggest(String type, String subType) {
        Map<String, String> params = new HashMap<>();
        params.put("videoType", type);
        params.put("videoClass", subType);
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                parseSuggestData(result, SUGGEST_TYPE);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                view.showSubContentBySource(SUGGEST_TYPE, null);
            }
        });
    }

    /**
     * Returns the server's style when it parses to 1, 3, 4 or 5, and the fallback otherwise. For
     * example, "4" gives 4, while "2", "7" and "abc" give the fallback (the parse error is
     * caught).
     */
    private int parsePanelStyle(String panelStyleResponse, int panelStyle) {
        try {
            if (!TextUtils.isEmpty(panelStyleResponse)) {
                int style = Integer.parseInt(panelStyleResponse);
                if (style >= 1 && style <= 5 && style != 2) {
                    panelStyle = style;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return panelStyle;
    }


    /**
     * Writes this content's ids and types to the sensor target, uploads a detail page view, and
     * sets the page public values. Nothing is sent when there is no sensor target.
     */
    private void reportSensorDetail(String contentId, TencentContent content) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_firstLevelProgramType", content.typeName);
        sensorTarget.putValue("original_secondLevelProgramType", content.subType);
        sensorTarget.putValue("programSetID", content.seriessubId);
        sensorTarget.putValue("programSetName", content.title);
        sensorTarget.putValue("original_substanceid", contentId);
        sensorTarget.putValue("original_substancename", content.title);
        // original_contentType comes from the content, while the page view and public value use
        // this.contentType. After loadTencentSeries, the two are equal.
        sensorTarget.putValue("original_contentType", content.contentType);
        SensorDetailViewLog.uploadDetailPageView(context, contentId, content.title, this.contentType,
                content.typeName, content.subType, LOG_TAG, "1");
        SensorDataSdk.getSensorTarget(context)
                .setPubValue(
                        new SensorDataSdk.PubData("rePageID", contentId),
                        new SensorDataSdk.PubData("rePageName", content.title),
                        new SensorDataSdk.PubData("original_substanceid", contentId),
                        new SensorDataSdk.PubData("original_substancename", content.title),
                        new SensorDataSdk.PubData("original_contentType", this.contentType),
                        new SensorDataSdk.PubData("original_firstLevelProgramType", content.typeName));
    }

    /**
     * Sends two play-log entries for this content, and sends nothing when contentId is empty.
     */
    private void uploadPlayLog(String contentId, String contentType) {
        if (!TextUtils.isEmpty(contentId)) {
            UpLogProxy.getInstance().uploadLog(13, "3," + contentId + "," + contentType);
            UpLogProxy.getInstance().uploadLog(15, "0," + contentId);
        }
    }

    /**
     * Builds the click record inside the tracker's callback. A null content gives empty original
     * fields.
     */
    private void reportFavoriteAction(Content content, String itemTitle) {
        TrackerLauncher.track(context, () -> {
            SensorPageClick prop = new PageButtonClickTracker();
            prop.setSubstanceName(itemTitle);
            prop.setCurrentPageType("详情页");
            prop.setClickType("按钮");
            prop.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            prop.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            prop.setOriginalContentType(content != null ? content.getContentType() : "");
            prop.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            prop.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            prop.setOriginalSecsubstanceId("");
            prop.setOriginalSecsubstanceName("");
            prop.setDetailpageType("1");
            return prop;
        });
    }


    /**
     * Returns the URL of the first key that BootGuide has a value for, or "" when none does. For
     * example, an empty first key and a set second key return the second key's URL.
     */
    private String firstNonEmptyUrl(String... keys) {
        for (String key : keys) {
            String url = BootGuide.getBaseUrl(key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }

    private void setSensorPageInfo(Content content) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(
                    new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("rePageName", content.getTitle()));
        }
    }

    /**
     * Requests up to 6 items from the first page of paid or VIP series of the same type. An error
     * clears the VIP_NEW_PROGRAM_SUGGEST_TYPE slot.
     */
    private void loadVipSuggest(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("videoType", type);
        params.put("contentType", "TX-PS;PS");
        params.put("vipFlag", "filter_0");
        params.put("searchType", "1");
        params.put("page", "1");
        params.put("size", "6");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                parseSuggestData(result, VIP_NEW_PROGRAM_SUGGEST_TYPE);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                view.showSubContentBySource(VIP_NEW_PROGRAM_SUGGEST_TYPE, null);
            }
        });
    }


    private void checkVipState() {
        new VipConstract().getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean isVip) {
                view.setPlaying(isVip);
            }
        });
    }

    private void markNoData() {
        noDataFlag = true;
    }

    /**
     * Logs the action, then adds the favourite. Local state and the view change only in onSuccess.
     */
    private void addFavorite(Content content) {
        UpLogProxy.getInstance().uploadLog(
                5,
                "0," + content.getContentID());
        UserCenterService.INSTANCE.addCollection(content, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                // The failure toast is posted to the UI thread only when context is an Activity.
                // Otherwise only the log is written.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeToast(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Logger.e(LOG_TAG, "收藏失败:" + result.toString());
            }

            @Override
            public void onSuccess(@Nullable String s) {
                // favorited must follow the server result, because onFavoriteClick uses it to
                // choose between add and remove.
                favorited = true;
                view.showLabel("收藏成功");
                view.setFavorite(favorited);
                reportFavoriteAction(content, "收藏");
                reportFavoriteEvent(content, "收藏");
            }
        });
    }

    /**
     * Runs when the rights lookup answers. With member_open_good, it removes every ygList item
     * from the list and keeps the selection on the same originalEpisode. The runnable runs for any
     * status.
     */
    private void handleRightsResult(List<TencentSubContent> mSubData, List<TencentSubContent> ygList, Runnable runnable, String msg, Bundle bundle) {
        Logger.e(LOG_TAG, "rights status :" + msg);
        if (!TextUtils.isEmpty(msg) && msg.equals(MEMBER_OPEN_GOOD)) {
            Logger.e(LOG_TAG, "have rights, start remove yg");
            rightsPending = true;

            // The selected item is captured before removal, because removal shifts the indices.
            TencentSubContent selectedItem = null;
            if (episodeIndex >= 0 && episodeIndex < mSubData.size()) {
                selectedItem = mSubData.get(episodeIndex);
            }
            // mSubData is the same list as content.subData, so the removal changes the content
            // itself.
            for (TencentSubContent data : ygList) {
                Logger.e(LOG_TAG, "remove yg:" + mSubData.remove(data) + ",episode:" + data.episode);
            }
            // For example, with [T, E1, E2], T in ygList and E1 selected at index 1, the pruned
            // list [E1, E2] moves the index to 0 and keeps playPosition. If the selected item was
            // itself removed, the first item with the same originalEpisode is chosen and playback
            // restarts at 0. With no match, the index is left unchanged.
            if (selectedItem != null) {
                boolean fullItem = mSubData.contains(selectedItem);
                for (int i = 0; i < mSubData.size(); i++) {
                    if (TextUtils.equals(selectedItem.originalEpisode, mSubData.get(i).originalEpisode)) {
                        episodeIndex = i;
                        if (!fullItem) {
                            playPosition = 0;
                        }
                        break;
                    }
                }
            }
        }
        runnable.run();
    }


    /**
     * Needs currentContent to be set by bindContentView, because its title and type are read
     * directly.
     */
    private void setSensorSubstance() {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_substanceid", contentId);
        sensorTarget.putValue("original_substancename", currentContent.title);
        sensorTarget.putValue("original_contentType", contentType);
        sensorTarget.putValue("original_firstLevelProgramType", currentContent.typeName);
    }

    /**
     * Takes the position returned by the rights query as the resume point before continuing. The
     * type argument is not used.
     */
    private void onSwitchDone(ForwardingContentView result, int type, int position) {
        playPosition = position;
        if (result != null) {
            result.onComplete();
        }
    }

    /**
     * After a rights check, redraws the episode panel when items may have been pruned. On
     * non-member devices it then restarts the current panel's player.
     */
    private void resumeAfterRights() {
        if (rightsPending) {
            rightsPending = false;
            Group group = panelGroups.getGroup("1");
            if (group != null && group.getIndex() != null) {
                // Redraws with the pruned subData, so the panel and episodeIndex agree again.
                view.loadSeasonEpisodes(group.getIndex(), content.subData, panelGroups.getPanelStyle(content.panelStyle, computePanelStyle()), false);
            }
            if (panelType == PANEL_TYPE_EPISODE) {
                selectCurrentPanelItem();
            }
        }
        // On member devices the player is not restarted here.
        if (isMemberPlay) {
            return;
        }
        resumeCurrent();
    }

    /**
     * True when position is the last index of that panel. For example, with 10 episodes only 9
     * matches.
     */
    private boolean isSamePanelPosition(int panelType, int position) {
        return getLastIndex(panelType) == position;
    }

    /**
     * Loads the server's favourite state into favorited and the view. A failure is only logged and
     * leaves the state unchanged.
     */
    private void checkFavoriteStatus() {
        UserCenterService.INSTANCE.checkCollection(contentId, contentType, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                Logger.e(LOG_TAG, "查询是否收藏报错，" + result.toString());
            }

            @Override
            public void onSuccess(@Nullable String s) {
                // Only the exact reply "exist" counts as favourited. Any other successful reply
                // clears the state.
                if ("exist".equals(s)) {
                    favorited = true;
                    view.setFavorite(true);
                } else {
                    favorited = false;
                    view.setFavorite(false);
                }
            }
        });
    }

    /**
     * Selects the first episode whose programId matches the requested one, starting from 0. It
     * returns false when there is no list or no match.
     */
    private boolean findPlayingEpisodeIndex() {
        if (content.subData != null) {
            for (TencentSubContent item : content.subData) {
                if (TextUtils.equals(item.programId, programId)) {
                    episodeIndex = content.subData.indexOf(item);
                    playPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    private void findTidbitIndex() {
        if (content.tidbits != null) {
            for (TencentSubContent item : content.tidbits) {
                if (TextUtils.equals(item.programId, programId)) {
                    tidbitIndex = content.tidbits.indexOf(item);
                    break;
                }
            }
        }
    }

    /**
     * There is no break, so the last item with cFull "1" wins. For example, if items 2 and 5 both
     * qualify, episodeIndex ends at 5. With none, the index is left unchanged.
     */
    private void findFullEpisodeIndex() {
        if (content.subData != null) {
            for (TencentSubContent item : content.subData) {
                if (TextUtils.equals(item.cFull, "1")) {
                    episodeIndex = content.subData.indexOf(item);
                    playPosition = 0;
                }
            }
        }
    }

    /**
     * Joins the non-empty values with "|". For example, ("A", "", "B") gives "A|B", and all-empty
     * input gives "".
     */
    private String joinNonEmpty(String... values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                if (result.length() != 0) {
                    result.append("|");
                }
                result.append(value);
            }
        }
        DebugLog.log(LOG_TAG, "concat result=" + result.toString());
        return result.toString();
    }

    /**
     * Resets the groups and the view, then loads the episode list under the series id given to
     * init.
     */
    private void showDefaultPanel(TencentContent detail) {
        panelGroups.prepare();
        view.onReload();
        loadLongSeries(EPISODE_TYPE, contentId);
    }

    /**
     * Copies each SubContent's fields into a new Program. It returns null for missing or empty
     * data, and also when any exception is thrown, including a null modelResult.
     */
    private ArrayList<Program> toProgramList(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> programs = new ArrayList<>();
            // A null from this method tells the callers to clear their slot.
            if (modelResult.getData() == null || modelResult.getData().size() <= 0) {
                return null;
            }
            List<SubContent> contents = modelResult.getData();
            DebugLog.log(LOG_TAG, "exchangePageDataToSubContent: " + contents.toString());
            for (int i = 0; i < contents.size(); i++) {
                SubContent subContent = contents.get(i);
                Program program = new Program();
                program.setImg(subContent.getVImage());
                program.setContentId(subContent.getContentID());
                program.setContentType(subContent.getContentType());
                program.setTitle(subContent.getTitle());
                program.setSubTitle(subContent.getSubTitle());
                program.setVipFlag(subContent.getVipFlag());
                program.setLog_id(subContent.getLog_id());
                program.setExp_id(subContent.getExp_id());
                program.setStrategy_id(subContent.getStrategy_id());
                program.setWeight(subContent.getWeight());
                program.setRealExclusive(subContent.getRealExclusive());
                program.setRetrieve_id(subContent.getRetrieve_id());
                program.setRecentMsg(subContent.getRecentMsg());
                program.setRecentNum(subContent.getRecentNum());
                program.setGrade(subContent.getGrade());
                program.setL_uuid(subContent.getContentUUID());
                program.setMamId(subContent.getMamId());
                programs.add(program);
            }
            return programs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends the parsed items to the given slot. An unparsable, empty or data-less result sends
     * null so the slot shows nothing.
     */
    private void parseSuggestData(String result, String item) {
        ModelResult<ArrayList<SubContent>> modelResult =
                JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType());
        if (modelResult == null || modelResult.getData() == null || modelResult.getData().size() <= 0) {
            view.showSubContentBySource(item, null);
            return;
        }
        DebugLog.log(LOG_TAG, "parseSuggestData: modelResult =" + modelResult.toString());
        view.showSubContentBySource(item, modelResult.getData());
    }

    private void showContentError() {
        view.showLabel("内容信息错误");
        view.hideControls();
    }

    private void reportFavoriteEvent(Content content, String title) {
        DebugLog.log(LOG_TAG, "favorite: content:" + content.toString());
        SensorDetailViewLog.uploadHeadViewButtonClick(context, content, title, "按钮");
    }


    /**
     * Runs the runnable straight away when the list has no ygList items. Otherwise it runs only
     * after the asynchronous rights lookup has answered and any pruning is done.
     */
    private void checkRightsThenRun(List<TencentSubContent> originData, Runnable runnable) {
        long timeBegin = SystemClock.uptimeMillis();
        // The filter works on the original list, and handleRightsResult later removes these same
        // objects from it.
        final List<TencentSubContent> ygList = TencentTrailerFilter.filterTencentTrailers(originData);
        long timeEnd = SystemClock.uptimeMillis();
        Logger.e(LOG_TAG, "filter use time:" + (timeEnd - timeBegin));
        // Rights are queried with the current content's coverId and cInjectId, not with the list's
        // own items.
        if (ygList.size() > 0) { //有预告
            Logger.e(LOG_TAG, "ygList.size=" + ygList.size() + ",start get rights");
            UserCenter.getProgramRights(content.coverId, content.cInjectId, (msg, bundle) -> handleRightsResult(originData, ygList, runnable, msg, bundle));
        } else {
            Logger.e(LOG_TAG, "ygList.size=0 just run");
            runnable.run();
        }
    }

    /**
     * Starts playback only on non-member devices. The panel selection and refresh happen on every
     * device.
     */
    private void restorePlayback() {
        if (!isMemberPlay) {
            startPlayback();
        }
        selectCurrentPanelItem();
        refreshPanel();
    }

    /**
     * Fetches the column for its past-column name and uses that as the search keyword for
     * loadSeasonList. An empty id makes no request.
     */
    private void loadPastColumn(String pastColumnContentId) {
        if (TextUtils.isEmpty(pastColumnContentId)) {
            return;
        }

        CmsRequests.getTencentCs(pastColumnContentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String detail) {
                Logger.e(LOG_TAG, "onCmsError: " + message);
            }

            @Override
            public void onCmsResult(String result, long objectId) {
                TencentCs tencentCs = JsonUtils.fromJson(result, TencentCs.class);
                if (tencentCs != null && tencentCs.data != null && !TextUtils.isEmpty(tencentCs.data.pastColumnName)) {
                    loadSeasonList(tencentCs.data.pastColumnName);
                } else {
                    Logger.e(LOG_TAG, "未获取到pastColumnName字段");
                }
            }
        });
    }

    /**
     * Moves the selection to the watch-history entry for this series when one matches. Every path
     * ends with updateEpisodeIndex and then restorePlayback.
     */
    private void loadWatchHistory() {
        UserCenterService.INSTANCE.queryBySeriesId(contentId, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                Logger.e(LOG_TAG, "获取历史记录报错," + result.toString());
                // On failure, the indices set before (for example by findFullEpisodeIndex) are
                // used as they are.
                updateEpisodeIndex();
                restorePlayback();
            }

            @Override
            public void onSuccess(@Nullable String s) {
                Logger.debug(LOG_TAG, "获得观看历史成功," + s);
                if (!TextUtils.isEmpty(s)) {
                    UserCenterPageBean.Bean bean = new Gson().fromJson(s, UserCenterPageBean.Bean.class);
                    // Only a history entry with a playPosition, and a loaded episode list, is
                    // matched against the episodes by programId.
                    if (bean != null && !TextUtils.isEmpty(bean.playPosition) && content.subData != null) {
                        for (int i = 0; i < content.subData.size(); i++) {
                            TencentSubContent item = content.subData.get(i);
                            if (TextUtils.equals(item.programId, bean.playId)) {
                                episodeIndex = content.subData.indexOf(item);
                                int progress = Integer.parseInt(bean.progress);
                                playPosition = Integer.parseInt(bean.playPosition);
                                // 最后一集已基本看完时从头播放
                                if (episodeIndex == content.subData.size() - 1 && 100 - progress <= 1) {
                                    Logger.e(LOG_TAG, "last subData");
                                    episodeIndex = 0;
                                    playPosition = 0;
                                }
                                updateEpisodeIndex();
                                restorePlayback();
                                return;
                            }
                        }
                    }
                }
                // No matching entry keeps episodeIndex but starts from the beginning.
                playPosition = 0;
                updateEpisodeIndex();
                restorePlayback();
            }
        });
    }

    /**
     * Stores the player's position for the episode panel only. A reported 0 keeps the previous
     * value.
     */
    public void updateCurrentPosition() {
        if (panelType == PANEL_TYPE_EPISODE) {
            playPosition = view.getCurrentPosition() == 0 ? playPosition : view.getCurrentPosition();
        }
    }


    /**
     * Sends the ad page data to the view when the result is ok. Errors are ignored.
     */
    private void loadAdPage(String pageId) {
        CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long objectId) {
                ModelResult<ArrayList<Page>> modelResult = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                if (modelResult != null && modelResult.isOk()) {
                    view.onPageDataResult(modelResult.getData());
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detailMessage) {

            }
        });
    }


    /**
     * Plays highlightIndex and clears pendingRestore. Member devices use onContentSelected with 2,
     * the value that tidbits pass as 1 and episodes as 0.
     */
    private void showHighlightPlayer() {
        this.pendingRestore = false;
        if (isMemberPlay) {
            view.onContentSelected(this.content, 2, this.highlightIndex, 0);
        } else {
            view.showContentItem(this.content, this.highlightIndex);
        }
    }

    /**
     * Hot-list search by type and class, limited by suggestRetries. Errors leave the slot as it
     * is.
     */
    private void loadSuggestList(TencentPs mtVideo) {
        if (suggestRetries == 0) {
            return;
        }
        suggestRetries--;
        Map<String, String> params = new HashMap<>();
        params.put("videoType", mtVideo.data.typeName);
        params.put("videoClass", mtVideo.data.subType);
        params.put("searchType", "2");
        params.put("size", "20");

        Logger.e(LOG_TAG, "onCreateView: map" + params);
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                parseSuggestData(result, HOT_LIST_TYPE);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
            }
        });
    }

    private void showTidbitPlayer() {
        this.pendingRestore = false;
        if (isMemberPlay) {
            view.onContentSelected(this.content, 1, this.tidbitIndex, 0);
        } else {
            view.onContentSwitch(this.content, this.tidbitIndex);
        }
    }

    /**
     * Runs once the episode list is in place. It sets the labels, then either plays the programId
     * requested at init after a rights check, or picks the episode from cFull and watch history.
     */
    private void onDetailLoaded() {
        TencentLog.get().detailLoadFinished(content.coverId);
        updatePanelTitle(content);
        updateSeriesLabel(content);
        // programId comes from init, either programId or pid as its fallback. An unmatched id
        // falls back to the history path.
        if (!TextUtils.isEmpty(this.programId) && this.findPlayingEpisodeIndex()) {
            // The rights check is posted through MainHandler rather than run inline, so it starts
            // after the current callback returns.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    checkPlayRights(episodeIndex, new ForwardingContentView() {
                        @Override
                        public void onComplete() {
                            restorePlayback();
                        }
                    });
                }
            });
        } else {
            this.findFullEpisodeIndex();
            this.loadWatchHistory();
        }
    }


    /**
     * Last valid index of the panel's list, with a null or empty list giving 0. For example, 5
     * tidbits give 4.
     */
    private int getLastIndex(int panelType) {
        if (panelType == PANEL_TYPE_EPISODE)
            return Math.max(this.content != null && this.content.subData != null ? this.content.subData.size() - 1 : 0, 0);
        if (panelType == PANEL_TYPE_TIDBIT)
            return Math.max(this.content != null && this.content.tidbits != null ? this.content.tidbits.size() - 1 : 0, 0);
        if (panelType == PANEL_TYPE_HIGHLIGHT)
            return Math.max(this.content != null && this.content.highlight != null ? this.content.highlight.size() - 1 : 0, 0);
        return 0;
    }

    /**
     * The parameter shadows the field. The rights query's position is stored as playPosition
     * before the result continues.
     */
    private void checkPlayRights(int episodeIndex, ForwardingContentView result) {
        UserCenterService.INSTANCE.queryTencentState(content, episodeIndex, false, (type, index) -> onSwitchDone(result, type, index));
    }


    /**
     * Starts all recommendation requests for the loaded series. It does nothing when tencentPs has
     * not been loaded.
     */
    private void loadRecommendations() {

        String url = BootGuide.getBaseUrl("RECOMMEND");
        if (tencentPs == null) {
            return;
        }
        DebugLog.log(LOG_TAG, "recommendUrl:  = " + url + " ,typeName = " + tencentPs.data.typeName);

        // An empty RECOMMEND key or the value "001" uses the type search. Any other value uses the
        // sensor-based related recommendation.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, "001")) {
            DebugLog.log(LOG_TAG, "getSuggest: ==========");
            sensorSuggest = false;
            loadTypeSuggest(tencentPs.data.typeName, tencentPs.data.subType);
        } else {
            loadRelatedRecommend();
            sensorSuggest = true;
            DebugLog.log(LOG_TAG, "getSensorSuggest: ==========");
        }

        // Actor suggestions are skipped for the listed types and when the lead actor is empty or
        // 无.
        if (!"体育".equals(tencentPs.data.typeName)
                && !"资讯".equals(tencentPs.data.typeName)
                && !"合作".equals(tencentPs.data.typeName)
                && !"纪录片".equals(tencentPs.data.typeName)
                && !CBoxTextUtils.isEmptyOrNull(tencentPs.data.leadingActor)
                && !"无".equals(tencentPs.data.leadingActor)) {
            loadActorSuggestions(tencentPs.data.leadingActor, tencentPs.data.director);
        }

        // VIP suggestions use the same VIP-or-paid test as bindContentView.
        if ((!TextUtils.isEmpty(tencentPs.data.vipFlag) && !"0".equals(tencentPs.data.vipFlag))
                || (!TextUtils.isEmpty(tencentPs.data.payStatus) && !"8".equals(tencentPs.data.payStatus))) {
            loadVipSuggest(tencentPs.data.typeName);
        }

        // In debug builds, three fixed page ids replace the configured ones.
        String[] ids = SuggestConfig.getInstance().getSuggestIds(tencentPs.data.typeName);
        if (Libs.get().isDebug()) {
            ids = new String[]{"2233", "2283", "2284"};
        }
        DebugLog.log(LOG_TAG, "getOtherData: " + Arrays.toString(ids));
        // A slot without a configured id gets "", and loadPanelPage then clears that slot.
        for (int i = 0, n = SUGGEST_TYPES.length; i < n; i++) {
            loadPanelPage(SUGGEST_TYPES[i], (ids != null && ids.length > i) ? ids[i] : "");
        }

    }

    /**
     * Re-runs the rights check on the current episode list and then resumeAfterRights. It does
     * nothing when the list is missing or empty.
     */
    private void loadSubDataWithRights() {
        if (content != null && content.subData != null && content.subData.size() > 0) {
            rightsPending = false;
            checkRightsThenRun(content.subData, () -> resumeAfterRights());
        }
    }

    /**
     * Loads one program and plays it. A missing body or missing data is only logged.
     */
    private void loadProgram(String contentId) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String detail) {
                Logger.e(LOG_TAG, "onCmsError: " + message);
            }

            @Override
            public void onCmsResult(String result, long objectId) {
                TencentProgram program = JsonUtils.fromJson(result, TencentProgram.class);
                if (program == null || program.data == null) {
                    Logger.e(LOG_TAG, "onCmsResult: program data is null");
                    return;
                }
                playSubContent(program.data);
            }
        });
    }

    /**
     * Logs the action, then removes the favourite.
     */
    private void cancelFavorite(Content content) {
        UpLogProxy.getInstance().uploadLog(5, "1," + content.getContentID());
        UserCenterService.INSTANCE.removeCollection(content.getContentID(), content.getContentType(), new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean result) {
                ToastUtils.makeToast(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                Logger.e(LOG_TAG, "取消收藏失败:" + result.toString());
            }

            @Override
            public void onSuccess(@Nullable String s) {
                // The view is told only when the state actually changed, but the success label and
                // reports are sent every time.
                if (favorited) {
                    favorited = false;
                    view.setFavorite(favorited);
                }
                view.showLabel("取消收藏成功");
                reportFavoriteAction(content, "取消收藏");
                reportFavoriteEvent(content, "取消收藏");
            }
        });
    }


    /**
     * Fills one recommendation slot from a CMS page. Sensor-driven blocks are fetched again
     * through loadSensorHotList.
     */
    private void loadPanelPage(final String item, String type) {
        if (TextUtils.isEmpty(type)) {
            view.showProgramList(item, "", null);
            return;
        }
        CmsRequests.getPage(type, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String message, String detail) {
                view.showProgramList(item, "", null);
            }

            @Override
            public void onCmsResult(String result, long objectId) {

                ModelResult<ArrayList<Page>> modelResult = JsonUtils
                        .fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());

                // An error, a not-ok result, or an empty or null first page clears the slot.
                if (modelResult == null || !modelResult.isOk() || modelResult.getData() == null || modelResult.getData().size() <= 0 || modelResult.getData().get(0) == null) {
                    view.showProgramList(item, "", null);
                    return;
                }
                Logger.e(LOG_TAG, "onCmsResult: getPageDataById = " + modelResult.getData().toString());
                List<Program> mPrograms = modelResult.getData().get(0).getPrograms();
                // Only a first program with a dataUrl, in a block with blockType "8" and isAI "1",
                // goes to the sensor path. Its result then arrives later in onResult.
                if (mPrograms != null && !TextUtils.isEmpty(mPrograms.get(0).getDataUrl())
                        && TextUtils.equals(modelResult.getData().get(0).getBlockType(), "8")
                        && TextUtils.equals(modelResult.getData().get(0).isAI(), "1")) {
                    Logger.e(LOG_TAG, "requestSensorHotList......");
                    loadSensorHotList(mPrograms);
                } else {
                    view.showProgramList(item, modelResult.getData().get(0).getBlockTitle(), modelResult.getData().get(0).getPrograms());
                }
            }
        });
    }

    /**
     * Builds the sensor URL from the first program and sends it through sensorPresenter, whose
     * reply comes back to this object.
     */
    private void loadSensorHotList(List<Program> mPrograms) {
        setSensorSubstance();
        if (sensorPresenter == null) {
            sensorPresenter = new DefaultConstract.DefaultPresenter(TencentDetailPresenter.this);
        }
        String url = buildSensorUrl(mPrograms.get(0).getDataUrl());
        DebugLog.log(LOG_TAG, "requestSensorHotList: dataUrl = " + url);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("url", url);
        // The URL is sent both as the request address and inside the callback field map.
        sensorPresenter.request((String) hashMap.get("url"), hashMap);
    }

    /**
     * Plays the item at position in the current panel's list. Any position at or beyond the list
     * size shows the last-item label instead.
     */
    public void selectNextEpisode(int position) {
        if (panelType == PANEL_TYPE_EPISODE) {
            if (content.subData.size() > position) {
                selectEpisode(position, "");
            } else {
                view.showLabel("已经是最后一集");
            }
        } else if (panelType == PANEL_TYPE_TIDBIT) {
            if (content.tidbits.size() > position) {
                selectTidbit(position, "");
            } else {
                view.showLabel("已经是最后一集");
            }
        } else if (panelType == PANEL_TYPE_HIGHLIGHT) {
            if (content.highlight.size() > position) {
                selectHighlight(position, "");
            } else {
                view.showLabel("已经是最后一集");
            }
        }
    }

    /**
     * Asks the user centre for this content's rights and lets RightsStatusCallback update the tip.
     * A null content or empty coverId sends nothing.
     */
    public void checkProgramRights(TencentContent content, boolean requestFocus) {
        DebugLog.log("turing", "getProgramRights");
        if (content == null) {
            DebugLog.log("turing", "tencentContent == null ");
            return;
        }

        if (TextUtils.isEmpty(content.coverId)) {
            DebugLog.log("turing", "tencentContent.coverId == null ");
            return;
        }
        // requestFocus is true from bindContentView and false from refreshProgramRights.
        UserCenter.getProgramRights(content.coverId, content.cInjectId, new RightsStatusCallback(this, content, requestFocus));
    }


    public void setPosition(int position) {
        this.playPosition = position;
    }

    /**
     * Loads the short list into the tidbit panel. In no-data mode, a failure here shows the
     * content error, because there is nothing else to play.
     */
    public void loadTidbits(final String type, String psId, TencentContent content) {
        // 综艺 content never loads tidbits, so in no-data mode no error is shown either.
        if (TextUtils.equals(content.typeName, "综艺")) {
            return;
        }
        CmsRequests.getTencentPsShort(psId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long objectId) {
                TencentPsShort mTencentPsShort = JsonUtils.fromJson(result, TencentPsShort.class);

                // In no-data mode, an empty result stops here with the error label.
                if (noDataFlag) {
                    if (mTencentPsShort == null) {
                        showContentError();
                        return;
                    } else if (mTencentPsShort.data == null || mTencentPsShort.data.size() == 0) {
                        showContentError();
                        return;
                    }
                }

                if (mTencentPsShort != null) {
                    if (mTencentPsShort.data != null && mTencentPsShort.data.size() > 0) {
                        // Stored on the presenter's own content, not on the content parameter.
                        TencentDetailPresenter.this.content.tidbits = mTencentPsShort.data;
                        Group group = panelGroups.getGroup("3");

                        if (group != null && group.getIndex() != null) {
                            // The group's own panelStyle wins when parsePanelStyle accepts it.
                            // Otherwise the style is 3.
                            view.loadEpisodes(group.getIndex(), mTencentPsShort.data, parsePanelStyle(group.getPanelStyle(), 3), noDataFlag, true);
                            view.setQualityLabel(group.getIndex(), panelGroups.getGroupTitle(group, "花絮"));
                        }

                        view.showSubContentByTitle(type, mTencentPsShort.data);
                        onTidbitsLoaded();
                        return;
                    }
                    view.showSubContentByTitle(type, null);
                }
                view.showSubContentByTitle(type, null);
            }

            @Override
            public void onCmsError(long code, String message, String detail) {
                Logger.e(LOG_TAG, "onCmsError: " + message);
                if (noDataFlag) {
                    showContentError();
                    return;
                }
                view.showSubContentByTitle(type, null);
            }
        });
    }

    public String getSensorSceneId() {
        return sceneId;
    }

    /**
     * Returns 0 when the group is missing or has no index.
     */
    public int getGroupIndex(String panelType) {
        Group group = panelGroups.getGroup(panelType);
        if (group != null && group.getIndex() != null) {
            return group.getIndex();
        }
        return 0;
    }

    public void showInfoDialog() {
        if (content == null) {
            return;
        }
        view.showPersonDetail(content, person);
    }

    public void toggleFavorite(boolean isChecked) {
        FavoriteHelper.toggleFavorite(context, isChecked, content, new FavoriteHelper.FavoriteCallback() {
            @Override
            public void onFavoriteChanged(boolean isFavorite) {
                TencentDetailPresenter.this.view.setFullScreenEnabled(isFavorite);
            }
        });
    }

    public Boolean getSensorSuggestFlag() {
        return sensorSuggest;
    }

    public void loadUserInfo() {
        Logger.e(LOG_TAG, "getUserInfo: ");
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void fail() {
                Logger.e(LOG_TAG, "getUserInfo fail: ");
            }

            @Override
            public void success(UserInfoK userInfoK) {
                Logger.e(LOG_TAG, "setUserInfo: ");
                view.showUserInfo(userInfoK);
            }
        });
    }

    /**
     * Opens the purchase dialog and sets the sensor page info before handing over to the login pay
     * handler. It does nothing until content is loaded.
     */
    public void onLoginAction(String currentPageName) {
        if (content == null) {
            return;
        }
        Content liteLong = ContentConverter.fromTencentContent(content);
        openPurchaseDialog(liteLong, currentPageName);
        setSensorPageInfo(liteLong);
        LoginUtil.handlePayClickDefault(context, headerView, content);
    }

    /**
     * Must run before the other public methods, because it sets the context, ids and header that
     * they read. The receiver it registers has to be released with unregisterControlReceiver.
     */
    public void init(Context context, String contentType, String contentId, String pid, String programId, boolean fromHistory, TencentHeaderView headerView) {
        this.fromHistory = fromHistory;
        this.contentType = contentType;
        this.contentId = contentId;
        this.programId = programId;
        this.context = context;
        this.headerView = headerView;

        // pid is used only when programId is empty.
        if (TextUtils.isEmpty(programId)) {
            this.programId = pid;
        }

        // The receiver gets broadcasts with this action and the cboxtv data scheme.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.sport");
        intentFilter.addDataScheme("cboxtv");
        receiver = new VoiceControlReceiver();
        context.registerReceiver(receiver, intentFilter);

        uploadPlayLog(this.contentId, this.contentType);


        // TX-PG loads a single program and TX-PS the full series. Any other type, or null, loads
        // only the user info.
        if (this.contentType != null) {
            switch (this.contentType) {
                case CONTENT_TYPE_PROGRAM_GROUP:
                    loadProgram(this.contentId);
                    break;
                case CONTENT_TYPE_PROGRAM_SET:
                    loadTencentSeries(this.contentId);
                    break;
                default:
                    break;
            }
        }
        loadUserInfo();
    }

    public void setTopicName(String title) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("topicName", title));
        }
    }

    /**
     * Handles the end of playback. On a non-episode panel, or at the last episode with no
     * follow-up, it marks pendingRestore. Otherwise playback restarts from the first episode.
     */
    public void onPlayComplete(List<Page> pageList, List<Object> objectList) {
        if (panelType != PANEL_TYPE_EPISODE) {
            pendingRestore = true;
            return;
        }
        // A new checker is made on each completion, so releaseAdPlayer releases only the latest
        // one.
        playbackChecker = new PlaybackChecker();
        // When tryPlayNext handles the follow-up, pendingRestore is not set.
        if (playbackChecker.isFinalEpisode(content)) {
            view.setUserTag("播放已结束");
            view.exitFullScreen();
            if (playbackChecker.tryPlayNext(context, pageList, objectList)) {
                return;
            }
            pendingRestore = true;
        } else {
            // When isFinalEpisode is false, both the index and the position go back to 0 before
            // restorePlayback.
            playPosition = 0;
            episodeIndex = 0;
            restorePlayback();
        }
    }

    public void releaseAdPlayer() {
        if (playbackChecker != null) {
            playbackChecker.release();
        }
    }

    /**
     * Logging, the refresh and the full-screen delay run even for negative or repeated
     * positions. On non-member devices a repeated position replays only while pendingRestore is
     * set and it is the last item.
     */
    public void selectHighlight(int position, String title) {
        // An empty title is logged as 看点.
        title = TextUtils.isEmpty(title) ? "看点" : title;
        SensorDetailViewLog.uploadTencentListButtonClick(context, currentContent, null, title, position);
        view.refresh();
        delayEnterFullScreen(500);
        if (position < 0)
            return;
        if (!isMemberPlay && panelType == PANEL_TYPE_HIGHLIGHT && this.highlightIndex == position && (!pendingRestore || !isSamePanelPosition(panelType, position))) {
            return;
        } else {
            // panelType is set before showHighlightPlayer. setPlayMode then gets -1, which matches
            // no episode index.
            this.panelType = PANEL_TYPE_HIGHLIGHT;
            this.highlightIndex = position;
            showHighlightPlayer();
            view.setPlayMode(-1);
        }
    }

    /**
     * Switches to the episode at position, starting at 0. Unlike the tidbit and highlight
     * variants, it has no negative-position guard and does not refresh the view.
     */
    public void selectEpisode(int position, String title) {
        SensorDetailViewLog.uploadTencentListButtonClick(context, currentContent, null, title, position);
        delayEnterFullScreen(500);
        // A non-member repeat of the current episode is ignored unless pendingRestore is set and
        // position is the last index. For example, with 10 episodes, restoreLastSelection calls
        // this with 9, which replays.
        if (!isMemberPlay && panelType == PANEL_TYPE_EPISODE && this.episodeIndex == position && (!pendingRestore || !isSamePanelPosition(panelType, position))) {
            return;
        } else {
            this.panelType = PANEL_TYPE_EPISODE;
            this.episodeIndex = position;
            this.playPosition = 0;
            startPlayback();
            view.setSourceType(-1);
        }
    }


    /**
     * After playback has ended, replays the last item of the current panel. It does nothing when
     * pendingRestore is false or the list is null.
     */
    public void restoreLastSelection(String title) {
        if (pendingRestore) {
            if (panelType == PANEL_TYPE_EPISODE && this.content != null && this.content.subData != null) {
                selectEpisode(getLastIndex(panelType), title);
            } else if (panelType == PANEL_TYPE_TIDBIT && this.content != null && this.content.tidbits != null) {
                selectTidbit(getLastIndex(panelType), title);
            } else if (panelType == PANEL_TYPE_HIGHLIGHT && this.content != null && this.content.highlight != null) {
                selectHighlight(getLastIndex(panelType), title);
            }
        }
    }

    /**
     * Switches the panel to tidbits and plays position, using the same repeat rule as
     * selectEpisode.
     */
    public void selectTidbit(int position, String title) {
        // The title argument is not used. The click is always logged as 花絮.
        SensorDetailViewLog.uploadTencentListButtonClick(context, currentContent, null, "花絮", position);
        view.refresh();
        delayEnterFullScreen(500);
        if (position < 0)
            return;
        if (!isMemberPlay && panelType == PANEL_TYPE_TIDBIT && this.tidbitIndex == position && (!pendingRestore || !isSamePanelPosition(panelType, position))) {
            return;
        } else {
            this.panelType = PANEL_TYPE_TIDBIT;
            this.tidbitIndex = position;
            showTidbitPlayer();
            view.setPlayMode(-1);
        }
    }

    /**
     * Shows another content from recommendList. Clicks are logged only for positions inside the
     * list.
     */
    public void selectRecommend(int position, String title) {

        if (recommendList != null && recommendList.size() > position) {
            TencentContent tencentContent = recommendList.get(position);
            SensorDetailViewLog.uploadTencentListButtonClick(context, content, tencentContent, title, position);
        }

        // A click on playingIndex only shows a label, even when the list is null.
        if (playingIndex == position) {
            view.showLabel("正在播放该节目");
            return;
        } else if (recommendList != null && recommendList.size() > position) {
            TencentContent cnt = recommendList.get(position);
            view.showNextContent(cnt);
        }
    }

    /**
     * Opens the season at position as a new detail page. A click on the season already selected
     * only shows a label and logs nothing.
     */
    public void selectSeason(int position) {
        if (seasonIndex == position) {
            view.showLabel("您正在观看该季节目～");
            return;
        } else if (seasons != null && seasons.size() > position) {
            TencentSeason season = seasons.get(position);
            Logger.e(LOG_TAG, "clickSeason: " + season.contentType + "," + season.contentUUID);
            ActionRouter.routeUri(MainPageHelper.getContext(), "OPEN_DETAILS", season.contentType, season.contentId, "");
        }

        // Logged for any other position, including positions outside the list.
        SensorDetailViewLog.uploadTencentListButtonClick(context, currentContent, null, seriesLabel, position);
    }

    public void onFavoriteClick() {
        if (content == null) {
            return;
        }
        // The detail mapping carries the series id, which the favourite is stored and removed under.
        Content favoriteContent = ContentConverter.fromTencentContentDetail(content);
        // favorited comes from checkFavoriteStatus and the add and cancel callbacks, so the click
        // goes the opposite way from the last known server state.
        if (favorited) {
            cancelFavorite(favoriteContent);
        } else
            addFavorite(favoriteContent);
    }

    /**
     * The delayed post is never cancelled, so full screen is entered even when the select method
     * that called this then ignores the click.
     */
    public void delayEnterFullScreen(int millis) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, millis);
    }

    /**
     * Plays the entry after playingIndex and returns true only when it exists. For example,
     * playingIndex 2 and size 4 select 3.
     */
    public boolean playNextRecommend() {

        if (recommendList != null && playingIndex != -1 && recommendList.size() > playingIndex + 1) {
            selectRecommend(playingIndex + 1, seriesLabel);
            return true;
        }
        return false;
    }


    /**
     * Releases the receiver from init. Android's unregisterReceiver throws for a receiver that is
     * not registered, so this must be called once, after init.
     */
    public void unregisterControlReceiver() {
        context.unregisterReceiver(this.receiver);
    }


    /**
     * In no-data mode, makes tidbits the active panel starting at the first one. Outside no-data
     * mode it does nothing.
     */
    public void onTidbitsLoaded() {
        if (noDataFlag) {
            findTidbitIndex();
            view.setLoading(false);
            view.resetPlayer();
            panelType = PANEL_TYPE_TIDBIT;
            this.tidbitIndex = 0;
            if (!isMemberPlay) {
                showTidbitPlayer();
            }
            view.setSourceType(0);
        }

    }

    public void onPlayButtonClick() {
        if (content != null) {
            TencentLog.get().detailPlayBtnClicked(content.coverId);
        }
    }


    /**
     * Re-reports the page only once the series has loaded, because currentContent is needed. It
     * always re-checks rights on the episode list, since membership may have changed while the
     * page was away.
     */
    public void onResume() {
        if (this.episodeLoaded) {
            this.reportSensorDetail(this.contentId, this.currentContent);
        }
        this.loadSubDataWithRights();
    }

    /**
     * Re-checks rights only for VIP or paid content, without asking for focus.
     */
    public void refreshProgramRights() {
        if (content != null && (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)
                || !TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus))) {
            checkProgramRights(content, false);
        }
    }

    /**
     * Pushes the current panel's index back to the view. The highlight index goes to group "2".
     */
    public void syncPanelSelection() {
        if (this.panelType == PANEL_TYPE_EPISODE) {
            view.setPlayMode(episodeIndex);
        } else if (this.panelType == PANEL_TYPE_TIDBIT) {
            view.setSourceType(tidbitIndex);
        } else if (this.panelType == PANEL_TYPE_HIGHLIGHT) {
            view.onTimeUpdate(panelGroups.getGroupIndex("2"), highlightIndex);
        }
    }

    /**
     * Plays one program. Member devices play episodeIndex after a rights check, and on that path
     * subData is not used. Other devices play subData.vid directly.
     */
    public void playSubContent(TencentSubContent subData) {
        if (isMemberPlay) {
            checkPlayRights(this.episodeIndex, new ForwardingContentView() {
                @Override
                public void onComplete() {
                    view.onContentSelected(content, 0, episodeIndex, playPosition);
                }
            });
        } else {
            view.playTencentVideo(subData.vid);
        }
        // Cleared at once, before the asynchronous member path has finished.
        this.pendingRestore = false;
    }


    /**
     * Restarts the player for whichever panel is active.
     */
    public void resumeCurrent() {
        if (this.panelType == PANEL_TYPE_EPISODE)
            startPlayback();
        else if (this.panelType == PANEL_TYPE_TIDBIT)
            showTidbitPlayer();
        else if (this.panelType == PANEL_TYPE_HIGHLIGHT)
            showHighlightPlayer();
    }

    /**
     * Moves the active panel's selection without starting playback. An unchanged index sends
     * nothing to the view.
     */
    public void setSelection(int position) {
        if (this.panelType == PANEL_TYPE_EPISODE) {
            if (this.episodeIndex == position)
                return;
            this.episodeIndex = position;
            view.setPlayMode(position);
        } else if (this.panelType == PANEL_TYPE_TIDBIT) {
            if (this.tidbitIndex == position)
                return;
            this.tidbitIndex = position;
            view.setSourceType(position);
        } else if (this.panelType == PANEL_TYPE_HIGHLIGHT) {
            if (this.highlightIndex == position)
                return;
            this.highlightIndex = position;
            view.onTimeUpdate(panelGroups.getGroupIndex("2"), position);
        }
    }

    public Boolean getPopularRequested() {
        return popularRequested;
    }

    @Override
    public void onError(@Nullable String errorCode, @Nullable String errorMessage) {

    }

    /**
     * Sensor hot-list reply for loadSensorHotList. It fills the first suggest slot, which is
     * cleared when there are no programs.
     */
    @Override
    public void onResult(@NotNull String result, @NotNull HashMap<?, ?> callBackField) {
        DebugLog.log(LOG_TAG, "sensorResult: = " + result);
        String item = SUGGEST_TYPES[0];
        DebugLog.log(LOG_TAG, "CmsResult:  = " + result);
        ModelResult<ArrayList<SubContent>> modelResult = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType());
        ArrayList<Program> programs = toProgramList(modelResult);
        DebugLog.log(LOG_TAG, "onCmsResult: " + (programs != null ? programs.toString() : null));
        if (programs != null && programs.size() > 0) {
            view.showProgramList(item, "热播排行", programs);
        } else {
            view.showProgramList(item, "", null);
        }
    }

    /**
     * Plays the current episode, or the current tidbit when a member device has no episodes. It
     * does nothing while content is null.
     */
    public void startPlayback() {
        if (content != null) {
            // Negative indices and positions are raised to 0 so the view gets valid values.
            if (episodeIndex < 0) {
                episodeIndex = 0;
            }
            if (playPosition < 0) {
                playPosition = 0;
            }
            if (tidbitIndex < 0) {
                tidbitIndex = 0;
            }
            // Member playback goes through the rights query, which also updates playPosition
            // before onContentSelected.
            if (isMemberPlay) {
                if (content.subData == null || content.subData.size() == 0) {
                    view.onContentSelected(content, 1, tidbitIndex, 0);
                } else {
                    checkPlayRights(episodeIndex, new ForwardingContentView() {
                        @Override
                        public void onComplete() {
                            view.onContentSelected(content, 0, episodeIndex, playPosition);
                        }
                    });
                }

            } else {
                view.onTencentContentChanged(content, episodeIndex, playPosition);
            }
            // Cleared synchronously, even while the member rights query is still pending.
            pendingRestore = false;
        }
    }

    /**
     * Maps voice-control broadcasts to player actions. Extra m0 selects the command and m1 carries
     * its argument.
     */
    private class VoiceControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("VoiceDataReceiver", "control_from" + intent.getLongExtra("control_from", 0));
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            String action = intent.getAction();
            DebugLog.log(LOG_TAG, "onReceive: data = " + data + " ,scheme = " + scheme + " ,action = " + action);
            // A missing m0 gives -1, and unlisted values match no case, so nothing happens.
            int type = intent.getIntExtra("m0", -1);
            String intExtra = intent.getStringExtra("m1");
            switch (type) {
                case 0: { //播放
                    view.start();
                }
                break;
                case 1: {    //暂停
                    view.pause();
                }
                break;
                // "-1" goes to the previous item and "+1" to the next one. Any other value is
                // taken as a target index.
                case 2: {  //跳集
                    int position = 0;
                    if (panelType == PANEL_TYPE_EPISODE) {
                        position = episodeIndex;
                    } else if (panelType == PANEL_TYPE_TIDBIT) {
                        position = tidbitIndex;
                    } else if (panelType == PANEL_TYPE_HIGHLIGHT) {
                        position = highlightIndex;
                    }
                    // At position 0, "-1" shows a label instead of moving.
                    if ("-1".equals(intExtra)) {
                        if (position > 0) {
                            selectNextEpisode(position - 1);
                        } else {
                            view.showLabel("已经是第一集");
                        }
                    } else if ("+1".equals(intExtra)) {
                        selectNextEpisode(position + 1);
                    } else {
                        // Only targets above 0 are used. For example, "5" selects index 5, while
                        // "0", "abc" or a missing m1 (parsed as -1) are ignored.
                        int target = parsePosition(intExtra);
                        if (target > 0) {
                            selectNextEpisode(target);
                        }
                    }
                }
                break;
                case 3: {
                    view.showLoginTip(false, intExtra);
                }
                break;
                case 4: {//快进快退
                    view.showLoginTip(true, intExtra);
                }
                break;
                // "+30" and "-30" are passed on as 30000 and -30000. Other values do nothing.
                case 5: { //快进/快退 30s
                    if ("+30".equals(intExtra)) {
                        view.showLoginTip(true, "30000");
                    } else if ("-30".equals(intExtra)) {
                        view.showLoginTip(true, "-30000");
                    }
                }
                break;
                case 6: {
                    view.showLoginTip(false, "0");
                }
                break;
                case 7: { //全屏
                    view.enterFullScreen();
                }
                break;
                case 8: { //退出全屏
                    view.exitFullScreen();
                }
                break;
            }
        }

        /**
         * Returns -1 for a null or non-numeric value.
         */
        private int parsePosition(String value) {
            if (value == null) {
                return -1;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
