// Stand-in for the pelbevex player SDK: the PelbevexAdPlayer player (on-demand or ad), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.MediaPlayerCore;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class PelbevexAdPlayer extends MediaPlayerCore {
    public PelbevexAdPlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            CustomAdCounterListener counterListener, MultiAdParseErrorListener adParseErrorListener) {
        super(context, surfaceLayout, info, listener, counterListener, adParseErrorListener, false);
    }
}
