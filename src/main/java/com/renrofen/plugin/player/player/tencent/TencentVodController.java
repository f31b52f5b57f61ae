/*
 * Runs on-demand playback on a shared player view for one content record with several lists:
 * episodes (subData), tidbits, highlights and short videos. It also plays a single program. Each
 * play entry point stores the content, the index and a playType. It then either plays at once or,
 * when isAuthRequired asks for it, resolves a cover id (sometimes through two CMS lookups) and
 * passes it to a VodAuth checker, whose onVodchkResult callback starts playback. playNext,
 * seekEpisode and list picks in the bottom menu move the index of the current playType. The same
 * controller drives the bottom and left menus, remote-key handling and definition switches,
 * including a live mode that showBottomPopupWindow records.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.action.ErrorCodes;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrofen.AppContext;
import com.renrofen.AppContextHolder;
import com.renrofen.ContentConverter;
import com.renrofen.OnItemClickListener;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.PlayHistoryReporter;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.IdGenerator;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.player.vod.VodAuth;
import com.renrofen.plugin.player.report.SubContentReporter;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity;
import com.renrofen.plugin.usercenter.view.PayDialogHelper;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.util.ActivityUtils;
import com.renrofen.util.DefinitionUtils;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements VodAuth.Callback so authorisation results come back to onVodchkResult and onChkError,
 * and is registered as an Observer of the DefinitionData given to the constructor.
 */
public class TencentVodController implements VodAuth.Callback , Observer {
    private static final String TAG = "TencentVod";
    public static final String DEFINITION_KEY = "definition";
    /**
     * Key under which a requested definition is put in CacheManager's config whenever
     * switchDefinition sends the user to the member center instead of applying it.
     */
    public static final String TEMP_DEFINITION_KEY = "tempDefinition";
    public static final String PROPORTION_KEY = "proportion";
    public TencentContent tencentContent;
    public TencentProgram tencentProgram;
    /**
     * Index into tencentContent.subData of the current episode; it is written through setIndex and
     * may briefly equal the list size before playEpisodeInternal ends or wraps.
     */
    public int episodeIndex;
    /**
     * Index into tidbits; playTidbit leaves it equal to the list size once the last tidbit has
     * been passed and the view has been told playback is complete.
     */
    public int tidbitIndex;
    /**
     * Index into highlight; like tidbitIndex it can rest at the list size after playHighlight
     * reaches the end.
     */
    public int highlightIndex;
    public int shortVideoIndex;
    /**
     * Resume offset passed as the history position by playWithTrySee; playEpisodeInternal resets
     * it to 0, so only the first episode of playTencentEpisode resumes.
     */
    public int startPosition;
    /**
     * List last given to the bottom menu, chosen by playType in showBottomPopupWindow;
     * uploadPlayLog and switchDefinition read the item at episodeIndex from it even when it holds
     * tidbits or highlights.
     */
    List<TencentSubContent> currentList = null;
    public NewTVLauncherPlayerView playerView;
    public DefinitionData definitionData;
    public PlayerCallback playerCallback;
    /**
     * Created on first use in checkVideoAuth with this controller as its callback, then reused for
     * every later check.
     */
    private VodAuth.Checker authChecker;
    BaseProportionMenu leftPopup;
    TencentBottomMenuPopup bottomMenu;
    /**
     * Kept so checkAlreadyPlaying can cancel the previous toast before showing a new one.
     */
    private ToastUtils.ToastHandle alreadyPlayingToast;
    /**
     * When true, playEpisodeInternal wraps from past the last episode to the first instead of
     * ending playback.
     */
    public boolean trySee;
    /**
     * The page the player serves, named in the click reports of its windows.
     */
    public String pageName;
    /**
     * Set to true by setLoadingState each time a menu opens; while it is true, switchDefinition
     * applies VIP definitions directly instead of opening the member center.
     */
    private boolean trySeeState;
    /**
     * Opening length in seconds of the item last started by playWithTrySee; 0 turns off the skip
     * listener.
     */
    private int headTime;
    /**
     * Copied from the isLiver argument of the last showBottomPopupWindow call; switchDefinition
     * uses it to choose its live branch.
     */
    private boolean liveMode;
    /**
     * Holds one of the TYPE_ constants, and 0 until a play call or setProgramData sets it; with 0,
     * playNext reports completion and getCurrentSubContent returns null.
     */
    private int playType = 0;

    // Kind of content currently playing
    private static final int TYPE_EPISODE = 1;
    private static final int TYPE_TIDBITS = 2;
    /**
     * TYPE_PROGRAM is set only by setProgramData and refers to the single item
     * tencentProgram.data, not to a list.
     */
    private static final int TYPE_PROGRAM = 3;
    private static final int TYPE_HIGHLIGHT = 4;
    private static final int TYPE_SHORT_VIDEO = 5;

    /**
     * data must be non-null, because addObserver is called on it without a check.
     */
    public TencentVodController(NewTVLauncherPlayerView playerView, DefinitionData data) {
        this.playerView = playerView;
        this.definitionData = data;
        data.addObserver(this);
    }

    /**
     * First step of authorising an item that has no coverId. It asks the CMS for the program,
     * extracts a series id and passes it to fetchPsAndCheckAuth. Each failure reports error 61003
     * to the view.
     */
    private void fetchSeriesIdByProgram(String programId) {
        CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsError(long cmsCode, String msg, String cmsDetailInfo) {
                Logger.e(TAG,"onCmsError 获取子节目的节目集id失败，无法鉴权" + msg + "," + cmsDetailInfo);
                if (playerView != null) {
                    playerView.onError("61003",
                            ErrorCodes.getMessageByCode("61003"));
                }
            }

            @Override
            public void onCmsResult(String result, long cmsCode) {
                Logger.d(TAG, "onCmsResult: " + result);
                if(playerView == null)
                    return;
                if (TextUtils.isEmpty(result)) {
                    Logger.e(TAG, "获取子节目的节目集id失败，无法鉴权");
                    playerView.onError("61003",
                            ErrorCodes.getMessageByCode("61003"));
                    return;
                }
                TencentProgram program = JsonUtils.fromJson(result, TencentProgram.class);
                String seriesId = "";
                if (program != null && program.data != null && program.data.seriesIds != null) {
                    // seriesIds may hold several ids joined by '|'. Only the first is used, so
                    // 'a|b' gives 'a'. split takes a regex, hence the escaped bar.
                    if (program.data.seriesIds.contains("|")) {
                        String[] v = program.data.seriesIds.split("\\|");
                        seriesId = v[0];
                    } else {
                        seriesId = program.data.seriesIds;
                    }
                }

                // Covers a failed parse, missing data and an empty first id alike; for example
                // '|b' splits into '' and 'b', so seriesId stays empty.
                if (TextUtils.isEmpty(seriesId)) {
                    Logger.e(TAG, "onCmsResult: 获取子节目的节目集id失败，无法鉴权");
                    if (playerView != null) {
                        playerView.onError("61003", ErrorCodes.getMessageByCode("61003"));
                    }
                    return;
                }
                fetchPsAndCheckAuth(seriesId);
            }
        });
    }

    /**
     * Runs before either menu is shown: marks the try-see state on the controller and on the left
     * popup, and tells DefinitionData a menu is showing.
     */
    private void setLoadingState() {
        setTrySeeFlag(true);
        definitionData.setMenuShowing(true);
    }

    /**
     * Derives the level passed to setPlayListSelectedPosition. When cInjectId is '1', a non-empty
     * vipFlag other than '0' wins; otherwise payStatus is used unless it is empty or '8'. Other
     * sources look only at payStatus. Example: cInjectId '1', vipFlag '0', payStatus '3' gives 3,
     * and payStatus '8' gives 0. tencentContent must be set, and a non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    private int getVipLevel() {
        if ("1".equals(tencentContent.cInjectId)) {
            if (TextUtils.isEmpty(tencentContent.vipFlag) || "0".equals(tencentContent.vipFlag)) {
                if (!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
                    return Integer.parseInt(tencentContent.payStatus);
                }
            } else {
                return Integer.parseInt(tencentContent.vipFlag);
            }
        } else if (!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
            return Integer.parseInt(tencentContent.payStatus);
        }
        return 0;
    }

    private boolean isVipDefinition(String clarity) {
        if (definitionData == null) {
            return false;
        }
        // True only when some entry has the same defn code as clarity and isVip() returns 1;
        // entries with other codes never count.
        return definitionData.matchAny(defnInfo -> {
            if (TextUtils.equals(clarity,defnInfo.getDefn())) {
                return defnInfo.isVip() == 1;
            } else {
                return Boolean.FALSE;
            }
        });
    }

    /**
     * Builds one comma-separated log line: action code, seriessubId, programId, VIP flag,
     * definition code, duration with three zeros appended ('45' becomes '45000'), current position
     * and the last generated id. Any exception, such as episodeIndex falling outside currentList,
     * is printed and swallowed.
     */
    private void uploadPlayLog(String actionCode) {
        try {
            TencentSubContent subContent = null;
            if (currentList != null) {
                subContent = currentList.get(episodeIndex);
            }
            UpLogProxy.getInstance().uploadLog(4, actionCode + "," + tencentContent.seriessubId + "," + (
                    (subContent == null || subContent.programId == null) ? "" : subContent.programId) + "," + getVipFlag() + "," + getDefinitionCode() + "," + ((subContent == null || subContent.duration == null) ? "" : subContent.duration + "000") + "," + playerView.getCurrentPosition() + "," + IdGenerator.lastGeneratedId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playCurrentEpisode() {
        playWithTrySee(false);
    }

    /**
     * Builds the struct for the episode at episodeIndex with startPosition as its history
     * position, and keeps its head time for the skip listener before handing the struct to the
     * view.
     */
    private void playWithTrySee(boolean isTrySee) {
        if (playerView != null) {
            VideoDataStruct videoDataStruct = buildSubDataStruct(tencentContent, episodeIndex, startPosition);
            // Stays 0 when the item has no headTime, which leaves the auto-skip inactive.
            headTime = videoDataStruct.getHeadTime();
            videoDataStruct.setTencentContent(tencentContent);
            videoDataStruct.setTrySee(isTrySee);
            playerView.play(videoDataStruct);
        }
    }

    private void dismissLeftPopup() {
        if (leftPopup != null) {
            leftPopup.hide();
        }
    }

    /**
     * Pushes the item's metadata into the AdRemoteImpl singleton before a struct is built. A
     * source of '1' is sent as '-1' and any other cInjectId as it is. Exceptions are printed, so
     * building the struct continues after a failure here.
     */
    private void reportAdInfo(TencentContent content, TencentSubContent subContent) {
        if (content != null && subContent != null) {
            try {
                AdRemoteImpl remote = AdRemoteImpl.getInstance();
                remote.setSeriesSubId(content.seriessubId,true);
                remote.setProgramId(subContent.programId);
                remote.setDuration(subContent.duration);
                remote.setVideoType(content.typeName);
                remote.setVideoClass(content.subType);
                remote.setSource("1".equals(subContent.cInjectId) ? "-1" : subContent.cInjectId);
                remote.setTag(subContent.tag);
                remote.setPName(content.title);
                remote.setCategoryIds("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Program variant of reportAdInfo: there is no series, so seriesSubId is sent empty and type,
     * class and name come from the item itself.
     */
    private void reportProgramAdInfo(TencentSubContent subContent) {
        if (subContent == null) {
            return;
        }
        try {
            AdRemoteImpl remote = AdRemoteImpl.getInstance();
            remote.setSeriesSubId("", true);
            remote.setProgramId(subContent.programId);
            remote.setDuration(subContent.duration);
            remote.setVideoType(subContent.typeName);
            remote.setVideoClass(subContent.subType);
            remote.setSource("1".equals(subContent.cInjectId) ? "-1" : subContent.cInjectId);
            remote.setTag(subContent.tag);
            remote.setPName(subContent.title);
            remote.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true return means the view has taken the auth result as try-see data, and onVodchkResult
     * must not start playback itself.
     */
    private boolean applyTrySeeData(VideoDataStruct struct) {
        if (playerView != null) {
            return playerView.setTrySeeData(struct);
        }
        return false;
    }

    private void setTrySeeFlag(boolean isTrySee) {
        trySeeState = isTrySee;
        if (leftPopup != null) {
            leftPopup.setTrySee(isTrySee);
        }
    }

    /**
     * Applies a definition picked in either menu. In live mode, an unpaid live with a preset
     * definition sends the user to the member center when the pick ranks at or above that
     * definition. After that, in both modes, a VIP definition while trySeeState is false also
     * opens the member center. Any other pick is set on the view with a toast. Before every
     * member-center jump the pick is stored under TEMP_DEFINITION_KEY.
     */
    private void switchDefinition(String newTv) {
        if (liveMode) {
            LiveInfo liveInfo = null;
            if(playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                liveInfo = playerView.getDefaultConfig().liveInfo;
            }
            if(liveInfo != null) {
                if(!liveInfo.isPaidState() && !TextUtils.isEmpty(liveInfo.definitionNewTV)) {
                    int start  = DefinitionUtils.getRank(liveInfo.definitionNewTV);
                    int end = DefinitionUtils.getRank(newTv);
                    // start <= end means the chosen definition ranks at least as high as the
                    // live's own. In that case the pay report and member-center jump happen and
                    // the method returns before the VIP check.
                    if(start <= end){
                        PayDialogHelper.report(playerView.getContext(),"付费",liveInfo.getSubstanceId(),liveInfo.getSubstanceName(),"播放器-清晰度","播放器");
                        LoginInterceptor.Companion.openMemberCenterWithParams(AppContextHolder.getContext(),
                                liveInfo,false,null,true,null,0);
                        CacheManager.getConfig().put(TEMP_DEFINITION_KEY,newTv);
                        return;
                    }
                }
            }

            // Reached when there is no liveInfo, the live is paid, it has no preset definition, or
            // the pick ranks lower than the preset.
            if (!trySeeState && isVipDefinition(newTv)) {
                if (playerView != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY",
                            "JUMP_MEMBER_CENTER_AD_TYPE_TX");
                    if(liveInfo != null) {
                        PayDialogHelper.report(playerView.getContext(),"付费",liveInfo.getSubstanceId(),liveInfo.getSubstanceName(),"播放器-清晰度","播放器");
                    }
                    LoginInterceptor.Companion.launchTarget(MemberCenterActivity.class.getName(), bundle);
                    CacheManager.getConfig().put(TEMP_DEFINITION_KEY,newTv);
                }
            } else {
                if (playerView != null) {
                    playerView.setDataSource(newTv);
                    ToastUtils.makeToast(playerView.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            return;
        }
        // The defaults keep the pay report working when currentList or episodeIndex is unusable.
        // The bounds check matters because currentList is whichever list the menu last showed.
        String channelId = "";
        String title = "";
        if (currentList != null && episodeIndex >= 0 && episodeIndex < currentList.size() && currentList.get(episodeIndex) != null) {
            channelId = currentList.get(episodeIndex).programId;
            title = currentList.get(episodeIndex).title;
        }
        if (!trySeeState && isVipDefinition(newTv)) {
            if (playerView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY",
                        "JUMP_MEMBER_CENTER_AD_TYPE_TX");
                LoginInterceptor.Companion.launchTarget(MemberCenterActivity.class.getName(), bundle);
                CacheManager.getConfig().put(TEMP_DEFINITION_KEY, newTv);
                PayDialogHelper.report(playerView.getContext(),"付费",channelId,title,"播放器-清晰度","播放器");
            }
        } else {
            if (playerView != null) {
                playerView.setDataSource(newTv);
                ToastUtils.makeToast(playerView.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Checks the vid of the subData item at episodeIndex against the given cover id; the answer
     * arrives asynchronously in onVodchkResult or onChkError.
     */
    private void checkVideoAuth(String cid) {
        if (authChecker == null) {
            authChecker = new VodAuth.CheckerImpl(AppContext.getContext(), this);
        }

        Logger.e(TAG,"vid:" + tencentContent.subData.get(episodeIndex).vid + "check: " + cid);
        authChecker.check(tencentContent.subData.get(episodeIndex).vid,
                cid, false);
    }

    /**
     * Returns true when position is the index already playing for the current playType, and shows
     * a centred toast offset -80dp vertically. TYPE_PROGRAM never matches. Any earlier toast is
     * cancelled first so repeated picks do not stack toasts.
     */
    private boolean checkAlreadyPlaying(int position) {
        if (alreadyPlayingToast != null) {
            alreadyPlayingToast.cancel();
            alreadyPlayingToast = null;
        }
        if ((playType == TYPE_EPISODE && episodeIndex == position) ||
                (playType == TYPE_TIDBITS && tidbitIndex == position) ||
                (playType == TYPE_HIGHLIGHT && highlightIndex == position) ||
                (playType == TYPE_SHORT_VIDEO && shortVideoIndex == position)) {
            alreadyPlayingToast = ToastUtils.makeToastWithCallbacks(AppContext.getContext(), "正在为您播放该视频", Toast.LENGTH_SHORT, (builder) -> {
                builder.setToastCallback(toast -> {
                    toast.setGravity(Gravity.CENTER, 0, (int) ActivityUtils.dp2px(AppContext.getContext(), -80));
                    return null;
                });
                return null;
            });
            alreadyPlayingToast.show();
            return true;
        }
        return false;
    }

    /**
     * Matches four contentType codes; for these, playTencentEpisode authorises with the episode's
     * own coverId or the program lookup, and isAuthRequired reads the episode's cInjectId.
     */
    private boolean isTencentContentType() {
        return tencentContent != null &&
                (
                    TextUtils.equals("TX-CG", tencentContent.contentType) ||
                    TextUtils.equals("TX-TV", tencentContent.contentType) ||
                    TextUtils.equals("TC", tencentContent.contentType) ||
                    TextUtils.equals("TX-CT", tencentContent.contentType)
                );
    }

    /**
     * Common prelude of the play calls. It cancels the menus' hide timers, then shows the title,
     * the position and the key hints on the loading screen. The menu handling runs even without a
     * view.
     */
    private void showEpisodeLoading(String title, int position) {
        dismissLeftPopup();
        hidePopups(false);
        if(playerView == null)
            return;
        playerView.setLoadingProgramName(title, position);
        playerView.setSeekBarProgramName(title);
        playerView.setImageHint(com.renrofen.sport.R.drawable.tencent_seekbar_menu2);
        playerView.setLoadingHint("按【上下】键选集,按【菜单】键选择清晰度和设置");
    }

    private VideoDataStruct buildShortVideoStruct(TencentContent content, int index) {
        return buildVideoStruct(content, content.shortVideo.get(index));
    }

    /**
     * Second lookup of the coverless path: resolves the series id to its record and authorises
     * with its coverId. A CMS error or an unparsable reply reports 61004.
     */
    private void fetchPsAndCheckAuth(String seriesId) {
        CmsRequests.getTencentPs(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long cmsCode, String msg, String cmsDetailInfo) {
                Logger.e(TAG,"onCmsError: " + msg);
                if (playerView != null) {
                    playerView.onError("61004",
                            ErrorCodes.getMessageByCode("61004"));
                }
            }

            @Override
            public void onCmsResult(String result, long cmsCode) {
                TencentPs ps = JsonUtils.fromJson(result, TencentPs.class);
                if (ps == null || ps.data == null) {
                    if (playerView != null) {
                        playerView.onError("61004",
                                ErrorCodes.getMessageByCode("61004"));
                    }
                    return;
                }
                checkVideoAuth(ps.data.coverId);
            }
        });
    }


    /**
     * Returns null instead of throwing when the content, the list or the upper bound of
     * highlightIndex rules out a lookup.
     */
    private TencentSubContent getHighlightItem() {
        if (tencentContent != null && tencentContent.highlight != null && tencentContent.highlight.size() > highlightIndex) {
            return tencentContent.highlight.get(highlightIndex);
        }
        return null;
    }

    private TencentSubContent getTidbitItem() {
        if (tencentContent != null && tencentContent.tidbits != null && tencentContent.tidbits.size() > tidbitIndex) {
            return tencentContent.tidbits.get(tidbitIndex);
        }
        return null;
    }

    private TencentSubContent getSubDataItem() {
        if (tencentContent != null && tencentContent.subData != null && tencentContent.subData.size() > episodeIndex) {
            return tencentContent.subData.get(episodeIndex);
        }
        return null;
    }

    /**
     * Maps the current definition to its log code: 'hd' to '0', 'shd' to '3', 'fhd' to '4', 'uhd'
     * to '5'. 'sd', any other value and a missing DefinitionData all give '1'.
     */
    public String getDefinitionCode() {
        String definition = "1";
        if (definitionData != null && !TextUtils.equals(definitionData.getCurrentDefinition(),"sd")) {
            if (TextUtils.equals(definitionData.getCurrentDefinition(),"hd")) {
                definition = "0";
            } else if (TextUtils.equals(definitionData.getCurrentDefinition(),"shd")) {
                definition = "3";
            } else if (TextUtils.equals(definitionData.getCurrentDefinition(),"fhd")) {
                definition = "4";
            } else if (TextUtils.equals(definitionData.getCurrentDefinition(),"uhd")) {
                definition = "5";
            }
        }
        return definition;
    }

    public TencentProgram getProgram() {
        return tencentProgram;
    }

    /**
     * Only cancels the auto-hide timers of menus that are showing; it does not dismiss them.
     */
    public void hidePopups(boolean anim) {
        Logger.d(TAG,"gone() ");
        if (leftPopup != null && leftPopup.isShowing()) {
            Logger.d(TAG,"rightWindow gone() ");
            leftPopup.cancelHideTimer();
        }
        if (bottomMenu != null && bottomMenu.isShowing()) {
            bottomMenu.cancelHideTimer();
        }
    }

    public boolean hasTrailer() {
        TencentSubContent subContent = getCurrentSubContent();
        return subContent != null && subContent.isShowTrailer;
    }

    /**
     * Decides whether playback goes through VodAuth. The channel-zone action always does. For the
     * four listed types with a valid episodeIndex, a 'TX-PG' episode never does, and otherwise the
     * episode's cInjectId replaces the content's. Only the value '1' requires auth. Example:
     * content cInjectId '1' with episode cInjectId '2' gives false.
     */
    public boolean isAuthRequired() {
        if (tencentContent != null) {
            String payStatus = tencentContent.cInjectId;
            if ("OPEN_CCTVZONE_CHANNEL".equals(tencentContent.actionType)) {
                return true;
            }
            if (isTencentContentType() && tencentContent.subData != null && episodeIndex >=0 && episodeIndex < tencentContent.subData.size()) {
                TencentSubContent subContent = tencentContent.subData.get(episodeIndex);
                if (TextUtils.equals("TX-PG", subContent.contentType)) {
                    return false;
                }
                if (subContent != null) {
                    payStatus = subContent.cInjectId;
                }
            }
            return "1".equals(payStatus);
        }
        return false;
    }

    /**
     * position equal to the list size means the last highlight has been passed, so the view is
     * told playback is complete. Otherwise the index is taken modulo the size and the item is
     * loaded, played and reported through onEpisodeChange. With no view, the size case wraps to 0
     * and nothing plays.
     */
    public void playHighlight(int position) {
        highlightIndex = position;
        if (tencentContent != null && tencentContent.highlight != null) {
            if (position == tencentContent.highlight.size()) {
                if (playerView != null) {
                    playerView.allComplete(false,"播放结束");
                    return;
                }
            }
            highlightIndex %= tencentContent.highlight.size();
            if (highlightIndex < tencentContent.highlight.size()) {
                if (playerView != null) {
                    showEpisodeLoading(tencentContent.highlight.get(highlightIndex).title, 0);
                    playerView.play(buildHighlightStruct(tencentContent, highlightIndex));
                    if (playerCallback != null) {
                        playerCallback.onEpisodeChange(highlightIndex, 0);
                    }
                }
            }
        }
    }

    public void playEpisode(int position) {
        playEpisodeInternal(position, false);
    }

    /**
     * Saves progress with reason 4 before the index changes, so the report covers the outgoing
     * episode. At subData's size playback ends unless trySee is set, in which case the modulo
     * wraps: with 10 episodes, position 10 and trySee true, the index becomes 0. The view then
     * gets playTencentVideo with the fromMenu flag.
     */
    public void playEpisodeInternal(int position, boolean fromMenu) {
        reportPlayProgress(4);
        setIndex(position);
        if (!trySee && episodeIndex == tencentContent.subData.size()) {
            if (playerView != null) {
                playerView.allComplete(false,"播放结束");
                return;
            }
        }
        setIndex(episodeIndex % tencentContent.subData.size());
        if (episodeIndex < tencentContent.subData.size()) {
            startPosition = 0;
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(episodeIndex, 0);
            }
            playerView.playTencentVideo(tencentContent, episodeIndex, 0, trySee, playerCallback, fromMenu);
        }
    }

    /**
     * Same end-and-wrap rule as playHighlight, applied to the shortVideo list and shortVideoIndex.
     */
    public void playShortVideo(int position) {
        shortVideoIndex = position;
        if (tencentContent != null && tencentContent.shortVideo != null) {
            if (position == tencentContent.shortVideo.size()) {
                if (playerView != null) {
                    playerView.allComplete(false,"播放结束");
                    return;
                }
            }
            shortVideoIndex %= tencentContent.shortVideo.size();
            if (shortVideoIndex < tencentContent.shortVideo.size()) {
                if (playerView != null) {
                    showEpisodeLoading(tencentContent.shortVideo.get(shortVideoIndex).title, 0);
                    playerView.play(buildShortVideoStruct(tencentContent, shortVideoIndex));
                    if (playerCallback != null) {
                        playerCallback.onEpisodeChange(shortVideoIndex, 0);
                    }
                }
            }
        }
    }

    /**
     * Entry point for highlights. It replaces content, index, callback and type. Unlike
     * playHighlight it does not call onEpisodeChange, and an out-of-range position plays nothing.
     */
    public void playHighlightContent(TencentContent content, int position, PlayerCallback callback) {
        this.tencentContent = content;
        this.highlightIndex = position;
        this.playerCallback = callback;
        this.playType = TYPE_HIGHLIGHT;
        if (content != null && content.highlight != null && content.highlight.size() > position) {
            if (playerView != null) {
                showEpisodeLoading(content.highlight.get(position).title, 0);
                playerView.play(buildHighlightStruct(content, position));
            }
        }
    }

    /**
     * Switches to the single-program mode; the program's data item is reported to the ad side
     * right away.
     */
    public void setProgramData(TencentProgram tencentProgram) {
        this.playType = TYPE_PROGRAM;
        this.tencentProgram = tencentProgram;
        if (tencentProgram != null) {
            reportProgramAdInfo(tencentProgram.data);
        }
    }

    @Override
    public void onChkError(String errCode, String errMsg) {
        if(playerView != null)
            playerView.onChkError(errCode, errMsg);
    }

    // 播放短视频
    public void playShortVideoContent(TencentContent content, int position, PlayerCallback callback) {
        this.tencentContent = content;
        this.shortVideoIndex = position;
        this.playerCallback = callback;
        this.playType = TYPE_SHORT_VIDEO;
        // An out-of-range position is ignored silently, although content, index, callback and type
        // have already been replaced.
        if (content != null && content.shortVideo != null && content.shortVideo.size() > position) {
            if (playerView != null) {
                showEpisodeLoading(content.shortVideo.get(position).title, 0);
                playerView.play(buildShortVideoStruct(content, position));
            }
        }
    }

    /**
     * Entry point for tidbits; state is replaced first, then the tidbit is played only if position
     * is in range and a view exists.
     */
    public void playTidbitContent(TencentContent content, int position, PlayerCallback callback) {
        this.tencentContent = content;
        this.tidbitIndex = position;
        this.playerCallback = callback;
        this.playType = TYPE_TIDBITS;
        if (content != null && content.tidbits != null && content.tidbits.size() > position) {
            if (playerView != null) {
                showEpisodeLoading(content.tidbits.get(position).title, 0);
                playerView.play(buildTidbitStruct(content, position));
            }
        }
    }

    /**
     * Main episode entry. The fields are set first because isAuthRequired and isTencentContentType
     * read them. On the auth path, an item of a listed type without a coverId goes through the
     * program and series lookups, and one with a coverId is checked directly. Other content is
     * checked with the content's own coverId. Without auth the episode starts at once from
     * startPosition.
     */
    public void playTencentEpisode(TencentContent content, int index, int startPosition, boolean trySee, PlayerCallback callback) {
        this.tencentContent = content;
        setIndex(index);
        this.playerCallback = callback;
        this.playType = TYPE_EPISODE;
        this.trySee = trySee;
        this.startPosition = startPosition;
        if (content != null && content.subData != null && content.subData.size() > index) {
            showEpisodeLoading(content.subData.get(index) != null ? content.subData.get(index).title : "", startPosition);
            if (isAuthRequired()) {
                Logger.e(TAG,"反推节目去鉴权");
                if (isTencentContentType()) {
                    if (TextUtils.isEmpty(content.subData.get(index).coverId)) {
                        fetchSeriesIdByProgram(content.subData.get(index).programId);
                    } else {
                        Logger.e(TAG, "playTencentVideo: has coverId");
                        checkVideoAuth(content.subData.get(index).coverId);
                    }
                } else {
                    checkVideoAuth(content.coverId);
                }
            } else {
                Logger.e(TAG,"腾讯节目直接起播");
                playCurrentEpisode();
            }
        }
    }

    /**
     * Same end-and-wrap rule as playHighlight, but at the end it also marks the view as ended
     * before reporting completion.
     */
    public void playTidbit(int position) {
        tidbitIndex = position;
        if (tencentContent != null && tencentContent.tidbits != null) {
            if (position == tencentContent.tidbits.size()) {
                if (playerView != null) {
                    playerView.setIsEnd(true);
                    playerView.allComplete(false,"播放结束");
                    return;
                }
            }
            tidbitIndex %= tencentContent.tidbits.size();
            if (tidbitIndex < tencentContent.tidbits.size() && playerView != null) {
                showEpisodeLoading(tencentContent.tidbits.get(tidbitIndex).title, 0);
                playerView.play(buildTidbitStruct(tencentContent, tidbitIndex));
                if(playerCallback != null) {
                    playerCallback.onEpisodeChange(tidbitIndex, 0);
                }
            }
        }
    }

    /**
     * Auth result. It is ignored unless vodCode matches the vid of the current episode, so an
     * answer for an episode the user has already left is dropped. If the view does not take it as
     * try-see data, playback starts with the struct's try-see flag, or false when videoData is
     * null.
     */
    @Override
    public void onVodchkResult(VideoDataStruct videoData, String vodCode) {
        if (tencentContent != null && tencentContent.subData != null && tencentContent.subData.size() > episodeIndex
                && TextUtils.equals(vodCode, tencentContent.subData.get(episodeIndex).vid)) {
            if (applyTrySeeData(videoData)) {
                return;
            }
            playWithTrySee(videoData != null && videoData.isTrySee());
        }
    }

    @Override
    public void tip(Context context, String msg) {

    }

    @Override
    public void onError(Context context, String msg, String errorCode) {

    }

    /**
     * Advances after an item ends. Before the last episode it always moves on. On the last one it
     * moves on only if onEpisodeChangeToEnd returns false, which then makes playEpisodeInternal
     * end or wrap. Example: 5 episodes, index 4, callback false calls playEpisode(5). Other list
     * types advance their own index, and program or unset types report completion.
     */
    public void playNext() {
        if (playType == TYPE_EPISODE) {
            if (episodeIndex < tencentContent.subData.size() - 1 || !playerCallback.onEpisodeChangeToEnd()) {
                Logger.e(TAG, "playVodNext: +1");
                playEpisode(episodeIndex + 1);
            }
        } else if (playType == TYPE_TIDBITS) {
            playTidbit(tidbitIndex + 1);
        } else if (playType == TYPE_HIGHLIGHT) {
            playHighlight(highlightIndex + 1);
        } else if (playType == TYPE_SHORT_VIDEO) {
            playShortVideo(shortVideoIndex + 1);
        } else {
            if (playerView != null) {
                playerView.allComplete(false,"播放结束");
            }
        }
    }

    /**
     * Clears the view and callback and cancels the menus' hide timers.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
        hidePopups(false);
    }

    /**
     * Reports the current episode or tidbit. Other types report null, and so does the tidbit case
     * when there is no view.
     */
    public void reportCurrentSubContent() {
        TencentSubContent subContent = null;
        if (playType == TYPE_EPISODE) {
            if (episodeIndex < tencentContent.subData.size()) {
                subContent = tencentContent.subData.get(episodeIndex);
            }
        } else if (playType == TYPE_TIDBITS) {
            if (tidbitIndex < tencentContent.tidbits.size() && playerView != null) {
                subContent = tencentContent.tidbits.get(tidbitIndex);
            }
        }
        SubContentReporter.report(subContent);
    }

    public void setIndex(int index) {
        episodeIndex = index;
        Logger.e(TAG, "setIndex: " + index);
    }

    /**
     * Tells the view manager which overlay is active: this class passes 10 when a menu opens and 0
     * after a list pick.
     */
    public void setShowingView2(int type) {
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(type);
    }


    /**
     * Saves watch state. The literal 2 equals TYPE_TIDBITS, which adds tidbit watch time. For
     * episodes with a known duration, history gets the current position, or 0 when the position is
     * at or past the duration; for example 3600000 of 3600000 saves 0. Programs are saved the same
     * way under index 0.
     */
    public void reportPlayProgress(int reason) {
        if(2 == playType) {
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("花絮"));
        }

        if (tencentContent != null && playerView != null && playType == TYPE_EPISODE) {
            if (playerView.getDuration() <= 0) {
                return;
            }
            int start = playerView.getCurrentPosition() < playerView.getDuration() ? playerView.getCurrentPosition() : 0;
            PlayHistoryReporter.getInstance().onFinish(ContentConverter.fromTencentContentEpisode(tencentContent, episodeIndex),
                    episodeIndex, start, playerView.getDuration(), reason);
            UpLogProxy.getInstance().uploadLog(15, "0," + tencentContent.seriessubId);
        }

        if(tencentProgram != null && playerView != null && playType == TYPE_PROGRAM){
            if(playerView.getDuration() > 0 && tencentProgram.data != null) {
                int start = playerView.getCurrentPosition() < playerView.getDuration() ? playerView.getCurrentPosition() : 0;
                PlayHistoryReporter.getInstance().onFinish(ContentConverter.fromTencentSubContent(tencentProgram.data, "TX-PG"),
                        0, start, playerView.getDuration(), reason);
            }
        }
    }

    /**
     * The 5000 passed as time reaches the menu only when it is first created in
     * showBottomPopupWindow.
     */
    public void showBottomPopup(boolean isFocus, boolean isLiver) {
        showBottomPopupWindow(isFocus,isLiver, 5 * 1000L);
    }

    /**
     * Opens the bottom menu and builds it on first use. The list and selected position follow
     * playType. In on-demand mode without a list nothing is shown. The time argument and all
     * listeners are applied only at creation; later calls only refresh contents and selection.
     */
    public void showBottomPopupWindow(boolean isFocus, boolean isLiver, long time) {
        Logger.e(TAG, "showBottomPopupWindow: " + episodeIndex + "," + tidbitIndex);
        setLoadingState();
        int position = 0;
        if (playType == TYPE_EPISODE) {
            currentList = tencentContent.subData;
            position = episodeIndex;
        } else if (playType == TYPE_TIDBITS) {
            currentList = tencentContent.tidbits;
            position = tidbitIndex;
        } else if (playType == TYPE_HIGHLIGHT) {
            currentList = tencentContent.highlight;
            position = highlightIndex;
        } else if (playType == TYPE_SHORT_VIDEO) {
            currentList = tencentContent.shortVideo;
            position = shortVideoIndex;
        }
        // In live mode currentList is not needed, so the list checks are skipped.
        if (!isLiver && currentList == null) {
            return;
        }

        // An index left at the list size after the end is clamped: 8 tidbits with tidbitIndex 8
        // selects item 7.
        if (!isLiver && position >= currentList.size()) {
            position = currentList.size() - 1;
        }

        if (bottomMenu == null) {
            bottomMenu = new TencentBottomMenuPopup();
            // setup receives the list and position of the first call; later lists arrive through
            // setSubContents.
            bottomMenu.setup(playerView, definitionData, currentList, position, tencentContent, time);
            bottomMenu.setOnDefinitionSelected(new DefinitionSelectListener() {
                @Override
                public void onDefinitionSelected(String definition) {
                    switchDefinition(definition);
                }
            });
            bottomMenu.setSpeedRatioListener(new SpeedRatioListener() {
                @Override
                public void onRatioSelected(SpeedRatio ratio) {
                    if(playerView != null)
                        playerView.setSpeedRatio(ratio.speedRatio);
                }
            });
            bottomMenu.setRatioListener(new PositionListener() {
                @Override
                public void onPosition(int position) {
                    if(playerView != null)
                        playerView.setXYaxis(position);
                }
            });
            // A list pick replays the chosen index of the current type. Short-video and program
            // picks only close the menu timer. The already-playing check comes first, so picking
            // the current item shows a toast instead of restarting it.
            bottomMenu.setPlayListListener(new OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    if (checkAlreadyPlaying(position)) {
                        return;
                    }

                    if (playType == TYPE_EPISODE){
                        playEpisodeInternal(position, true);
                    } else if (playType == TYPE_TIDBITS){
                        playTidbit(position);
                    } else if (playType == TYPE_HIGHLIGHT){
                        playHighlight(position);
                    }
                    bottomMenu.cancelHideTimer();
                    setShowingView2(0);
                }
            });
            bottomMenu.setLordMaticListener(new OnItemClickListener(){
                @Override
                public void onItemClick(View view, int position) {
                    // Picking the lordMatic entry that is already current shows a toast; any other
                    // pick is handed to the callback.
                    if (position == tencentContent.currentLordMatic) {
                        alreadyPlayingToast = ToastUtils.makeToastWithCallbacks(AppContext.getContext(), "正在为您播放此期视频", Toast.LENGTH_SHORT, (builder) -> {
                            builder.setToastCallback(toast -> {
                                toast.setGravity(Gravity.CENTER, 0, (int) ActivityUtils.dp2px(AppContext.getContext(), -80));
                                return null;
                            });
                            return null;
                        });
                        alreadyPlayingToast.show();

                        return;
                    }
                    if (playerCallback != null) {
                        playerCallback.onLordMaticChange(position);
                    }
                    bottomMenu.cancelHideTimer();
                    setShowingView2(0);
                }
            });
            bottomMenu.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    if(playerView != null)
                        playerView.setYgHintView();
                }
            });
            // When the player becomes ready on an episode that has a head time, it seeks past the
            // head only if still playing inside it. headTime is in seconds and the position in
            // milliseconds: headTime 90 at position 30000 seeks to 90000.
            bottomMenu.setSkipListener(new PlayerStateListener(){
                @Override
                public void onStateChanged(boolean ready) {
                    if(ready && headTime != 0 && playType == TYPE_EPISODE){
                        if(playerView != null && playerView.isPlaying() && headTime * 1000 > playerView.getCurrentPosition()){
                            playerView.seekTo(headTime * 1000);
                            ToastUtils.makeToast(AppContext.getContext(),
                                    "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

            // Switches the live viewpoint by storing the picked index on liveInfo and restarting
            // live playback with the view's live listener.
            bottomMenu.setMultiViewListener(new OnItemClickListener(){

                @Override
                public void onItemClick(View view, int index) {
                    if (playerView == null || playerView.getDefaultConfig() == null || playerView
                            .getDefaultConfig().liveInfo == null) {
                        return;
                    }
                    LiveInfo liveInfo = playerView.getDefaultConfig().liveInfo;
                    liveInfo.multiplePerspectivesIndex = index;
                    playerView.playPayLive(liveInfo, playerView.getmLiveListener());
                }
            });

        }


        // Recorded here so later definition picks in switchDefinition take the live branch.
        liveMode = isLiver;
        if (liveMode) {
            LiveInfo liveInfo = null;
            if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                liveInfo = playerView.getDefaultConfig().liveInfo;
            }
            // Without liveInfo, the definition row is shown and focus follows isFocus; otherwise
            // both also depend on tencentSource().
            boolean hasLocalLive = true;
            if (liveInfo != null) {
                hasLocalLive = liveInfo.tencentSource();
            }
            bottomMenu.setLiveInfo(liveInfo);
            bottomMenu.setLiveMode(isLiver);
            bottomMenu.setDefinitionVisible(hasLocalLive);
            bottomMenu.showWithFocus(hasLocalLive && isFocus);
        } else {
            // Speed choice is offered unless system config disables it or the content's typeName
            // occurs in the filter string from BootGuide. contains is a substring test, so a
            // typeName that is part of a longer entry also matches.
            String speedFilter = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
            boolean speedRatioEnabled = (!SystemConfig.getDmlCenter().isSpeedDisabled());

            if (speedRatioEnabled && !TextUtils.isEmpty(speedFilter) && !TextUtils.isEmpty(tencentContent.typeName) && speedFilter.contains(tencentContent.typeName)) {
                speedRatioEnabled = false;
            }
            bottomMenu.setLiveMode(isLiver);
            bottomMenu.setSubContents(currentList);
            bottomMenu.setLordMaticList(tencentContent.lordMatic);
            bottomMenu.selectLordMatic(tencentContent.currentLordMatic, false);
            bottomMenu.selectPlayListItem(position, !isFocus);
            bottomMenu.setPlayListSelectedPosition(getVipLevel());
            // Tidbits show no corner badges.
            bottomMenu.setPlayListItemsEnabled(playType == TYPE_TIDBITS);
            bottomMenu.setSpeedRatioVisible(speedRatioEnabled);
            bottomMenu.showWithFocus(isFocus);
        }
        setShowingView2(10);
    }

    /**
     * Creates the left popup once, showing it and wiring its definition and picture-position
     * listeners; every call then marks a menu as showing.
     */
    public void showLeftPopup() {
        setLoadingState();
        if (leftPopup == null) {
            leftPopup = new TencentLeftMenuPopupWindow();
            leftPopup.show(AppContext.getContext(), playerView, definitionData);
            leftPopup.setListener(new DefinitionSelectListener() {
                @Override
                public void onDefinitionSelected(String definition) {
                    switchDefinition(definition);
                }
            });
            leftPopup.setCallback(new PositionListener() {
                @Override
                public void onPosition(int position) {
                    if(playerView != null)
                        playerView.setXYaxis(position);
                }
            });
        }
        leftPopup.release();
        setShowingView2(10);
    }

    /**
     * Jumps only to in-range indexes, so nextEpisode at the last item and previousEpisode at the
     * first do nothing, unlike playNext, which can end or wrap.
     */
    public void seekEpisode(int index) {
        if (playType == TYPE_EPISODE) {
            if (tencentContent == null || tencentContent.subData == null) {
                return;
            }
            if (index >= 0 && index < tencentContent.subData.size()) {
                playEpisode(index);
            }
        } else if (playType == TYPE_TIDBITS) {
            if (tencentContent == null || tencentContent.tidbits == null) {
                return;
            }
            if (index >= 0 && index < tencentContent.tidbits.size()) {
                playTidbit(index);
            }
        }
    }

    public VideoDataStruct buildHighlightStruct(TencentContent content, int index) {
        List<TencentSubContent> list = content.highlight;
        return buildVideoStruct(content, list.get(index));
    }

    public void nextEpisode() {
        if (playType == TYPE_EPISODE) {
            seekEpisode(episodeIndex + 1);
        } else if (playType == TYPE_TIDBITS) {
            seekEpisode(tidbitIndex + 1);
        }
    }

    public VideoDataStruct buildTidbitStruct(TencentContent content, int index) {
        return buildVideoStruct(content, content.tidbits.get(index));
    }

    public void previousEpisode() {
        if (playType == TYPE_EPISODE) {
            seekEpisode(episodeIndex - 1);
        } else if (playType == TYPE_TIDBITS) {
            seekEpisode(tidbitIndex - 1);
        }
    }

    /**
     * Episodes also carry the resume position given as historyPosition.
     */
    public VideoDataStruct buildSubDataStruct(TencentContent content, int index, int historyPosition) {
        VideoDataStruct videoDataStruct = buildVideoStruct(content, content.subData.get(index));
        videoDataStruct.setHistoryPosition(historyPosition);
        return videoDataStruct;
    }


    /**
     * Reports ad metadata, then fills the struct. For 'TX-CG', 'TX-TV' and 'TC' the cid is the
     * item's coverList when present, else the content's coverId; other types use coverId. Try-see
     * is on when tryTimeSecond is set and not '0'. Head and tail times are parsed from text, and a
     * non-numeric headTime skips the tail time too through the catch.
     */
    public VideoDataStruct buildVideoStruct(TencentContent content, TencentSubContent subContent) {
        reportAdInfo(content, subContent);
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setTencentContent(content);
        videoDataStruct.setTencentSubContent(subContent);
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(1);
        videoDataStruct.setTencentVid(subContent != null ? subContent.vid : "");
        try {
            if (content != null) {
                if("TX-CG".equals(content.contentType) || "TX-TV".equals(content.contentType) || "TC".equals(content.contentType) ){
                    videoDataStruct.setTencentCid(subContent != null && !TextUtils.isEmpty(subContent.coverList) ? subContent.coverList : content.coverId);
                }else{
                    videoDataStruct.setTencentCid(content.coverId);
                }

            }
            videoDataStruct.setTrySee(subContent != null
                    && !TextUtils.isEmpty(subContent.tryTimeSecond)
                    && !TextUtils.equals(subContent.tryTimeSecond, "0")
            );
            if (subContent != null
                    && !TextUtils.isEmpty(subContent.headTime)) {
                int headTime = Integer.parseInt(subContent.headTime);
                videoDataStruct.setHeadTime(headTime);
            }
            if (subContent != null
                    && !TextUtils.isEmpty(subContent.tailTime)) {
                int tailTime = Integer.parseInt(subContent.tailTime);
                videoDataStruct.setTailTime(tailTime);
            }
        } catch (Exception ignore) {

        }
        return videoDataStruct;
    }

    /**
     * Returns true when the key is consumed. Keys pass through while an ad plays or a purchase is
     * pending. An open bottom menu decides for itself, and an open left popup always consumes.
     * Otherwise only key-up of MENU, UP and DOWN is handled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        Logger.d(TAG, "dispatchKeyEvent " + event);
        if(playerView != null && (playerView.isADPlaying() || playerView.getNeedGoToBuy())) {
            return false;
        }
        if (bottomMenu != null && bottomMenu.isShowing()) {
            return bottomMenu.onUserKeyEvent(event);
        } else if (leftPopup != null && leftPopup.isShowing()) {
            leftPopup.onUserKeyEvent(event);
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU: {
                    // When system config turns the menu key off, the key is passed on.
                    if((!SystemConfig.getDmlCenter().isMenuKeyEnabled())) {
                        return false;
                    }
                    // Live: with no definitions the key is swallowed, with a toast when several
                    // viewpoints exist. A live whose tencentSource() is false and that has at most
                    // one viewpoint also swallows it.
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        boolean focusable = true;
                        if(definitionData == null || !definitionData.hasDefinitions()) {
                           if(playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                               List<LiveUrls> multiplePerspectivesList = playerView.getDefaultConfig().liveInfo.multiplePerspectivesList;
                               if(multiplePerspectivesList != null && multiplePerspectivesList.size() > 1) {
                                   ToastUtils.makeToast(playerView.getContext(),"暂无更多功能", Toast.LENGTH_SHORT).show();
                               }
                            }
                            return true;
                        }
                        if(playerView.getDefaultConfig() != null
                                && playerView.getDefaultConfig().liveInfo != null
                                && !playerView.getDefaultConfig().liveInfo.tencentSource()) {
                            List<LiveUrls> multiplePerspectivesList = playerView.getDefaultConfig().liveInfo.multiplePerspectivesList;
                            if(multiplePerspectivesList == null || multiplePerspectivesList.size() <= 1) {
                                focusable = false;
                            }
                        }
                        if(focusable) {
                            showBottomPopup(true, true);
                        } else {
                            return true;
                        }
                    } else {
                        // On demand, only episodes, tidbits and highlights open the menu with
                        // focus; the key is consumed in every case.
                        if (playType == TYPE_EPISODE || playType == TYPE_TIDBITS || playType == TYPE_HIGHLIGHT) {
                            if(bottomMenu == null || !bottomMenu.isShowing())
                                showBottomPopup(true, false);
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Channel-zone content swallows up and down without opening anything.
                    if(tencentContent != null  && TextUtils.equals("OPEN_CCTVZONE_CHANNEL", tencentContent.actionType)) {
                        return true;
                    }
                    // A live that is not isTcLiving opens the menu without focus only when
                    // definitions exist and tencentSource() is true, or when there are several
                    // viewpoints.
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving() && !NewTVLauncherPlayerViewManager.getInstance().isTcLiving()) {
                        boolean isTencentSource = false;
                        boolean hasMultiple = false;
                        if(playerView != null &&
                                playerView.getDefaultConfig() != null &&
                                playerView.getDefaultConfig().liveInfo != null) {
                            LiveInfo liveInfo = playerView.getDefaultConfig().liveInfo;
                            isTencentSource = liveInfo.tencentSource();
                            List<LiveUrls> multiplePerspectivesList = liveInfo.multiplePerspectivesList;
                            if(multiplePerspectivesList != null && multiplePerspectivesList.size() > 1) {
                                hasMultiple = true;
                            }
                        }
                        if((definitionData != null && definitionData.hasDefinitions() && isTencentSource) || hasMultiple) {
                            showBottomPopup(false, true);
                        } else {
                            return true;
                        }
                    } else if (!NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        // On demand the menu opens without focus for the same three types as the
                        // menu key, and only if it is not already showing.
                        if (playType == TYPE_EPISODE || playType == TYPE_TIDBITS || playType == TYPE_HIGHLIGHT) {
                            if(bottomMenu == null || !bottomMenu.isShowing()) {
                                showBottomPopup(false, false);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Short videos and an unset playType return null here.
     */
    public TencentSubContent getCurrentSubContent() {
        if (playType == TYPE_EPISODE) {
            return getSubDataItem();
        } else if (playType == TYPE_TIDBITS) {
            return getTidbitItem();
        } else if (playType == TYPE_PROGRAM) {
            return tencentProgram != null ? tencentProgram.data : null;
        } else if (playType == TYPE_HIGHLIGHT) {
            return getHighlightItem();
        }
        return null;
    }

    /**
     * Returns '1' when vipFlag or drm of the current episode or program is non-empty and not '0',
     * else '0'; tidbits and other types always give '0'. && binds tighter than ||, so each field
     * is tested separately: vipFlag '0' with drm '2' gives '1'.
     */
    public String getVipFlag() {
        String vipFlag = "";
        String drm = "";
        if (playType == TYPE_EPISODE) {
            TencentSubContent subContent1 = getCurrentSubContent();
            vipFlag = subContent1 != null ? subContent1.vipFlag : "";
            drm = subContent1 != null ? subContent1.drm : "";
        } else if (playType == TYPE_PROGRAM) {
            vipFlag = tencentProgram != null && tencentProgram.data != null ? tencentProgram.data.vipFlag : "";
            drm = tencentProgram != null && tencentProgram.data != null ? tencentProgram.data.drm : "";
        }
        if (!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag) || (!TextUtils.isEmpty(drm) && !"0".equals(drm))) {
            vipFlag = "1";
        } else {
            vipFlag = "0";
        }
        return vipFlag;
    }

    public TencentContent getTencentContent() {
        return tencentContent;
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
