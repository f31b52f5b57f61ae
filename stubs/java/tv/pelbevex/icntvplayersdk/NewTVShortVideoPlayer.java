// Stand-in for the pelbevex player SDK: the NewTVShortVideoPlayer player (on-demand or ad), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class NewTVShortVideoPlayer extends MediaPlayerCore {
    public NewTVShortVideoPlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            CustomAdCounterListener counterListener, boolean forceMediaPlayer) {
        super(context, surfaceLayout, info, listener, counterListener, null, false);
    }
}
