/*
 * Wraps one SDK player for a single ad URL and keeps its own state code, updated from the SDK
 * callbacks: preparation sets it ready, completion ended, an error idle. Every callback is passed
 * on to the caller's listener after any state change. Playback waits for start(). If start comes
 * before preparation, only a flag is set and the prepared callback then skips its pause. If it
 * comes after, start resumes the paused player itself. Release drops the player, and the state
 * then reads idle.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * Plays one ad video in a frame through the player SDK, and tells its state the way the start-up
 * ad view polls it: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public class AdMediaPlayer {
    public static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

    private BasePlayer player;
    /**
     * Starts as buffering, since the constructor creates the SDK player and hands it the URL
     * straight away.
     */
    private int state = STATE_BUFFERING;
    private boolean playWhenReady;

    public AdMediaPlayer(Context context, FrameLayout parent, String url, final NewTVPlayerInterface listener) {
        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setPlayType(0);
        info.setPlayUrl(url);
        player = NewTvPlayerWrapper.getInstance().getPlayer(context, parent, info, new NewTVPlayerInterface() {
            @Override
            public void onTimeout(int type) {
                listener.onTimeout(type);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorInfo) {
                state = STATE_IDLE;
                listener.onError(errorType, errorCode, errorInfo);
            }

            @Override
            public void onCompletion(int type) {
                state = STATE_ENDED;
                listener.onCompletion(type);
            }

            @Override
            public void onPrepared(LinkedHashMap<String, String> definition) {
                // Ready is set before the listener hears of it, so a listener that reads
                // getPlaybackState inside onPrepared already sees 3.
                state = STATE_READY;
                // Without an earlier start() the ad is paused here, and it stays paused until
                // start() calls startVideo.
                if (!playWhenReady) {
                    player.pauseVideo();
                }
                listener.onPrepared(definition);
            }

            @Override
            public void onBufferStart(String bufferType) {
                listener.onBufferStart(bufferType);
            }

            @Override
            public void onBufferStart(int bufferType) {
                listener.onBufferStart(bufferType);
            }

            @Override
            public void onBufferEnd(String bufferType) {
                listener.onBufferEnd(bufferType);
            }

            @Override
            public void onSeekableDurationUpdated(long durationMs) {
                listener.onSeekableDurationUpdated(durationMs);
            }

            @Override
            public void onAdStartPlaying() {
                listener.onAdStartPlaying();
            }

            @Override
            public void onBandWidthUpdate(List<Integer> list) {
                listener.onBandWidthUpdate(list);
            }

            @Override
            public void onJumpToDetail(int position, List<String> message, String exposure, String click) {
                listener.onJumpToDetail(position, message, exposure, click);
            }
        });
    }

    public void start() {
        playWhenReady = true;
        // Before preparation only the flag changes; onPrepared then lets playback run instead of
        // pausing it.
        if (player != null && state == STATE_READY) {
            player.startVideo();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getPlaybackState() {
        // A null player, whether released or never returned by the SDK, reads as idle whatever the
        // last state was.
        return player == null ? STATE_IDLE : state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        if (player != null) {
            player.release();
            // With the player nulled, later calls do nothing, and position and duration read 0.
            player = null;
        }
        state = STATE_IDLE;
    }
}
