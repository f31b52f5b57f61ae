package tv.newtv.cboxtv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.lifecycle.LifecycleOwner;

import com.renrofen.alpha_player.PlayerMonitor;
import com.renrofen.alpha_player.player.a;

/**
 * The 3D ad's video: plays one file, tells the monitor when playback fails, and reports its
 * position so the ad can count down.
 */
public class AlphaVideoView extends VideoView {

    public AlphaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** player may be null: the platform player is used. */
    public void initPlayer(Context context, LifecycleOwner owner, a player, PlayerMonitor monitor) {
        setOnErrorListener((mp, what, extra) -> {
            if (monitor != null) monitor.onError(true, "alpha", what, extra, "play error");
            return true;
        });
    }

    public void attachView() {
        setVisibility(VISIBLE);
    }

    public void startVideo(String path) {
        setVideoPath(path);
        start();
    }

    public void detachView() {
        stopPlayback();
    }

    public void release() {
        setVisibility(GONE);
    }
}
