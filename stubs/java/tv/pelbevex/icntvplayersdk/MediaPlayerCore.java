// Stand-in for the pelbevex player SDK: the one engine behind all its players here, Android's
// MediaPlayer on a surface in the given layout. It plays the info's URL (or the content id through the
// CDN dispatch address), or, for a pre-roll, each ad of the ad answer in turn, and reports to the
// NewTVPlayerInterface the way the SDK does.
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.ad.PreAdItem;
import tv.pelbevex.icntvplayersdk.resolver.UrlManager;

public class MediaPlayerCore extends BasePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout layout;
    private final AspectRatioFrameLayout surfaceLayout;
    private final NewTVPlayerInterface listener;
    private final CustomAdCounterListener counterListener;
    private final boolean live;
    private final List<PreAdItem> ads = new ArrayList<>();
    private MediaPlayer player;
    private NewTVPlayerView view;
    private int adIndex = -1;
    private boolean prepared, released;

    protected MediaPlayerCore(Context context, FrameLayout layout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
                              CustomAdCounterListener counterListener, MultiAdParseErrorListener adParseErrorListener, boolean live) {
        this.layout = layout;
        this.listener = listener;
        this.counterListener = counterListener;
        this.live = live;
        surfaceLayout = new AspectRatioFrameLayout(context);
        layout.addView(surfaceLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (info.getPlayType() == 8) {
            if (!readAds(info.getPreAdJsonData())) {
                if (adParseErrorListener != null) handler.post(adParseErrorListener::onMultiAdParseError);
                return;
            }
            info.setPreAdItems(ads);
            handler.post(this::nextAd);
        } else {
            String url = info.getPlayUrl();
            if (TextUtils.isEmpty(url)) {
                url = new UrlManager(info.getAppKey(), info.getChanneId(), info.getCdnDispatchURl(), info.getDynamicKeyUrl())
                        .syncGetRealUrl(info.getProgramContentID(), live ? UrlManager.NEWTV_PLAY_TYPE_LIVE : UrlManager.NEWTV_PLAY_TYPE_VOD);
            }
            String id = Long.toHexString(System.currentTimeMillis());
            if (live) Constants.livePlayId = id; else Constants.vodPlayId = id;
            open(url, info.getStartPosition());
        }
    }

    private boolean readAds(String json) {
        try {
            JSONObject spaces = new JSONObject(json).getJSONObject("adspaces");
            JSONArray list = spaces.has("before") ? spaces.getJSONArray("before") : spaces.getJSONArray("before_live");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                PreAdItem item = new PreAdItem();
                item.id = o.optString("id");
                item.adType = o.optString("adType");
                item.filePath = o.optString("filePath");
                item.playTime = o.optInt("playTime");
                item.eventContent = o.optString("eventContent");
                item.eventTip = o.optString("eventTip");
                item.click = new ArrayList<>();
                JSONArray click = o.optJSONArray("click");
                for (int j = 0; click != null && j < click.length(); j++) item.click.add(click.getString(j));
                if (!TextUtils.isEmpty(item.filePath)) ads.add(item);
            }
            return !ads.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private void nextAd() {
        if (released) return;
        adIndex++;
        if (adIndex >= ads.size()) {
            listener.onCompletion(NewTVPlayerInterface.PRE_AD_TYPE);
            return;
        }
        PreAdItem ad = ads.get(adIndex);
        listener.onJumpToDetail(adIndex, ad.click, ad.eventContent, ad.eventTip);
        open(ad.filePath, 0);
    }

    /** While a pre-roll plays, the seconds of ads left are reported every second; an ad ends when its own length (playTime) is played. */
    private final Runnable adTick = new Runnable() {
        @Override
        public void run() {
            if (released || adIndex < 0 || player == null) return;
            if (ads.get(adIndex).playTime > 0 && getCurrentPosition() >= ads.get(adIndex).playTime * 1000) {
                adEnded();
                return;
            }
            if (counterListener != null) counterListener.onUpdateAdCounter(ads.get(adIndex).id, true, true, adSecondsLeft(), ads.get(adIndex).adType);
            handler.postDelayed(this, 1000);
        }
    };

    private void adEnded() {
        handler.removeCallbacks(adTick);
        if (counterListener != null) counterListener.onUpdateAdCounter(ads.get(adIndex).id, false, true, 0, ads.get(adIndex).adType);
        nextAd();
    }

    private int adSecondsLeft() {
        int left = 0;
        for (int i = Math.max(adIndex, 0); i < ads.size(); i++) left += ads.get(i).playTime;
        return Math.max(left - getCurrentPosition() / 1000, 0);
    }

    private void open(String url, final int startMs) {
        releasePlayer();
        prepared = false;
        player = new MediaPlayer();
        final MediaPlayer mediaPlayer = player;
        if (view == null) view = new NewTVPlayerView(layout.getContext(), surfaceLayout, true);
        SurfaceView surface = view.getSurfaceView();
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surface.getHolder());
        }
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player == mediaPlayer) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> view.onVideoSizeChanged(w, h, 0, 1f));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            view.setScreenOnWhilePlaying(true);
            if (startMs > 0) mp.seekTo(startMs);
            mp.start();
            if (adIndex >= 0) {
                listener.onBufferEnd(NewTVPlayerInterface.ON_BUFFER_END_TYPE_AD_ONPREPARED);
                listener.onAdStartPlaying();
                handler.removeCallbacks(adTick);
                adTick.run();
            } else {
                listener.onPrepared(new LinkedHashMap<>());
                listener.onBufferEnd(NewTVPlayerInterface.ON_BUFFER_END_TYPE_702_STATUS);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (adIndex >= 0) {
                adEnded();
            } else {
                listener.onCompletion(NewTVPlayerInterface.CONTENT_TYPE);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError(adIndex >= 0 ? NewTVPlayerInterface.PRE_AD_TYPE : NewTVPlayerInterface.CONTENT_TYPE, what, "play error " + extra);
            return true;
        });
        try {
            listener.onBufferStart(adIndex >= 0 ? NewTVPlayerInterface.ON_BUFFER_START_TYPE_AD : NewTVPlayerInterface.ON_BUFFER_START_TYPE_VIDEO);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            handler.post(() -> listener.onError(adIndex >= 0 ? NewTVPlayerInterface.PRE_AD_TYPE : NewTVPlayerInterface.CONTENT_TYPE, -1, String.valueOf(e.getMessage())));
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void startVideo() {
        if (player != null && prepared) player.start();
    }

    @Override
    public void pauseVideo() {
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null && prepared && !live && adIndex < 0) player.seekTo((int) positionMs);
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null && prepared && !live ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public boolean isADPlaying() {
        return adIndex >= 0 && adIndex < ads.size() && isPlaying();
    }

    @Override
    public void setVideoSilent(boolean silent) {
        if (player != null) player.setVolume(silent ? 0f : 1f, silent ? 0f : 1f);
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        if (view != null) view.release();
        layout.removeView(surfaceLayout);
    }
}
