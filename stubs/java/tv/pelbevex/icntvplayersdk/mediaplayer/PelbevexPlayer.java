// Stand-in for the pelbevex player SDK: the PelbevexPlayer player (on-demand or ad), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.MediaPlayerCore;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class PelbevexPlayer extends MediaPlayerCore {
    public PelbevexPlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            CustomAdCounterListener counterListener) {
        super(context, surfaceLayout, info, listener, counterListener, null, false);
    }
}
