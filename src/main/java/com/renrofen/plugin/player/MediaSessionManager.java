/*
 * Connects the player to an Android media session so outside controllers can drive playback. The
 * session exists only on the "tcl" flavor on API 23 or later. The static notify methods push
 * playback state and metadata taken from the current player view. The callback sends incoming
 * transport controls and custom commands back to that view. The player view is fetched from its
 * manager on every call, so nothing here holds a reference to it. The session is created inactive,
 * and setSessionActive switches it on or off.
 */
package com.renrofen.plugin.player;

import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * @描述 播放服务
 */
public class MediaSessionManager {
    private static final String TAG = "MyMediaSessionManager";
    /**
     * Stays null when the build is unsupported or construction fails, so every instance method
     * checks it before use.
     */
    private MediaSessionCompat mediaSession;

    /**
     * Holds the last state pushed to the session; each update replaces it.
     */
    private PlaybackStateCompat playbackState;
    private static MediaSessionManager instance;

    /**
     * Each handler looks up the current player view and ignores the call when there is none, so
     * commands arriving with no player are dropped silently.
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle args, ResultReceiver cb) {
            super.onCommand(command, args, cb);
            // An empty command or a missing player view ends the call before args is read.
            if(TextUtils.isEmpty(command) || getPlayerView() == null){
                return;
            }
            NewTVLauncherPlayerView playerView = getPlayerView();
            int episode;
            switch (command) {
                case "resolution":
                    String resolution = args.getString("resolution");
                    // The Chinese label and the pixel-height label map to the same source key,
                    // e.g. "720p" gives "shd"; a label that matches none leaves the data source
                    // unchanged.
                    if(TextUtils.equals(resolution, "标清") || TextUtils.equals(resolution, "270p")){
                        playerView.setDataSource("sd");
                    }else if(TextUtils.equals(resolution, "高清")|| TextUtils.equals(resolution, "480p")){
                        playerView.setDataSource("hd");
                    }else if(TextUtils.equals(resolution, "超清")|| TextUtils.equals(resolution, "720p")){
                        playerView.setDataSource("shd");
                    }else if(TextUtils.equals(resolution, "蓝光")|| TextUtils.equals(resolution, "1080p")){
                        playerView.setDataSource("fhd");
                    }else if(TextUtils.equals(resolution, "4k")|| TextUtils.equals(resolution, "2160p")){
                        playerView.setDataSource("uhd");
                    }
                    break;
                case "episode":
                    episode = args.getInt("episode");
                    // Episode numbers in the command count from 1 but skipToEpisode counts from 0:
                    // 3 gives index 2, while 0 or a missing key (getInt returns 0) gives -1, which
                    // is clamped to 0.
                    episode = episode - 1;
                    playerView.skipToEpisode(episode >= 0 ? episode : 0);
                    break;
                case "replay":
                    playerView.seekTo(0);
                    break;
                case "fullScreen":
                    boolean isFullScreen = args.getBoolean("fullScreen");
                    if (isFullScreen) {
                        playerView.enterFullScreen(ActivityStacks.get().getCurrentActivity());
                    } else {
                        playerView.exitFullScreen();
                    }
                    break;

                case "fastForward"://快进
                    // The offset is in seconds; rewind below passes the same value negated.
                    seekBy(args.getInt("offset"), playerView);
                    break;

                case "rewind"://快退
                    seekBy(-args.getInt("offset"), playerView);
                    break;
            }

        }


        // Converts seconds to milliseconds and clamps to [0, duration]: from 5000 ms, -10 gives
        // -5000 and seeks to 0; from 95000 of 100000, +10 gives 105000 and seeks to 100000.
        private void seekBy(int second, NewTVLauncherPlayerView playerView) {
            int pos = playerView.getCurrentPosition();
            int duration = playerView.getDuration();
            pos += second * 1000;// milliseconds
            if (pos < 0) {
                pos = 0;
            }
            if (pos <= duration) {
                playerView.seekTo(pos);
            } else {
                playerView.seekTo(duration);
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();

            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                // Start only a paused view, so play on a view that is already playing does
                // nothing.
                if(playerView.isPaused()){
                    playerView.start();
                }
            }

        }

        @Override
        public void onPause() {
            super.onPause();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                // Pause only a playing view, so repeated pause commands have no effect.
                if(playerView.isPlaying()){
                    playerView.pause();
                }

            }
        }

        @Override
        public void onStop() {
            super.onStop();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                playerView.stop();
            }
        }

        @Override
        public void onSeekTo(long position) {
            super.onSeekTo(position);
            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                // The session position is already in milliseconds, so it is only cast to int.
                playerView.seekTo((int) position);
            }

        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                playerView.skipToPrevious();
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            NewTVLauncherPlayerView playerView = getPlayerView();
            if(playerView != null){
                playerView.skipToNext();
            }
        }
    };


    private MediaSessionManager() {
        init();
    }

    /**
     * The description field carries the screen mode ("fullScreen" or "smallScreen") rather than
     * text, and the custom "isVip" key holds the string "true" or "false".
     */
    private void updateMetadata() {
        if (null == mediaSession) {
            return;
        }
        if (getPlayerView() == null) {
            return;
        }
        NewTVLauncherPlayerView playerView = getPlayerView();
        String scale;
        if (playerView.isFullScreen()) {
            scale = "fullScreen";
        } else {
            scale = "smallScreen";
        }

        MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerView.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerView.getProgramName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, scale)
                .putString("isVip", UserStatus.getInstance().isVip() ? "true" : "false")
                .build();
        mediaSession.setMetadata(metadataCompat);
    }

    /**
     * Reports the view's current position, or 0 when there is no view, at playback speed 1.
     */
    private void updatePlaybackState(int playbackState) {
        if (mediaSession == null) {
            return;
        }
        int position = 0;

        if (getPlayerView() != null) {
            position = getPlayerView().getCurrentPosition();
        }
        this.playbackState = new PlaybackStateCompat.Builder()
                .setState(playbackState, position, 1)
                .build();
        mediaSession.setPlaybackState(this.playbackState);
    }

    /**
     * Checked by every static entry point, so on other flavors or older API levels they return
     * before the singleton is touched.
     */
    private static boolean isSupported() {
        return Libs.get().getFlavor().equals("tcl")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Lazily created under the class lock; the constructor runs init exactly once, so the session
     * is set up only on the first call.
     */
    public static synchronized MediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    private NewTVLauncherPlayerView getPlayerView() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
    }

    /**
     * The session starts in STATE_NONE at position 0 and inactive; it stays inactive until
     * setSessionActive(true) is called.
     */
    private void init() {
        if (!isSupported()) {
            return;
        }
        Logger.info(TAG, "init: ");
        try {
            playbackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                    .build();
            //初始化Session
            mediaSession = new MediaSessionCompat(Libs.get().getContext(), "MediaService");
            // The callback is attached before the initial state is published.
            mediaSession.setCallback(callback);
            mediaSession.setActive(false);

            // 指定session接受的消息
            mediaSession.setFlags(3076);
            mediaSession.setPlaybackState(playbackState);
        } catch (Exception e) {
            // The exception is logged and swallowed; if construction of the session itself failed,
            // mediaSession stays null and later updates return early.
            Logger.error(TAG, "MyMediaSessionManager init error:", e);
        }
    }

    public static void notifyStopped(int state) {
        if (!isSupported()) {
            return;
        }
        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public static void notifyStoppedNow() {
        if (!isSupported()) {
            return;
        }
        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);

    }

    /**
     * Pushes the state first, then refreshes duration, title and screen mode from the same player
     * view.
     */
    public static void notifyPlayingWithMetadata() {
        if (!isSupported()) {
            return;
        }
        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
        getInstance().updateMetadata();
    }

    public static void notifyPaused() {
        if (!isSupported()) {
            return;
        }
        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    public static void setSessionActive(boolean active) {
        if (!isSupported()) {
            return;
        }
        // Does nothing when init left the session null.
        getInstance().applyActive(active);
    }

    public static void notifyPlaying() {
        if (!isSupported()) {
            return;
        }

        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void applyActive(boolean active) {
        if (mediaSession != null) {
            mediaSession.setActive(active);
        }
    }

    public static void notifyStoppedAgain() {
        if (!isSupported()) {
            return;
        }
        getInstance().updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Returns null on unsupported builds or after a failed init.
     */
    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }
}
