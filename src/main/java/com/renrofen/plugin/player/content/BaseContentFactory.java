/*
 * Binds one embedded video player view to the host screen's lifecycle and leaves fetching and
 * starting playback to subclasses through prepare(). onCreate and onResume build the view into the
 * container at index 0. onPause mutes the view, or drops it on low-memory devices, and onStop and
 * release drop it. The fields playIndex and position are the resume point: they start from
 * PlayerInfo, are overwritten in onPlayerRelease from the view being released, and are read by
 * subclasses when they start playback. Errors, episode changes and completion are forwarded to the
 * optional listener.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.VideoPlayer;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.PlayerEngine;
import com.renrofen.plugin.player.PlayerEventListener;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.menu.PlayerConfigCache;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;
import com.renrofen.util.DeviceUtil;

public abstract class BaseContentFactory implements PlayerEngine, LifeCallback,
        PlayerCallback {
    private static final String TAG = "BaseContentFactory";
    private Context context;

    private PlayerInfo playerInfo;
    private Intent intent;
    private ViewGroup container;

    protected int playIndex = 0;
    protected int position = 0;

    private PlayerEventListener listener;


    private VideoPlayerView playerView;
    private PlayerViewConfig viewConfig;

    // 播放状态：4 暂停，5 停止
    private int playState = 0;
    // 是否已释放
    private boolean released = false;

    /**
     * info must be non-null here because its position is read at once; the getters below handle
     * null only because release() clears it.
     */
    BaseContentFactory(Context context, Intent intent, PlayerInfo info, ViewGroup container) {
        this.context = context;
        this.playerInfo = info;
        this.intent = intent;
        this.container = container;
        this.position = info.getPosition();

    }

    /**
     * Does nothing without a container, so after release() no view is ever rebuilt; a view that
     * exists and is not released is reused as is.
     */
    private void initPlayerView() {
        if (container == null) return;

        // 播放器未释放时不重复创建
        if (playerView != null && !playerView.isReleased())
            return;

        // Clears out a released view that may still sit in the container before the new one is
        // added.
        releasePlayerView();
        playerView = new VideoPlayerView(this.container, this.context);

        playerView.setLifeCallback(this);
        playerView.setFromFullScreen();
        playerView.setPlayerCallback(this);

        if (playerView.getParent() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
            // Index 0 puts the player beneath any other children of the container, filling it.
            container.addView(playerView, 0, params);
        }
    }


    private void releasePlayerView() {
        // Order matters: the player is released first, then detached, then the field is nulled so
        // the next initPlayerView builds a fresh one.
        if (this.playerView != null) {
            this.playerView.release();
            ViewGroup parent = (ViewGroup) this.playerView.getParent();
            if (parent != null) {
                parent.removeView(this.playerView);
            }
            this.playerView = null;
        }
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void allPlayComplete(boolean b, String desc, VideoPlayer mediaPlayer) {
        Logger.e(TAG, "onError b=" + b + " desc=" + desc);
        if (this.listener != null) {
            this.listener.onPlaybackComplete();
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Only swaps the reference; an existing view stays in its old parent until it is rebuilt.
        this.container = container;
    }

    protected void reportError(String code, String desc) {
        // Subclasses may extend this; with no listener set, the error is only logged.
        Logger.e(TAG, "onError code=" + code + " desc=" + desc);
        if (this.listener != null) {
            this.listener.onErrorCode(code, desc);
        }
    }

    public String getContentId() {
        if (playerInfo != null)
            return playerInfo.getContentId();
        return "";
    }

    public String getContentType() {
        if (playerInfo != null)
            return playerInfo.getContentType();
        return "";
    }

    public Context getContext() {
        return context;
    }

    public String getFocusId() {
        if (playerInfo != null)
            return playerInfo.getFocusId();
        return "";
    }

    @Nullable
    protected Intent getIntent() {
        return intent;
    }

    public ViewGroup getContainer() {
        return container;
    }

    protected boolean isReleased() {
        return released;
    }


    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate()");
        initPlayerView();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy()");
        release();
    }

    @Override
    public void onEpisodeChange(int episodeIndex, int childIndex) {
        Logger.e(TAG, "onEpisodeChange: " + episodeIndex + "," + childIndex);
        if (listener != null) {
            listener.onEpisodeChange(episodeIndex, childIndex);
        }
    }

    @Override
    public void onLifeError(String code, String code2) {
        reportError(code, code2);
    }


    @Override
    public void onPause() {
        Logger.d(TAG, "onPause()");
        // On low-memory devices the view is dropped, so onResume finds it null, rebuilds it and
        // calls prepare() even though playState is 4.
        if (DeviceUtil.isLowMemoryDevice()) {
            releasePlayerView();
        }
        if (playerView != null) {
            playerView.setVideoSilent(true);
        }
        // While playState is 4 and the view is kept, onResume skips prepare().
        playState = 4;
    }

    @Override
    public void onPlayerClick(VideoPlayer mediaPlayer) {

    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig config) {
        // The released view's episode index and playback position are saved so the next prepare()
        // resumes there; for example a player stopped at position 1200 in episode 2 leaves
        // playIndex 2 and position 1200.
        if (this.listener != null) {
            this.listener.onPlayerRelease();
        }
        // 保存参数
        viewConfig = playerView.getDefaultConfig();
        if (viewConfig != null) {
            playIndex = viewConfig.playIndex;
        }
        position = playerView.getCurrentPosition();
    }


    @Override
    public void onResume() {
        Logger.d(TAG, "onResume()");
        // Checked before initPlayerView, since afterwards the view is non-null whenever a
        // container exists.
        boolean rebuilt = playerView == null || playerView.isReleased();
        initPlayerView();
        // A first start (state 0), a restart after onStop (state 5) and a rebuilt view all call
        // prepare(). Only the paused state 4 with a kept view skips it.
        if (playState != 4 || rebuilt) {
            prepare();
        } else if (playerView != null) {
            playerView.setVideoSilent(false);
        }
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart()");
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop()");

        // Stopping always drops the view, so the next onResume rebuilds it and calls prepare().
        releasePlayerView();
        playState = 5;
    }

    @Override
    public void programChange() {

    }

    @Override
    public void release() {
        Logger.d(TAG, "release()");
        // With the container nulled below, later onCreate or onResume calls build no view.
        this.released = true;
        releasePlayerView();
        this.playerInfo = null;
        if (this.container != null) {
            // The cached config is cleared while the container reference is still held, before its
            // views are removed.
            PlayerConfigCache.clearConfig(this.container);
            this.container.removeAllViews();
            this.container = null;
        }
    }
}
