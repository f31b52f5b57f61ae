/*
 * Supplies a LinearLayoutManager whose smooth scroll to a position uses its own scroller. That
 * scroller sets the scroll distance so the target item stops one item-length past the start of the
 * visible area, and it scrolls at a fixed time per pixel scaled by screen density.
 */
package com.renrofen.plugin.usercenter.recycleview;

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

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        try {
            RecyclerView.SmoothScroller firstSmoothScroller = new FirstSmoothScroller(recyclerView.getContext());
            firstSmoothScroller.setTargetPosition(position);
            // Any exception while building or starting the scroller is printed and swallowed, so
            // the call then does nothing.
            startSmoothScroll(firstSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FirstSmoothScroller extends LinearSmoothScroller {

        FirstSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {

            Logger.debug("LayoutManager", "vs="+viewStart+" vd="+viewEnd+" bs="+boxStart+" bd="+boxEnd);
            // Moves the view's start to boxStart and then one view length further: viewStart=200,
            // viewEnd=300, boxStart=0 gives -100, leaving the item at 100..200. snapPreference is
            // not read.
            return boxStart-viewStart+(viewEnd-viewStart);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is milliseconds per pixel, about 0.47 ms at 320 dpi.
            return 150f/ displayMetrics.densityDpi;
        }
    }
}
