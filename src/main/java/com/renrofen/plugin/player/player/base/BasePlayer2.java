package com.renrofen.plugin.player.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.cms.BootGuide;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * What the player view asks of each of its players (on demand and live), and the play heartbeat
 * they share: from the first start until release, one heartbeat every SENSOR_*_PLAYER_HEARTBEAT
 * seconds (60 when unset).
 */
public abstract class BasePlayer2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean live;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            playHeartbeat();
            handler.postDelayed(this, heartbeatSeconds() * 1000L);
        }
    };

    public abstract boolean playVideo(Context context, FrameLayout container, PlayerEventListener listener, VideoDataStruct data);

    public abstract boolean isPlaying();

    public abstract boolean isADPlaying();

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract void setVideoSilent(boolean silent);

    public abstract void setDataSource(String definition);

    public abstract void setXYaxis(int type);

    public abstract void playHeartbeat();

    public void startHeartbeat() {
        live = this instanceof com.renrofen.plugin.player.player.PlayerInterface;
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, heartbeatSeconds() * 1000L);
    }

    private long heartbeatSeconds() {
        String s = BootGuide.getBaseUrl(live ? "SENSOR_LIVE_PLAYER_HEARTBEAT" : "SENSOR_VOD_PLAYER_HEARTBEAT");
        try {
            return TextUtils.isEmpty(s) ? 60 : Math.max(Long.parseLong(s), 1);
        } catch (NumberFormatException e) {
            return 60;
        }
    }

    public void release() {
        handler.removeCallbacks(beat);
    }

    public void releaseVideo() {
        release();
    }
}
