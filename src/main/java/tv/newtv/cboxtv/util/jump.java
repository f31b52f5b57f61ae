package tv.newtv.cboxtv.util;

import android.graphics.Rect;
import android.view.View;

/** Focus moves inside scrolling lists: a view can take focus at once only when it is on screen. */
public final class jump {
    private jump() {
    }

    public static boolean canRequestFocus(View view) {
        return view != null && view.getGlobalVisibleRect(new Rect());
    }
}
