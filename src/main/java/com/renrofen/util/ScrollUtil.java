/*
 * Wraps RecyclerView scrolling with bounds checks, and reports whether a position is on screen.
 */
package com.renrofen.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling a list to an item and asking whether an item shows.
 */
public final class ScrollUtil {
    private ScrollUtil() {
    }

    public static void scrollTo(RecyclerView view, int position) {
        // Does nothing for a null view or adapter, or for a position outside 0..itemCount-1; with
        // 10 items, position 10 is ignored.
        if (view == null || view.getAdapter() == null || position < 0
                || position >= view.getAdapter().getItemCount()) return;
        view.scrollToPosition(position);
    }

    public static boolean isPositionVisible(RecyclerView view, int position) {
        if (view == null) return false;
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        // Linear layouts count only items shown in full, so a half-visible edge item gives false.
        // Other layout managers accept any laid-out view for the position.
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            return position >= llm.findFirstCompletelyVisibleItemPosition()
                    && position <= llm.findLastCompletelyVisibleItemPosition();
        }
        return lm != null && lm.findViewByPosition(position) != null;
    }
}
