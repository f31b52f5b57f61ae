/*
 * Linear layout manager that keeps left/right focus moves inside the list and animates scrolls so
 * the target item ends up centred in the visible area. Focus search jumps ahead when the next item
 * is past the last visible one and then hands on to the base class. smoothScrollToPosition,
 * reached whenever XRecycleView sees a new focused child, builds a centring scroller paced by
 * scrollSpeed.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

public class CenterLayoutManager extends BaseLayoutManager {

    /**
     * Milliseconds per inch; divided by the screen density, 60 at 320 dpi gives 0.1875 ms per
     * pixel, so a larger value scrolls slower.
     */
    private float scrollSpeed = 60f;
    private RecyclerView.SmoothScroller smoothScroller;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout, float scrollSpeed) {
        super(context, orientation, reverseLayout);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int count = getItemCount();
        int fromPos = this.getPosition(focused);
        int lastVisibleItemPos = this.findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_LEFT: {
                fromPos--;
                break;
            }
            case View.FOCUS_RIGHT: {
                fromPos++;
                break;
            }
            default: {
                break;
            }
        }
        Logger.info("zzz", "onInterceptFocusSearch , fromPos = " + fromPos
                + " , count = " + count + " , lastVisibleItemPos = " + lastVisibleItemPos);
        // Example: with 10 items and focus on position 9, RIGHT gives 10, which fails the range
        // check, so the focused view is returned and focus stays on the last item.
        if (fromPos >= 0 && fromPos < count) {
            // When the neighbour lies past the last visible item, the list jumps without animation
            // to bring it in before the base search runs.
            if (fromPos > lastVisibleItemPos) {
                scrollToPosition(fromPos);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Negative targets, such as the -1 that XRecycleView passes for a child with no adapter
        // position, are ignored.
        if (position < 0) return;
        try {
            // A scroller serves a single scroll, so each call builds a new one with the new target.
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                // Example: box 0..1000 and target view 1200..1400 give 500 - 1300 = -800, which
                // moves the view left by 800 px so its centre lands at 500; snapPreference is not
                // used.
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // 将目标item的中心对齐到可见区域的中心
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return scrollSpeed / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
