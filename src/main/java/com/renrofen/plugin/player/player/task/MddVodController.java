/*
 * Drives playback of a MaiduiduiContent series in a NewTVLauncherPlayerView. start records the
 * content, episode index, try-see flag and history position, shows the loading screen and plays
 * the episode through a VideoDataStruct from buildStruct. playEpisode and playNext change
 * episodes: they save history for the outgoing one, wrap or finish at the end of the list, and
 * notify playerCallback. Building a struct also pushes the episode's metadata into the
 * AdRemoteImpl singleton for ad reporting. A VIP status, refreshed asynchronously, and the
 * definition list in definitionData decide whether a definition switch is applied or opens the pay
 * flow.
 */
package com.renrofen.plugin.player.player.task;

import com.renrofen.util.ActivityUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renrofen.AppContext;
import com.renrofen.ContentConverter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.PlayHistoryReporter;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity;
import com.renrofen.plugin.usercenter.view.PayDialogHelper;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MddVodController implements Observer {
    private static final String TAG = "MddVod";
    public static final String DEFINITION_KEY = "definition";
    public static final String TEMP_DEFINITION_KEY = "tempDefinition";
    public static final String PROPORTION_KEY = "proportion";
    /**
     * playerView对象
     */
    public NewTVLauncherPlayerView playerView;
    public MaiduiduiContent vodContent;
    /**
     * Filled only by showBottomPopup; switchDefinition reads it for the ids passed to the pay
     * dialog.
     */
    List<MaiduiduiSubContent> episodes = null;
    /**
     * Position of the current episode in vodContent.subData; saveHistory and the episode methods
     * all read it.
     */
    public int index;
    public int startPosition;
    public PlayerCallback playerCallback;
    /**
     * Set from start's definitionVisibility argument; in playEpisode it lets the index wrap past
     * the last episode instead of ending playback.
     */
    public boolean trySee;
    public DefinitionData definitionData;
    private boolean isVip;
    private ToastUtils.ToastHandle toast;
    /**
     * Copied from the struct built most recently in playWithTrySee.
     */
    private int headTime;

    public MddVodController(NewTVLauncherPlayerView playerView, DefinitionData definitionData) {
        this.playerView = playerView;
        this.definitionData = definitionData;
        // definitionData must be non-null, since the controller registers itself as an observer
        // right away.
        definitionData.addObserver(this);
    }

    private void reportSubContent(MaiduiduiSubContent content) {
        if (content == null) return;
        //用于广告上报
        try {
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            // Unlike reportContent, the series sub id is cleared because only the sub content is
            // known here.
            adRemote.setSeriesSubId("", true);
            adRemote.setProgramId(content.programId);
            adRemote.setDuration(content.duration);
            adRemote.setVideoType(content.typeName);
            adRemote.setVideoClass(content.subType);
            adRemote.setSource("2");
            adRemote.setTag(content.tag);
            adRemote.setPName(content.title);
            adRemote.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVip(boolean vip) {

        isVip = vip;
    }

    private boolean applyTrySee(VideoDataStruct struct) {
        return playerView != null &&
                playerView.setTrySeeData(struct);
    }

    private void showLoading(String title, int historyPosition) {
        // Resets and hides before writing the title, history position and hints, so the loading
        // screen starts from a cleared state.
        clear();
        hide(false);
        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(title, historyPosition);
        playerView.setSeekBarProgramName(title);
        playerView.setImageHint(com.renrofen.sport.R.drawable.tencent_seekbar_menu2);
        playerView.setLoadingHint("按【上下】键选集,按【菜单】键选择清晰度和设置");
    }

    private void switchDefinition(String definition) {
        String cid = "";
        String pid = "";

        // cid and pid stay empty strings until showBottomPopup has filled episodes.
        if (episodes != null && episodes.get(index) != null) {
            cid = episodes.get(index).programId;
            pid = episodes.get(index).title;
        }
        // The switch is applied directly for a VIP user or a definition not marked VIP. Otherwise
        // the definition is saved under TEMP_DEFINITION_KEY and the member center and pay dialog
        // open. isVip reflects only the last completed refreshVipStatus.
        if (isVip || !isVipDefinition(definition)) {
            if (playerView != null) {
                playerView.setDataSource(definition);
                ToastUtils.makeToast(playerView.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        } else if (playerView != null) {

            LoginInterceptor.Companion.launchTarget(MemberCenterActivity.class.getName(), null);
            CacheManager.getConfig().put(TEMP_DEFINITION_KEY, definition);
            PayDialogHelper.showPayDialog(playerView.getContext(), "付费", cid, pid, "播放器-清晰度", "播放器");
        }
    }

    private boolean showAlreadyPlayingToast(int index) {
        // Any earlier toast is cancelled first, so repeated presses do not stack toasts.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Returns true only when the chosen index is already playing; that toast is centred and
        // moved 80dp up.
        if (this.index == index) {
            toast = ToastUtils.makeToastWithCallbacks(AppContext.getContext(), "正在为您播放该视频", Toast.LENGTH_SHORT, warp -> {
                warp.setToastCallback(handle -> {
                    if (handle != null)
                        handle.setGravity(Gravity.CENTER, 0, (int) ActivityUtils.dp2px(AppContext.getContext(), -80));
                    return null;
                });
                return null;
            });
            toast.show();
            return true;
        }
        return false;
    }

    private MaiduiduiSubContent currentSubContent() {
        // Returns null when the content or its list is missing or index is past the end, e.g.
        // three episodes and index 3.
        if (vodContent == null || vodContent.subData == null || vodContent.subData.size() <= index) {
            return null;
        }
        return vodContent.subData.get(index);
    }

    private void refreshVipStatus() {
        String token = CacheManager.getUserStore().getToken();
        // Without a token the user is treated as non-VIP and no request is made.
        if (TextUtils.isEmpty(token)) {
            setVip(false);
            return;
        }
        CmsRequests.getMaiduiduiVipDetails("Bearer " + token, true, new CmsResultCallback() {
            @Override
            public void onCmsError(long errorKey, String errorMsg, String method) {
                setVip(false);
            }

            @Override
            public void onCmsResult(String jsonstring, long l) {
                Logger.error(TAG, "onCmsResult: " + jsonstring);
                MaiduiduiVipDetailWrapper wrapper = JsonUtils.fromJsonType(jsonstring, new TypeToken<MaiduiduiVipDetailWrapper>() {
                }.getType());
                // The user is VIP only when errorCode is 0 and at least one detail exists; the
                // first detail's expire flag decides, and every other outcome sets false.
                if (wrapper != null && wrapper.getErrorCode() == 0) {
                    List<MaiduiduiVipDetail> details = wrapper.getResponse();
                    if (details != null && details.size() > 0) {
                        MaiduiduiVipDetail detail = details.get(0);
                        setVip(detail.getExpireFlag());
                    } else {
                        setVip(false);
                    }
                } else {
                    setVip(false);
                }
            }
        });
    }

    private int payStatusValue() {

        // An empty value or "8" gives 0, and "3" gives 3; any other value must be numeric, since
        // Integer.parseInt throws otherwise.
        return TextUtils.isEmpty(vodContent.getPayStatus()) || "8".equals(vodContent.getPayStatus()) ? 0 : Integer.parseInt(vodContent.getPayStatus());
    }

    private boolean isVipDefinition(String definition) {
        if (definitionData == null) {
            return false;
        }
        boolean isVip = false;
        // The first entry whose defn matches decides; a definition absent from the list counts as
        // non-VIP.
        for (KttvNetVideoInfo.DefnInfo info : definitionData.getVideoInfo().getDefinitionList()) {
            if (TextUtils.equals(definition, info.getDefn())) {
                isVip = info.isVip() == 1;
                break;
            }
        }
        return isVip;
    }

    private void playCurrent() {
        // Always plays with try-see off, whatever the trySee field holds.
        playWithTrySee(false);
    }

    private void playWithTrySee(boolean trySee) {
        if (playerView != null) {
            // buildStruct requires index to be inside subData; start checks this before calling
            // here.
            VideoDataStruct struct = buildStruct(vodContent, index, startPosition);
            headTime = struct.getHeadTime();
            struct.setMaiduiduiContent(vodContent);
            // Overrides the try-see flag that buildVideoDataStruct derived from tryTimeSecond.
            struct.setTrySee(trySee);
            playerView.play(struct);
        }
    }

    private void saveDefinition(KttvNetVideoInfo definitionData) {
        if (definitionData == null || definitionData.getCurDefinition() == null) {
            return;
        }
        // Remembers the current definition under DEFINITION_KEY; nothing is stored when the info
        // or its current definition is missing.
        CacheManager.getConfig().put(DEFINITION_KEY, definitionData.getCurDefinition().getDefn());
    }

    private void reportContent(MaiduiduiContent content, MaiduiduiSubContent subContent) {
        if (content == null || subContent == null) return;
        //用于广告上报
        try {
            AdRemoteImpl adRemote = AdRemoteImpl.getInstance();
            // Combines the series id and title of the whole content with the episode's own program
            // id, duration and tag.
            adRemote.setSeriesSubId(content.seriessubId, true);
            adRemote.setProgramId(subContent.programId);
            adRemote.setDuration(subContent.duration);
            adRemote.setVideoType(content.typeName);
            adRemote.setVideoClass(content.subType);
            adRemote.setSource("2");
            adRemote.setTag(subContent.tag);
            adRemote.setPName(content.title);
            adRemote.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIndex(int index) {
        this.index = index;
        Logger.error(TAG, "setIndex: " + index);
    }

    public void showView(int type) {
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(type);
    }

    public void showBottomPopup(boolean hideClarity) {
        Logger.error(TAG, "showBottomPopupWindow: " + index);
        refreshVipStatus();
        // Refreshes episodes from the content each time the popup opens.
        this.episodes = vodContent.subData;
        final int episodeIndex = this.index;
        if (episodes == null) return;
        // Clamped to the list size, e.g. index 7 with five episodes gives 5.
        final int start = episodeIndex >= episodes.size() ? episodes.size() : episodeIndex;
        String arguments = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
        boolean hasDmlSystemConfig = (!SystemConfig.getDmlCenter().isSpeedDisabled());
        Logger.debug(TAG, "======是否显示倍速控制===终端参数==" + arguments + "==节目一级分类==" + vodContent.typeName + "==机型库是否支持==" + hasDmlSystemConfig);
        //机型库支持且终端参数包含该分类时不显示倍速控制，否则取机型库结果
        boolean showSpeedControl = hasDmlSystemConfig && !TextUtils.isEmpty(arguments)
                && !TextUtils.isEmpty(vodContent.typeName) && arguments.contains(vodContent.typeName)
                ? false : hasDmlSystemConfig;
        Logger.debug(TAG, "======是否显示倍速控制===最后结果==" + showSpeedControl);
        showView(10);
    }

    public void saveHistory(int playFinishCause) {
        if (vodContent == null || playerView == null) return;
        // History is skipped while the duration is unknown or zero.
        if (playerView.getDuration() <= 0) return;
        // A position at or beyond the duration is saved as 0, e.g. 1000 of 1000 becomes 0, so a
        // finished episode resumes from its start.
        int pos = playerView.getCurrentPosition() < playerView.getDuration() ? playerView.getCurrentPosition() : 0;
        PlayHistoryReporter.getInstance().onFinish(ContentConverter.fromMaiduiduiContentAt(vodContent, index), index, pos,
                playerView.getDuration(), playFinishCause);
    }

    @SuppressWarnings("ConstantConditions")
    public VideoDataStruct buildStruct(MaiduiduiContent contentData, int index, int historyPosition) {
        // index must be inside contentData.subData; no bounds check happens here.
        VideoDataStruct data = buildVideoDataStruct(contentData, contentData.subData.get(index));
        data.setHistoryPosition(historyPosition);
        return data;
    }

    public VideoDataStruct buildVideoDataStruct(MaiduiduiContent content, MaiduiduiSubContent subContent) {
        // Ad reporting runs before the struct is built, so the ad singleton always describes the
        // last built episode.
        reportContent(content, subContent);
        VideoDataStruct data = new VideoDataStruct();
        data.setMaiduiduiContent(content);
        data.setMaiduiduiSubContent(subContent);
        data.setPlayType(0);
        data.setDataSource(5);
        data.setMddVideoId(subContent.uuid);
        data.setMddEpisodeNo(content.uuid);
        // Try-see is on when tryTimeSecond is non-empty and not "0", e.g. "300" gives true and "0"
        // gives false.
        data.setTrySee(!TextUtils.isEmpty(subContent.tryTimeSecond) && !TextUtils.equals(subContent.tryTimeSecond, "0"));

        // Both parses share one try block, so a non-numeric headTime also skips tailTime and
        // leaves the struct's own defaults.
        try {
            if (!TextUtils.isEmpty(subContent.headTime)) {
                data.setHeadTime(Integer.parseInt(subContent.headTime));
            }

            if (!TextUtils.isEmpty(subContent.tailTime)) {
                data.setTailTime(Integer.parseInt(subContent.tailTime));
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Logger.debug(TAG, "dispatchKeyEvent " + keyEvent);
        // Both branches return false, so this controller never consumes key events.
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }
        return false;
    }

    public MaiduiduiContent getContent() {
        return vodContent;
    }

    public MaiduiduiSubContent getCurrentEpisode() {
        return currentSubContent();
    }

    public void hide(boolean hideControlPanel) {
        Logger.debug(TAG, "gone() ");
    }

    private void clear() {
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    public boolean isCurrentTrailer() {
        MaiduiduiSubContent maiduiduiSubContent = getCurrentEpisode();
        if (maiduiduiSubContent != null) {
            return maiduiduiSubContent.isShowTrailer;
        }
        return false;
    }

    public void playEpisode(int index) {
        // History for the outgoing episode is saved with cause 4 before the index changes, because
        // saveHistory reads this.index.
        saveHistory(4);

        setIndex(index);

        // With five episodes and try-see off, index 5 ends playback; with try-see on it wraps.
        if (!trySee && this.index == vodContent.subData.size()) {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
                return;
            }
        }

        // Wraps the index, e.g. 5 of five episodes becomes 0 and 7 becomes 2.
        setIndex(this.index % vodContent.subData.size());
        if (this.index < vodContent.subData.size()) {
            // A new episode starts at 0, and the callback hears of the change before the view
            // starts playing.
            startPosition = 0;
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(this.index, 0);
            }
            if (playerView != null) {
                playerView.playMaiduiduiVideo(vodContent, this.index, 0, trySee, playerCallback);
            }
        }
    }

    public void start(MaiduiduiContent content,
                      int index,
                      int historyPosition,
                      boolean definitionVisibility,
                      PlayerCallback callback) {
        vodContent = content;
        // All fields are assigned before validation, so invalid input still replaces the previous
        // content and index.
        setIndex(index);
        playerCallback = callback;
        trySee = definitionVisibility;
        startPosition = historyPosition;
        if (content == null || content.subData == null || content.subData.size() <= index) {
            return;
        }

        showLoading(content.subData.get(index).title, historyPosition);
        Logger.error(TAG, "直接起播");
        playCurrent();
    }

    public MaiduiduiContent getMaiduiduiContent() {
        return vodContent;
    }

    public void playNext() {
        // With five episodes, index 3 plays episode 4, while index 4 ends playback instead of
        // wrapping.
        if (index < vodContent.subData.size() - 1) {
            Logger.error(TAG, "playVodNext: +1");
            playEpisode(index + 1);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    public void release() {
        // After release the view and callback are null, so the view-guarded paths skip player
        // work.
        playerView = null;
        playerCallback = null;
        hide(false);
    }
}
