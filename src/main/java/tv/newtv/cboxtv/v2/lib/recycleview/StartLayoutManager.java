/*
 * Plain LinearLayoutManager, without the base class focus handling the other managers use, whose
 * animated scroll puts the target item flush with the start of the visible area, paced by
 * startScrollSpeed.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

public class StartLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch; 60 at 160 dpi gives 0.375 ms per pixel.
     */
    private float startScrollSpeed = 60f;

    public StartLayoutManager(Context context, int orientation, boolean reverseLayout, float startScrollSpeed) {
        super(context, orientation, reverseLayout);
        this.startScrollSpeed = startScrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Example: box 0..1000 and view 300..500 give 0 - 300 = -300, moving the view left so
            // it starts at 0; the snapPreference argument is not consulted.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                Logger.debug("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
                return boxStart - viewStart;  //刚好放第一位
            }

            // These start preferences are what the scroller passes in as snapPreference; the
            // override above reaches start alignment without reading it.
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return startScrollSpeed / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
