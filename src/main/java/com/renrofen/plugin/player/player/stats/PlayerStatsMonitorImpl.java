/*
 * Times each buffering spell on a main-thread Handler: onBufferingStart arms one delayed task, and
 * each other event and release disarm it. The listener's onSwitchLive therefore runs only when
 * STALL_MS passes with no open, prepare or buffering end in between.
 */
package com.renrofen.plugin.player.player.stats;

import android.os.Handler;
import android.os.Looper;

import com.renrofen.cms.bean.LiveInfo;

/**
 * A live stream that buffers for STALL_MS without a break asks its listener to switch source.
 */
public class PlayerStatsMonitorImpl implements PlayerStatsMonitor {
    static final long STALL_MS = 15_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LiveInfo liveInfo;
    private PlayerSwitchListener listener;
    /**
     * One instance, so removeCallbacks in every method finds the pending post.
     */
    private final Runnable stalled = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onSwitchLive();
            }
        }
    };

    public PlayerStatsMonitorImpl(LiveInfo liveInfo, PlayerSwitchListener listener) {
        this.liveInfo = liveInfo;
        this.listener = listener;
    }

    @Override
    public void onOpen() {
        handler.removeCallbacks(stalled);
    }

    @Override
    public void onPrepared() {
        handler.removeCallbacks(stalled);
    }

    @Override
    public void onBufferingStart() {
        // Removing first keeps a single pending task: a second buffering start restarts the 15 s
        // count rather than adding another.
        handler.removeCallbacks(stalled);
        handler.postDelayed(stalled, STALL_MS);
    }

    @Override
    public void onBufferingEnd() {
        handler.removeCallbacks(stalled);
    }

    @Override
    public void release() {
        handler.removeCallbacks(stalled);
        // With the listener cleared, nothing here can reach the old listener again.
        listener = null;
    }
}
