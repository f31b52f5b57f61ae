/*
 * Linear layout manager whose smooth scroll to a position leaves the target item one item-length
 * past the start edge, at a slower pace than the library default. Each call to
 * smoothScrollToPosition builds a new FirstSmoothScroller. That scroller's calculateDtToFit sets
 * the final offset, and its calculateSpeedPerPixel sets the pace.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

public class FirstLayoutManager extends LinearLayoutManager {
    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private static class FirstSmoothScroller extends LinearSmoothScroller {

        FirstSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Ignores snapPreference and returns the start offset plus the view's own size. Example:
         * viewStart 300, viewEnd 500 and boxStart 0 give -300 + 200 = -100, so the view ends up
         * starting at 200, one item-length inside the box.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            Logger.d("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            return (boxStart - viewStart) + (viewEnd - viewStart);
        }

        /**
         * Plain delegation; the library routes this through calculateDtToFit above with the view's
         * vertical edges.
         */
        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

        /**
         * This is milliseconds per pixel. At 320 dpi it is about 0.47 ms, so 1000 px take roughly
         * 470 ms.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 150f / displayMetrics.densityDpi;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new FirstSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
