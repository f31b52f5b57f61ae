/*
 * Static helpers that take a DetailPanel for auto-align checks, visibility-listener binding and
 * focus-target lookup.
 */
package com.renrofen.plugin.details.views;

import android.view.View;

public final class DetailViewUtils {

    public static boolean allowAutoAlign(DetailPanel panel) {
        return true;
    }

    public static void bindVisibleListener(DetailPanel panel, VisibleChangeListener listener) {

    }

    public static View findFocusTarget(DetailPanel panel) {
        return null;
    }
}
