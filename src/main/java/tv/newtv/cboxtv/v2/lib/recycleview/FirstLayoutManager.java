/*
 * Linear layout manager whose animated scroll places the target one item-length past the start of
 * the visible area, paced by scrollSpeed, with focus search left to the base class.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

public class FirstLayoutManager extends BaseLayoutManager {

    /**
     * Milliseconds per inch, divided by the density when scrolling; the constructor always
     * replaces this default.
     */
    private float scrollSpeed = 60f;

    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout, float scrollSpeed) {
        super(context, orientation, reverseLayout);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Example: box 0..1000 and view 300..500 give 0 - 300 + 500 - 300 = -100, moving the
            // view to 200..400, one view width past the box start rather than on it;
            // snapPreference is not used.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                Logger.debug("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
                return boxStart - viewStart + viewEnd - viewStart;  //增大空间够第一位
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeed / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
