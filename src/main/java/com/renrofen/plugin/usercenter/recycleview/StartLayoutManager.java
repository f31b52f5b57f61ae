/*
 * Supplies a LinearLayoutManager whose smooth scroll to a position uses its own scroller. That
 * scroller lines up the target item's start with the start of the visible area and scrolls at a
 * fixed time per pixel scaled by screen density.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

public class StartLayoutManager extends LinearLayoutManager {

    public StartLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        try {
            RecyclerView.SmoothScroller startSmoothScroller = new StartSmoothScroller(recyclerView.getContext());
            startSmoothScroller.setTargetPosition(position);
            // Exceptions from creating or starting the scroller are printed and swallowed, so the
            // call then does nothing.
            startSmoothScroll(startSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class StartSmoothScroller extends LinearSmoothScroller {

        StartSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {

            Logger.debug("LayoutManager", "vs="+viewStart+" vd="+viewEnd+" bs="+boxStart+" bd="+boxEnd);
            // Aligns the view's start with the box start: viewStart=250 and boxStart=0 give -250.
            // The snapPreference argument is not read here.
            return boxStart-viewStart;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is about 0.25 ms per pixel at 320 dpi, faster than FirstLayoutManager's 150f.
            return 80f/ displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // calculateDtToFit above ignores its snap argument, so these preferences do not change
            // the distance it returns.
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
