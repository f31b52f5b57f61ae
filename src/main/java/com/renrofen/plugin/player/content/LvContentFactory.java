/*
 * Plays a live channel: the first prepare() fetches the channel's Content through the presenter,
 * and onContentResult caches it and builds a LiveInfo for the shared player view manager. Later
 * prepare() calls reuse the cached Content. This factory is passed as the LiveListener, so live
 * playback errors, like presenter errors, end up in reportError; time-change and completion
 * callbacks are ignored.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LvContentFactory extends BaseContentFactory implements ContentContract.View, LiveListener {
    private static final String TAG = "LvContentFactory";
    private ContentContract.ContentPresenter presenter;
    private Content content;

    public LvContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        Logger.d(TAG, "create LvContentFactory");
        presenter = new ContentContract.ContentPresenter(AppContext.getContext(), this);
    }

    @Override
    public void onTimeChange(String beginTime, String endTime) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void prepare() {
        if (this.content == null) {
            this.presenter.getContent(getContentId(), false, getContentType());
        } else {
            playLive();
        }
    }


    private void playLive() {
        if (this.content != null) {

            LiveInfo liveInfo = new LiveInfo();

            // Only the first entry of the live URL list is used, so a list of two URLs plays just
            // the first; with a null or empty list the URL stays an empty string and no LiveUrls
            // is set.
            String url = "";
            List<LiveUrls> liveUrls = content.getLiveUrls();
            if (liveUrls != null && liveUrls.size() > 0) {
                url = liveUrls.get(0).url;
                liveInfo.setLiveUrls(liveUrls.get(0));
            }
            liveInfo.setLiveUrl(url);

            liveInfo.setContentUUID(this.content.getContentUUID());
            liveInfo.setContentId(this.content.getContentID());
            liveInfo.setAlwaysPlay(true);
            liveInfo.setTitle(this.content.getTitle());
            // The content ID fills the content, channel and live-channel ID fields alike, and the
            // title fills both title fields.
            liveInfo.setChannelID(this.content.getContentID());
            liveInfo.setLvChannelId(this.content.getContentID());
            liveInfo.setLvChannelName(this.content.getTitle());
            // A paid channel (vipFlag) goes through the pay check, which names it by UUID and type.
            liveInfo.setVipFlag(this.content.getVipFlag());
            liveInfo.setCheckUUID(this.content.getContentUUID());
            liveInfo.setContentType(this.content.getContentType());

            NewTVLauncherPlayerViewManager.getInstance().playLive(liveInfo, this);
        }
    }


    @Override
    public void onContentResult(@NotNull String cid, @Nullable Content content) {
        // A null result leaves nothing to play, and the next prepare() fetches again.
        this.content = content;
        playLive();
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
        reportError(code, message);
    }

    @Override
    public void onSubContentResult(@NotNull String cid, @Nullable ArrayList<SubContent> contents) {

    }

    @Override
    public void onLiveError(String code, String desc) {
        reportError(code, desc);
    }
}
