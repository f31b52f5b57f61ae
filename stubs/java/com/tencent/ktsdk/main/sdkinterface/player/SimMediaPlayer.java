// Stand-in for the Tencent TV SDK (ktsdk): a media player with no decoder. It reports preparing, the
// video info, prepared, an advancing position, seek completion, completion and errors to the listeners
// set on it, on the main thread, as the SDK's player does. A video lasts what the stand-in server's
// catalogue gives its id. It plays no SDK ads.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.Data;

/**
 * Nothing is decoded in this stub, unlike the SDK's player: prepared, completion and seek events
 * come from main-thread timers, and an on-demand video's length comes from the contents catalogue
 * read through Data.json, falling back to 45 minutes when the id is not found.
 */
class SimMediaPlayer implements KttvIMediaPlayer {
    /** Length of an on-demand video that the catalogue doesn't know. */
    static final int VOD_SECONDS = 45 * 60;
    static final int ERROR_NO_VID = 1300080;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnNetVideoInfoListener netVideoInfoListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnPreAdListener preAdListener;

    private boolean live, prepared, playing, paused, released;
    private long durationMs, basePositionMs, startedAt;
    private float speed = 1f;
    private KttvNetVideoInfo info;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            basePositionMs = durationMs;
            playing = false;
            if (completionListener != null) completionListener.onCompletion(SimMediaPlayer.this);
        }
    };

    @Override
    public void openMediaPlayer(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String definition, long startPosition, long skipEnd) {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = paused = false;
        final String vid = videoInfo != null ? videoInfo.getVid() : null;
        if (vid == null || vid.isEmpty()) {
            handler.post(() -> {
                if (errorListener != null) errorListener.onError(this, 101, ERROR_NO_VID, 0, "no video id", null);
            });
            return;
        }
        live = videoInfo.getPlayType() == 1;
        durationMs = live ? 0 : seconds(vid) * 1000L;
        basePositionMs = live ? 0 : Math.max(0, Math.min(startPosition, durationMs));
        info = buildInfo(vid, definition);
        handler.post(() -> {
            if (preparingListener != null) preparingListener.onVideoPreparing(this);
            if (infoListener != null) infoListener.onInfo(this, 33, null);
            if (preAdListener != null) preAdListener.onPreAdEmpty(this);
        });
        handler.postDelayed(() -> {
            if (infoListener != null) infoListener.onInfo(this, 34, null);
            if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(this, info);
            prepared = true;
            if (preparedListener != null) preparedListener.onVideoPrepared(this);
            if (sizeListener != null) sizeListener.onVideoSizeChanged(this, 1920, 1080);
        }, 200);
    }

    /** The duration (s) of the content, episode, tidbit or highlight whose id or UUID is the video id. */
    private static long seconds(String vid) {
        try {
            for (JsonElement c : Data.json("cms/contents.json").getAsJsonArray()) {
                JsonObject content = c.getAsJsonObject();
                for (String key : new String[]{"episodes", "tidbits", "highlights"}) {
                    if (content.has(key)) {
                        for (JsonElement e : content.getAsJsonArray(key)) {
                            long s = seconds(e.getAsJsonObject(), vid);
                            if (s > 0) return s;
                        }
                    }
                }
                long s = seconds(content, vid);
                if (s > 0) return s;
            }
        } catch (Exception e) {
            // an unreadable catalogue leaves the default length
        }
        return VOD_SECONDS;
    }

    private static long seconds(JsonObject o, String vid) {
        for (String key : new String[]{"contentID", "contentUUID"}) {
            if (o.has(key) && o.has("duration") && vid.equals(o.get(key).getAsString())) {
                return Long.parseLong(o.get("duration").getAsString());
            }
        }
        return 0;
    }

    private KttvNetVideoInfo buildInfo(String vid, String definition) {
        KttvNetVideoInfo i = new KttvNetVideoInfo();
        i.getDefinitionList().add(new KttvNetVideoInfo.DefnInfo(1, "sd", "标清 270P", "270P", 0));
        i.getDefinitionList().add(new KttvNetVideoInfo.DefnInfo(2, "hd", "高清 480P", "480P", 0));
        i.getDefinitionList().add(new KttvNetVideoInfo.DefnInfo(3, "shd", "超清 720P", "720P", 0));
        i.getDefinitionList().add(new KttvNetVideoInfo.DefnInfo(4, "fhd", "蓝光 1080P", "1080P", 1));
        i.setCurDefinition(find(i, definition));
        i.setDuration((int) (durationMs / 1000));
        i.setTitle(vid);
        return i;
    }

    /** "auto" or an unknown name plays the best definition a non-member may watch. */
    private static KttvNetVideoInfo.DefnInfo find(KttvNetVideoInfo i, String defn) {
        KttvNetVideoInfo.DefnInfo best = null;
        for (KttvNetVideoInfo.DefnInfo d : i.getDefinitionList()) {
            if (d.getDefn().equals(defn)) return d;
            if (d.isVip() == 0) best = d;
        }
        return best;
    }

    @Override
    public void start() {
        if (!prepared || playing || released) return;
        playing = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePositionMs = position();
        playing = false;
        paused = true;
        handler.removeCallbacks(complete);
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        basePositionMs = position();
        prepared = playing = paused = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    @Override
    public void seekTo(int positionMs) {
        if (!prepared || live) return;
        basePositionMs = Math.max(0, Math.min(positionMs, durationMs));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(() -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public void seekForLive(long seconds) {
        if (!prepared || !live) return;
        basePositionMs = Math.max(0, seconds * 1000);
        startedAt = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public void switchDefinition(String definition) {
        if (info == null) return;
        KttvNetVideoInfo.DefnInfo d = find(info, definition);
        if (d == null || d == info.getCurDefinition()) return;
        info.setCurDefinition(d);
        handler.post(() -> {
            if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(this, info);
        });
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (ratio <= 0) return;
        basePositionMs = position();
        startedAt = SystemClock.uptimeMillis();
        speed = ratio;
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (playing && !live) {
            handler.postDelayed(complete, (long) ((durationMs - basePositionMs) / speed));
        }
    }

    /**
     * In this stub the position comes from the uptime clock, not from playback. It is the base
     * position plus elapsed time times speed, capped at the duration unless live. For example, a
     * base of 10000 ms with 4000 ms elapsed at speed 1.5 gives 16000 ms.
     */
    private long position() {
        if (!playing) return basePositionMs;
        long p = basePositionMs + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return live ? p : Math.min(p, durationMs);
    }

    @Override
    public void setOutputMute(boolean mute) {
    }

    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) { return false; }

    @Override
    public boolean isPlaying() { return playing; }

    @Override
    public boolean isPausing() { return paused; }

    /**
     * Both ad checks always answer false in this stub, and the mid-roll, post-roll, ad-click and
     * VIP-charge listeners below are dropped, so none of them is ever called. The pre-roll
     * listener only receives onPreAdEmpty, once per open.
     */
    @Override
    public boolean isADRunning() { return false; }

    @Override
    public boolean isPlayingAD() { return false; }

    @Override
    public long getCurrentPosition() { return position(); }

    @Override
    public long getDuration() { return durationMs; }

    @Override
    public void setOnPreAdListener(OnPreAdListener l) { preAdListener = l; }

    @Override
    public void setOnMidAdListener(OnMidAdListener l) { }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener l) { }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener l) { }

    @Override
    public void setPlayerVipChargeListener(OnPlayerVipChargeListener l) { }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener l) { preparingListener = l; }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener l) { preparedListener = l; }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }

    @Override
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }

    @Override
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) { netVideoInfoListener = l; }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener l) { }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener l) { }
}
