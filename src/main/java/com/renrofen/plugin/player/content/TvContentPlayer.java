/*
 * Plays one content item chosen by the base factory's content id. prepare asks the presenter for
 * the content, and onContentResult picks the starting episode from the focus id. The TX-CG, TX-TV
 * and TC types then go through TencentManager initialization and a TencentContent built from the
 * result, and every other type goes to on-demand playback. Before either kind of playback, a
 * second fetch by the live id is made when the id is set, the content's LiveInfo reports live time
 * and no live failure has happened; the first live URL of that fetch is then played instead. Live
 * errors set liveError and re-enter playContent, which onComplete also calls, so playback falls
 * back to the on-demand stream.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.TencentManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 普通视频播放 (TC、TX-CG、TX-TV 走腾讯播放) */
public class TvContentPlayer extends BaseContentFactory implements ContentContract.View, LiveListener {

    private static final String TAG14 = "TvContentFactory";
    /**
     * Serves both the main fetch, which reports back to this object, and the live-id fetch, which
     * uses its own anonymous View.
     */
    private ContentContract.ContentPresenter presenter;
    /**
     * Set in onContentResult for the three TencentContent types and read by playContent to choose
     * the path; nothing here clears it.
     */
    private boolean isTencent = false;
    /**
     * Latest content result; getLiveId and createLiveInfo read it, so until onContentResult stores
     * it they give an empty id and null.
     */
    private Content content = null;
    /**
     * Set when live playback or the live content fetch fails and never reset here, so after one
     * live failure every replay goes
     * straight to the on-demand stream.
     */
    private boolean liveError = false;

    public TvContentPlayer(Context context, Intent intent, PlayerInfo info, ViewGroup frameLayout) {
        super(context, intent, info, frameLayout);
        this.presenter = new ContentContract.ContentPresenter(context, this);
    }

    /**
     * Gives an empty string rather than null before content arrives, which is why callers test it
     * with TextUtils.isEmpty.
     */
    @Nullable
    private String getLiveId() {
        if (content == null) {
            return "";
        }
        return content.getLvID();
    }

    /**
     * Builds a fresh LiveInfo from the stored content on every call, so setters on one copy never
     * reach the next play attempt.
     */
    @Nullable
    private LiveInfo createLiveInfo() {
        if (content == null) {
            return null;
        }
        return new LiveInfo(content);
    }

    /**
     * Receives the live-id fetch result. A null result counts as a live failure and falls back to
     * playContent. Otherwise the LiveInfo is filled from the live content and passed to playLive
     * with this as listener, so playback errors arrive in onLiveError.
     */
    private void playLiveContent(LiveInfo info, Content content) {
        if (content == null) {
            liveError = true;
            playContent();
            return;
        }

        // The fetch is asynchronous, so the player may have been released while it was in flight.
        if (isReleased()) {
            return;
        }

        List<LiveUrls> liveUrls = content.getLiveUrls();
        // Only the first entry of the live URL list is used; with a null or empty list the live
        // URL is set to an empty string.
        String streamUrl = "";
        if (liveUrls != null && liveUrls.size() > 0) {
            info.setLiveUrls(liveUrls.get(0));
            streamUrl = liveUrls.get(0).url;
        }
        info.setLiveUrl(streamUrl);

        info.setContentUUID(content.getContentUUID());
        info.setContentId(content.getContentID());
        info.setAlwaysPlay(true);

        info.setTitle(content.getTitle());
        // The live content's id and title double as the channel id and name.
        info.setLvChannelId(content.getContentID());
        info.setLvChannelName(content.getTitle());

        NewTVLauncherPlayerViewManager.getInstance().playLive(info, this);
    }

    private void loadLiveContent(LiveInfo info, String leId) {
        // An empty live id skips the fetch and plays normally, and liveError stays false in this
        // case.
        if (TextUtils.isEmpty(leId)) {
            playContent();
            return;
        }

        // A separate View is used so the live result does not re-enter onContentResult and
        // overwrite the stored content.
        presenter.getContent(leId, false, new ContentContract.View() {

            @Override
            public void onContentResult(@NotNull String key, @Nullable Content content) {
                playLiveContent(info, content);
            }

            @Override
            public void onSubContentResult(@NotNull String key, @Nullable ArrayList<SubContent> data) {
                /* NONE */
            }

            @Override
            public void onError(@Nullable Context context, @Nullable String code, @Nullable String msg) {
                // A failed live fetch is handled like a live playback error, so the retry plays
                // the on-demand content.
                liveError = true;
                playContent();
            }
        });
    }


    /**
     * Either plays the ordinary video from playIndex and position, or tags the LiveInfo with this
     * content's series id, title and type before fetching the live stream.
     */
    private void playTencentContent(TencentContent content) {
        if (content == null) {
            return;
        }

        LiveInfo liveInfo = createLiveInfo();
        String leId = getLiveId();

        // Any one of these four conditions selects the ordinary video; for example, once
        // onLiveError has set liveError, every later call lands here even during live time.
        if (liveInfo == null || !liveInfo.isLiveTime() || TextUtils.isEmpty(leId) || liveError) {
            NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, playIndex, position, false, this);
            return;
        }

        liveInfo.setSubstanceId(content.seriessubId);
        liveInfo.setSubstanceName(content.title);
        liveInfo.setContentType(content.contentType);

        loadLiveContent(liveInfo, leId);
    }

    private void playVodContent(Content content) {
        if (content == null) {
            return;
        }

        LiveInfo liveInfo = createLiveInfo();
        String leId = getLiveId();

        // Same four checks as the TencentContent path, but the fallback is playVod with the stored
        // Content.
        if (liveInfo == null || !liveInfo.isLiveTime() || TextUtils.isEmpty(leId) || liveError) {
            NewTVLauncherPlayerViewManager.getInstance().playVod(getContext(), this.content, playIndex, position);
            return;
        }

        liveInfo.setSubstanceId(content.getContentID());
        liveInfo.setSubstanceName(content.getTitle());
        liveInfo.setContentType(content.getContentType());

        loadLiveContent(liveInfo, leId);
    }

    /**
     * Shared re-entry point for onComplete, live failures and empty live ids. Before
     * onContentResult has stored content, both branches return at their null checks.
     */
    private void playContent() {

        if (isReleased()) {
            return;
        }

        if (isTencent) {
            playTencentContent(tencentContent);
        } else {
            playVodContent(content);
        }
    }

    /**
     * Starts the flow; the result arrives later through onContentResult or onError on this object.
     */
    @Override
    public void prepare() {
        String contentId = getContentId();
        presenter.getContent(contentId, true);
    }

    /**
     * When playback ends, the routing runs again, so a replay can switch between live and
     * on-demand depending on live time and liveError.
     */
    @Override
    public void onComplete() {
        playContent();
    }

    /**
     * Built in onContentResult for the three TencentContent types; stays null for every other
     * type.
     */
    private TencentContent tencentContent = null;

    @Override
    public void onContentResult(@NotNull String key, @Nullable Content data) {
        // A null result is dropped without reporting an error.
        if (data == null) {
            return;
        }

        if (isReleased()) {
            return;
        }

        String focusID = getFocusId();

        // These three content types take the TencentContent path; matching is exact, so any other
        // spelling goes to on-demand playback.
        if (TextUtils.equals(data.getContentType(), "TX-CG") || TextUtils.equals(data.getContentType(), "TX-TV") || TextUtils.equals(data.getContentType(), "TC")) {
            tencentContent = new TencentContent();
            // The episode list comes from the sub JSON. If it does not parse, no list is copied
            // and playIndex keeps its earlier value.
            TencentSubList sublist = JsonUtils.fromJson(data.getSubJson(), TencentSubList.class);
            if (sublist != null) {
                tencentContent.subData = sublist.data;
                for (TencentSubContent subData : tencentContent.subData) {
                    // Episodes match the focus id by programId; with no match playIndex is left
                    // unchanged.
                    if (TextUtils.equals(subData.programId, focusID)) {
                        playIndex = tencentContent.subData.indexOf(subData);
                    }
                }
            }
            tencentContent.contentType = data.getContentType();
            tencentContent.seriessubId = data.getContentID();
            tencentContent.coverId = data.getContentUUID();
            tencentContent.title = data.getTitle();
            tencentContent.description = data.getDescription();
            tencentContent.director = data.getDirector();
            tencentContent.newPicHz = data.getHImage();
            tencentContent.newPicVt = data.getVImage();
            tencentContent.typeName = data.getVideoType();
            tencentContent.subType = data.getVideoClass();
            tencentContent.tag = data.getTags();
            isTencent = true;
        } else if (!TextUtils.isEmpty(focusID) && data.getData() != null && data.getData().size() > 0) {
            for (SubContent subData : data.getData()) {
                if (TextUtils.equals(subData.getContentID(), focusID)) {
                    playIndex = data.getData().indexOf(subData);
                }
            }
        }

        // Stored before playback starts because getLiveId and createLiveInfo read this field.
        this.content = data;

        if (isTencent) {
            // TencentContent playback starts only from the load-complete callback of
            // TencentManager.
            TencentManager.getInstance().initTencent(getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    playTencentContent(tencentContent);
                }

                @Override
                public void onLoadFailed() {

                }
            });
        } else {
            playVodContent(data);
        }
    }

    @Override
    public void onSubContentResult(@NotNull String key, @Nullable ArrayList<SubContent> data) {
    }

    @Override
    public void onError(@Nullable Context context, @Nullable String errorCode, @Nullable String msg) {
        // Only failures of the main fetch reach here; live-fetch failures are handled by the
        // anonymous View.
        reportError(errorCode, msg);
    }

    @Override
    public void onLiveError(String code, String message) {
        /* 直播出错直接播放点播流 */
        Logger.e(TAG14, "onLiveError code=" + code + " desc=" + message);
        // Setting the flag before playContent makes the checks in both play methods pick the
        // on-demand call.
        liveError= true;
        playContent();
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return false;
    }

    @Override
    public void onTimeChange(String key, String data) {
        /* NONE */
    }

}
