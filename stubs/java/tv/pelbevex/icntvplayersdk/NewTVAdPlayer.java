// Stand-in for the pelbevex player SDK: the NewTVAdPlayer player (on-demand or ad), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class NewTVAdPlayer extends MediaPlayerCore {
    public NewTVAdPlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            boolean useAIRecognition, CustomAdCounterListener counterListener, MultiAdParseErrorListener adParseErrorListener) {
        super(context, surfaceLayout, info, listener, counterListener, adParseErrorListener, false);
    }
}
