/*
 * Builds the player object that matches a play request. getInstance hands out one shared wrapper,
 * and the shorter getPlayer overloads fill in null listeners and a false forceMediaPlayer before
 * reaching the seven-argument version. That version chooses between players from the mediaplayer
 * package and the other player classes, based on TvDeviceInfo.isSupport(), the forceMediaPlayer
 * flag and the play type in NewTVPlayerInfo. Separate factory methods return the concat, alpha ad,
 * GIF pause-ad and short video players without that selection.
 */
package tv.pelbevex.icntvplayersdk.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.util.Log;
import com.renrofen.alpha_player.player.a;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.NewTVAdPlayer;
import tv.pelbevex.icntvplayersdk.NewTVConcatPlayer;
import tv.pelbevex.icntvplayersdk.NewTVLivePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.NewTVShortVideoPlayer;
import tv.pelbevex.icntvplayersdk.NewTVVodToLivePlayer;
import tv.pelbevex.icntvplayersdk.TvDeviceInfo;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.alpha.NewTVAlphaPlayer;
import tv.pelbevex.icntvplayersdk.gif.GifPauseAdInfo;
import tv.pelbevex.icntvplayersdk.gif.NewTVGifPlayer;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexAdPlayer;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexLive;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexPlayer;

/**
 * Player wrapper
 * Picks the player to use for a play type.
 */
public class NewTvPlayerWrapper {
    private static final String TAG = "NewTvPlayerWrapper";
    /**
     * Created lazily by getInstance and checked again inside the class lock, so two first callers
     * still get one instance.
     */
    private static NewTvPlayerWrapper playerWrapper = null;
    /**
     * Forwarded to the player constructors that take a recognition flag.
     */
    private boolean useAIRecognition;

    public static NewTvPlayerWrapper getInstance() {
        if (playerWrapper == null) {
            synchronized (NewTvPlayerWrapper.class) {
                if (playerWrapper == null) {
                    playerWrapper = new NewTvPlayerWrapper();
                }
            }
        }
        return playerWrapper;
    }

    /**
     * Returns a concat player with no play-type or device check. The log marks it as a temporary
     * entry point.
     */
    public NewTVConcatPlayer getAIPlayer(Context context, FrameLayout surfaceLayout,
                                         NewTVPlayerInfo newTVPlayerInfo, final NewTVPlayerInterface newTVPlayerInterface) {
        Log.w(TAG, "It's a temporary interface, Just for AI TV to use...");
        return new NewTVConcatPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface);
    }

    /**
     * Returns a new NewTVAlphaPlayer built from the context alone, handed back through the
     * imported type a.
     */
    public a getAlphaAdPlayer(Context context) {
        Log.e(TAG, "The alpha ad vod stream...");
        String infoString = "Device info:" + TvDeviceInfo.getDeviceInfo().toString();
        return new NewTVAlphaPlayer(context);
    }

    /**
     * No play-type selection happens here. The GIF player receives the layout, pause-ad info and
     * listener directly.
     */
    public NewTVGifPlayer getGifAdPlayer(Context context, FrameLayout surfaceLayout, GifPauseAdInfo gifPauseAdInfo,
                                         NewTVGifPlayer.OnGifPlayerListener onGifPlayerListener) {
        NewTVGifPlayer gifPlayer = new NewTVGifPlayer(context, surfaceLayout, gifPauseAdInfo, onGifPlayerListener);

        return gifPlayer;
    }

    public BasePlayer getPlayer(Context context, FrameLayout surfaceLayout,
                                NewTVPlayerInfo newTVPlayerInfo, final NewTVPlayerInterface newTVPlayerInterface,
                                CustomAdCounterListener counterListener,
                                boolean forceMediaPlayer) {
        // Fills in a null MultiAdParseErrorListener. Only play type 8 players receive that
        // listener.
        return getPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener, null, forceMediaPlayer);
    }

    public NewTVShortVideoPlayer getShortVideoPlayer(Context context, FrameLayout surfaceLayout,
                                                   NewTVPlayerInfo newTVPlayerInfo, final NewTVPlayerInterface newTVPlayerInterface,
                                                   CustomAdCounterListener counterListener,
                                                   boolean forceMediaPlayer) {
        Log.w(TAG, "It's a short video player to use..., forceMediaPlayer:" + forceMediaPlayer);

        // forceMediaPlayer goes into the short video player itself rather than being used for
        // selection here.
        return new NewTVShortVideoPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener, forceMediaPlayer);
    }

    public void setUseAIRecognition(boolean useAIFlag) {
        this.useAIRecognition = useAIFlag;
    }

    public BasePlayer getPlayer(Context context, FrameLayout surfaceLayout,
                                NewTVPlayerInfo newTVPlayerInfo, final NewTVPlayerInterface newTVPlayerInterface,
                                CustomAdCounterListener counterListener,
                                MultiAdParseErrorListener adParseErrorListener,
                                boolean forceMediaPlayer) {
        useAIRecognition = true;
        // Device info is logged on every call, before any selection.
        Log.d(TAG, "Device info:" + TvDeviceInfo.getDeviceInfo().toString());
        // This forced path is taken when the device check fails or the caller forces it. Types 0,
        // 7 and any unlisted type use PelbevexPlayer, 1 uses PelbevexLive and 8 uses
        // PelbevexAdPlayer. Types 2, 4 and 6, which the logs mark as DRM or vod-to-live, and type
        // 3 still go to the non-mediaplayer classes.
        if (!TvDeviceInfo.isSupport() || forceMediaPlayer) {
            if (newTVPlayerInfo.getPlayType() == 0
                    || newTVPlayerInfo.getPlayType() == 7) {
                return new PelbevexPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 3) {
                return new NewTVPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 1) {
                return new PelbevexLive(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 2) {
                Log.w(TAG, "mediaPlayer can not support drm, so use exo player to play drm live");
                return new NewTVLivePlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 4) {
                Log.w(TAG, "mediaPlayer can not support vod-to-live, so use exo player to play vod-to-live");
                return new NewTVVodToLivePlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition);
            } else if (newTVPlayerInfo.getPlayType() == 6) {
                Log.e(TAG, "mediaPlayer can not support drm, so use exo player to play drm vod...");
                return new NewTVPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 8) {
                Log.e(TAG, "The NewTV pre ads MediaPlayer  ...");
                return new PelbevexAdPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener, adParseErrorListener);
            } else {
                // Example: play type 5 returns PelbevexPlayer here. On a supported device without
                // forcing, it falls to the last branch below and returns NewTVLivePlayer.
                return new PelbevexPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener);
            }
        } else {
            // This is the default path on a supported device. Types 0, 3, 6 and 7 use NewTVPlayer,
            // 1 and every unlisted type use NewTVLivePlayer, 4 uses NewTVVodToLivePlayer and 8
            // uses NewTVAdPlayer.
            if (newTVPlayerInfo.getPlayType() == 0
                    || newTVPlayerInfo.getPlayType() == 3
                    || newTVPlayerInfo.getPlayType() == 7) {
                return new NewTVPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 1) {
                Log.e(TAG, "The NewTV live stream...");
                return new NewTVLivePlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if (newTVPlayerInfo.getPlayType() == 4) {
                // NewTVVodToLivePlayer takes no counter listener on either path.
                return new NewTVVodToLivePlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition);
            } else if (newTVPlayerInfo.getPlayType() == 6) {
                Log.e(TAG, "The CCTV drm vod stream...");
                return new NewTVPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            } else if(newTVPlayerInfo.getPlayType() == 8) {
                Log.e(TAG, "The NewTV pre ads for tencent player...");
                // Type 8 is the only case here that takes adParseErrorListener, matching
                // PelbevexAdPlayer on the forced path.
                return new NewTVAdPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener, adParseErrorListener);
            } else {
                Log.e(TAG, "The CCTV drm live stream...");
                return new NewTVLivePlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, counterListener);
            }
        }
    }

    public BasePlayer getPlayer(Context context, FrameLayout surfaceLayout,
                                NewTVPlayerInfo newTVPlayerInfo, final NewTVPlayerInterface newTVPlayerInterface,
                                CustomAdCounterListener counterListener) {
        // Not forced, so the device check alone decides between the two paths.
        return getPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, counterListener, false);
    }

    public BasePlayer getPlayer(Context context, FrameLayout surfaceLayout,
                                NewTVPlayerInfo newTVPlayerInfo,
                                final NewTVPlayerInterface newTVPlayerInterface) {
        // Passes a null CustomAdCounterListener down the chain to each chosen player that takes
        // one.
        return getPlayer(context, surfaceLayout, newTVPlayerInfo, newTVPlayerInterface, null);
    }
}
