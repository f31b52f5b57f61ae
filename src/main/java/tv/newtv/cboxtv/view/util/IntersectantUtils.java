package tv.newtv.cboxtv.view.util;

import android.graphics.Rect;
import android.view.View;

/** Whether views overlap the visible window. */
public final class IntersectantUtils {
    private IntersectantUtils() {
    }

    /** True when some of the view is shown inside the window. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
