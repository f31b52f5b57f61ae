/*
 * Linear layout manager whose smooth scroll to a position aligns the target item's start with the
 * list's start edge. Each call to smoothScrollToPosition creates a fresh StartSmoothScroller. That
 * scroller computes the offset in calculateDtToFit and its pace in calculateSpeedPerPixel.
 */
package com.renrofen.plugin.details.recycleview;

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

    private static class StartSmoothScroller extends LinearSmoothScroller {

        StartSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Moves the view so its start meets boxStart, whatever the snap preference. Example:
         * viewStart 300 and boxStart 0 give -300, so the item ends at the start edge.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            Logger.d("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            return (boxStart - viewStart);
        }

        /**
         * About 0.25 ms per pixel at 320 dpi. This is faster than FirstSmoothScroller's 150 but
         * slower than the library default of 25.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 80f / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new StartSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
