/*
 * Creates a player view in the given parent and, for content types not starting with "TX-", loads
 * the content from the CMS by id. play() records a request and starts only once data is ready and
 * content is present; setDataReady replays a pending request when data arrives. release() clears
 * the request, onResume restarts while a request stands and the view reports released, and
 * onDestroy releases and drops the view.
 */
package com.renrofen.plugin.special.tencent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.plugin.special.floatplayer.PlayerHolder;
import com.renrofen.plugin.special.subplayer.PlayerFactory;
import com.renrofen.util.JsonUtils;

/**
 * The floating player of an H5 page. This base plays CMS content (loaded by its id); subclasses
 * load other kinds and call setDataReady once they can play. play() waits for the data.
 */
public class BaseSubPlayer implements PlayerHolder, PlayerCallback, LifeCallback {
    protected final String dataType;
    protected final String dataId;
    protected final Program program;
    protected VideoPlayerView playerView;
    private boolean dataReady;
    private boolean playRequested;
    private Content content;

    public BaseSubPlayer(PlayerFactory.Listener listener, ViewGroup parent) {
        dataType = listener.contentType;
        dataId = listener.contentId;
        program = listener.program;
        playerView = PlayerViewFactory.create(parent, parent.getContext());
        playerView.setPlayerCallback(this);
        playerView.setLifeCallback(this);
        // The factory may return a view already attached, so it is added only when parentless; it
        // then fills the parent.
        if (playerView.getParent() == null) {
            parent.addView(playerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // TX- types are skipped here and left to subclasses, matching the TX- test in
        // PlayerFactory.
        if (dataType == null || !dataType.startsWith("TX-")) {
            CmsRequests.getContent(dataId, false, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String json, long time) {
                    ModelResult<Content> result = JsonUtils.fromJsonType(json, new TypeToken<ModelResult<Content>>() {
                    }.getType());
                    // A null or not-ok result leaves content null and data not ready, so a pending
                    // play stays pending.
                    content = result != null && result.isOk() ? result.getData() : null;
                    setDataReady(content != null);
                }

                // Errors leave dataReady false, so play() keeps waiting with no retry.
                @Override
                public void onCmsError(long code, @Nullable String errorCode, @Nullable String message) {
                }
            });
        }
    }

    protected void setDataReady(boolean ready) {
        dataReady = ready;
        // Only a true ready with an outstanding request triggers play; passing false does not stop
        // playback already running.
        if (ready && playRequested) {
            play();
        }
    }

    protected boolean isPlayerReady() {
        return dataReady && playerView != null;
    }

    @Override
    public void play() {
        // Recorded even when nothing can start yet, so setDataReady or onResume can start it
        // later.
        playRequested = true;
        if (isPlayerReady() && content != null) {
            playerView.setSeriesInfo(content);
            // Passes 0, 0 on every call, restarts from onResume included.
            playerView.playSingleOrSeries(0, 0);
        }
    }

    @Override
    public void release() {
        playRequested = false;
        // isReleased avoids a second release when onDestroy follows an earlier release().
        if (playerView != null && !playerView.isReleased()) {
            playerView.release();
        }
    }

    @Override
    public void setScreenListener(ScreenListener listener) {
        if (playerView != null) {
            playerView.registerScreenListener(listener);
        }
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Restarts only while the request stands, which release() clears, and the view itself
        // reports released.
        if (playRequested && playerView != null && playerView.isReleased()) {
            play();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        release();
        if (playerView != null) {
            playerView.destroy();
            // With the view null, later play and setScreenListener do nothing and getPlayerView
            // returns null.
            playerView = null;
        }
    }

    @Override
    public void allPlayComplete(boolean isLast, String movieId, VideoPlayer player) {
    }

    @Override
    public void programChange() {
    }

    @Override
    public void onEpisodeChange(int index, int position) {
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
    }

    @Override
    public void onLifeError(String code, String message) {
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig config) {
    }
}
