/*
 * Turns a home block's programme JSON into a play on a NewTVLauncherPlayerView that this view
 * creates and owns. setProgramInfo parses the JSON and asks a ContentPresenter for the content it
 * names, and the content callback picks live or on-demand play. The player view is built on first
 * play and again after it is released, and the listener and PlayerCallback the host gives are
 * stored here so that they reach a player made later. releaseVideoPlayer, which destroy and
 * onDestroy also call, destroys the presenter and releases and removes the player.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.LivePlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.util.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * The player in a home block: it plays the block's programme or live channel in place, with a
 * player view of its own.
 */
public class LivePlayView extends LivePlayerView {
    private NewTVLauncherPlayerView player;
    private LiveListener liveListener;
    private PlayerCallback playerCallback;
    private ContentContract.ContentPresenter presenter;
    private boolean historyDisabled;

    public LivePlayView(Context context) {
        super(context);
    }

    /**
     * Builds the player on first use and again once the old one reports released, adds it full
     * size, and applies the stored PlayerCallback, so a callback set before the first play still
     * reaches it.
     */
    private NewTVLauncherPlayerView player() {
        if (player == null || player.isReleased()) {
            player = new NewTVLauncherPlayerView(getContext());
            addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (playerCallback != null) player.setPlayerCallback(playerCallback);
            // The player tells the listener only of a live start; a programme's start shows the
            // backdrop (VideoPlayerLayer.onStart) too.
            player.setLifeCallback(new LifeCallback() {
                @Override
                public void onStartPlay() {
                    if (liveListener != null && player != null && !player.isLiving()) liveListener.onStart();
                }

                @Override
                public void onLifeError(String business, String errorMsg) {
                }

                @Override
                public void onPlayerRelease(DefaultPlayerConfig playerConfig) {
                }
            });
        }
        return player;
    }

    /**
     * programId is the block's programme (a Program) as JSON: the content it names (l_id) is fetched
     * with its episodes; a live one (with live urls) plays live, any other its first episode.
     */
    @Override
    public boolean setProgramInfo(String channelId, String programId) {
        return setProgramInfo(channelId, programId, true, false);
    }

    @Override
    public boolean setProgramInfo(String channelId, String programId, boolean autoPlay, boolean fullPlayTime) {
        // An empty programId, a parse with no result, or a programme without l_id returns false
        // and sends no request.
        Program program = TextUtils.isEmpty(programId) ? null : JsonUtils.fromJson(programId, Program.class);
        if (program == null || TextUtils.isEmpty(program.getL_id())) {
            return false;
        }
        // The earlier presenter is destroyed before its replacement is made, so only one is held
        // at a time.
        if (presenter != null) presenter.destroy();
        presenter = new ContentContract.ContentPresenter(getContext(), null);
        presenter.getContent(program.getL_id(), true, new ContentContract.View() {
            @Override
            public void onContentResult(@NotNull String uuid, @Nullable Content content) {
                if (content != null) play(content);
            }

            @Override
            public void onSubContentResult(@NotNull String uuid, @Nullable ArrayList<SubContent> result) {
            }

            @Override
            public void onError(@Nullable Context context, @Nullable String code, @Nullable String desc) {
            }
        });
        // True only means the request went out: the play starts later in onContentResult, and a
        // null content or an error plays nothing.
        return true;
    }

    private void play(Content content) {
        // Any live url makes it a live play; only the first entry is used.
        if (content.getLiveUrls() != null && !content.getLiveUrls().isEmpty()) {
            LiveInfo info = new LiveInfo();
            info.setContentId(content.getContentID());
            info.setContentUUID(content.getContentUUID());
            info.setTitle(content.getTitle());
            info.setVipFlag(content.getVipFlag());
            info.setLiveUrls(content.getLiveUrls().get(0));
            info.setLiveUrl(content.getLiveUrls().get(0).url);
            // Passes the listener held now; attachListener called after this does not reach this
            // play.
            player().playLive(info, false, liveListener);
        } else {
            player().setSeriesInfo(content);
            // Always the first episode from position 0.
            player().playSingleOrSeries(0, 0);
        }
    }

    @Override
    public void attachListener(LiveListener listener) {
        liveListener = listener;
    }

    @Override
    public void setPlayerCallback(PlayerCallback listener) {
        playerCallback = listener;
        // Also given to a player that already exists; a later one gets it in player().
        if (player != null) player.setPlayerCallback(listener);
    }

    @Override
    public boolean isVideoType() {
        // False while no player exists, so before the first play the block counts as neither video
        // nor live.
        return player != null && !player.isLiving();
    }

    @Override
    public void stop() {
        if (player != null) player.stop();
    }

    @Override
    public void disableHistory(boolean disable) {
        historyDisabled = disable;
    }

    @Override
    public void releaseVideoPlayer() {
        if (presenter != null) presenter.destroy();
        if (player != null) {
            // A plain stop ends the play without its progress, so the release records no history.
            if (historyDisabled) player.stop();
            player.release();
            removeView(player);
            // With the field null, player() builds a fresh view on the next play.
            player = null;
        }
    }

    @Override
    public void destroy() {
        releaseVideoPlayer();
    }

    @Override
    public void onDestroy() {
        releaseVideoPlayer();
    }
}
