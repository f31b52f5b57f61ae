// Stand-in for the pelbevex player SDK: the NewTVVodToLivePlayer player (live), on the stand-in's MediaPlayer engine.
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;

public class NewTVVodToLivePlayer extends MediaPlayerCore {
    public NewTVVodToLivePlayer(Context context, FrameLayout surfaceLayout, NewTVPlayerInfo info, NewTVPlayerInterface listener,
            boolean useAIRecognition) {
        super(context, surfaceLayout, info, listener, null, null, true);
    }
}
