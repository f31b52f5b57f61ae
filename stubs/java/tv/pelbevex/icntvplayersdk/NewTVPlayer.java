// Stand-in for the pelbevex player SDK: the NewTVPlayer player (on-demand or ad), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class NewTVPlayer extends MediaPlayerCore {
    public NewTVPlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            boolean useAIRecognition, CustomAdCounterListener counterListener) {
        super(context, surfaceLayout, info, listener, counterListener, null, false);
    }
}
