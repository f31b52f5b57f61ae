package com.renrofen.plugin.player.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.TencentSubContent;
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

    /**
     * Plays the same item again (the player asked for a restart).
     */
    protected void restartPlay(Context context, FrameLayout container, PlayerEventListener listener, VideoDataStruct data) {
        if (context != null && container != null && data != null) {
            playVideo(context, container, listener, data);
        }
    }

    /**
     * An item given by its Tencent episode plays that episode's video and cover.
     */
    protected void bindVideoData(VideoDataStruct data) {
        if (data == null || data.getTencentSubContent() == null) {
            return;
        }
        TencentSubContent sub = data.getTencentSubContent();
        if (TextUtils.isEmpty(data.getTencentVid())) {
            data.setTencentVid(sub.vid);
        }
        if (TextUtils.isEmpty(data.getTencentCid())) {
            data.setTencentCid(sub.coverId);
        }
        if (TextUtils.isEmpty(data.getTitle())) {
            data.setTitle(sub.title);
        }
    }

    /**
     * Tells the listener, on the main thread, that the item cannot play (code, e.g. "61006").
     */
    protected void notifyError(final PlayerEventListener listener, final String code) {
        if (listener == null) {
            return;
        }
        MainHandler.getInstance().post(() -> {
            int what;
            try {
                what = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                what = -1;
            }
            listener.onError(0, what, code);
        });
    }

    /**
     * The definition to open with: the saved choice; a VIP-only one ("fhd", "uhd") only for a
     * member or a paid live channel, else the best one everyone may watch ("shd").
     */
    protected String resolveDefinition(String saved, LiveInfo liveInfo) {
        String definition = TextUtils.isEmpty(saved) ? "auto" : saved;
        boolean vipOnly = "fhd".equals(definition) || "uhd".equals(definition);
        boolean entitled = CacheManager.getUserStore().isVip() || (liveInfo != null && liveInfo.isPaidState());
        return vipOnly && !entitled ? "shd" : definition;
    }

    public void releaseVideo() {
        release();
    }
}
