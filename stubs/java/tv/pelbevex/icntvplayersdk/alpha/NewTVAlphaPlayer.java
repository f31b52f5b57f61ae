// Stand-in for the pelbevex player SDK: its player for alpha-channel ad videos, as the alpha player
// library's media player; nothing in the app plays through it.
package tv.pelbevex.icntvplayersdk.alpha;

import android.content.Context;

import com.renrofen.alpha_player.player.a;

public class NewTVAlphaPlayer implements a {
    private final Context context;

    public NewTVAlphaPlayer(Context context) {
        this.context = context;
    }
}
