package com.renrofen.plugin.details;

import android.view.View;
import android.widget.TextView;

/**
 * Puts header and panel views back to their empty state when a detail page is reused for another
 * content. Null views are ignored.
 */
public final class ViewResetUtil {

    private ViewResetUtil() {
    }

    /** Views that only show once data says so (VIP, pay, ticket, badges) are hidden again. */
    public static void resetVisibility(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void resetText(TextView view) {
        if (view != null) {
            view.setText("");
        }
    }

    /** Clears selection and activation left over from the previous content. */
    public static void resetState(View view) {
        if (view != null) {
            view.setSelected(false);
            view.setActivated(false);
        }
    }

    /** A panel that can reset itself does so; any other view has its state cleared. */
    public static void resetView(View view) {
        if (view instanceof DetailAdView) {
            ((DetailAdView) view).onViewReset();
        } else {
            resetState(view);
        }
    }
}
