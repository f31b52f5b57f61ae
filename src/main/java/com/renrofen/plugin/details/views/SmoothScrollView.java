package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.renrofen.plugin.details.view.locktop.LockTopCallback;

/**
 * The vertical scroller of a detail page. It reports scrolling, tells when it is back at the top,
 * and shows a lock-top bar in place of the header while the page is scrolled past the anchor view.
 */
public class SmoothScrollView extends ScrollView {

    public interface OnScrollTopListener {
        void onScrollTop();
    }

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY);
    }

    private OnScrollTopListener scrollTopListener;
    private OnScrollListener scrollListener;
    private ScrollLockTopCallbacks lockTopCallbacks;
    private int targetY = -1;

    public SmoothScrollView(Context context) {
        this(context, null);
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setLockTopCallbacks(ScrollLockTopCallbacks callbacks) {
        if (lockTopCallbacks != null) {
            lockTopCallbacks.release();
        }
        this.lockTopCallbacks = callbacks;
    }

    public boolean isTop() {
        return getScrollY() == 0;
    }

    /** Leaves the lock-top state by scrolling smoothly back to the top. */
    public void outSmoothScrollToTop() {
        targetY = 0;
        smoothScrollTo(0, 0);
    }

    public void scrollToTop() {
        targetY = -1;
        scrollTo(0, 0);
    }

    /** True while a smooth scroll started here has not reached its end. */
    public boolean isComputeScroll() {
        return targetY >= 0 && getScrollY() != targetY;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (targetY >= 0 && getScrollY() == targetY) {
            targetY = -1;
        }
    }

    /** A focused card grows 1.1 about its centre: the page scrolls so that it shows grown, frame and all. */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        Rect grown = new Rect(rect);
        grown.inset(0, -rect.height() / 20);
        return super.computeScrollDeltaToGetChildRectOnScreen(grown);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t);
        }
        if (lockTopCallbacks != null) {
            lockTopCallbacks.onScroll(t);
        }
        if (t == 0 && oldt != 0 && scrollTopListener != null) {
            scrollTopListener.onScrollTop();
        }
    }

    /**
     * Locks the header once the page has scrolled down to the anchor view (the episode panel), and
     * recovers it when the page scrolls back above it. The lock-top bar is asked for the first time
     * it is needed.
     */
    public static final class ScrollLockTopCallbacks {

        public interface LockTopAttachListener {
            View getLockTopView();
        }

        private final View anchor;
        private final LockTopCallback callback;
        private final LockTopAttachListener attachListener;
        private View lockTopView;
        private boolean locked;

        public ScrollLockTopCallbacks(View anchor, LockTopCallback callback, LockTopAttachListener attachListener) {
            this.anchor = anchor;
            this.callback = callback;
            this.attachListener = attachListener;
        }

        public boolean isLocked() {
            return locked;
        }

        void onScroll(int scrollY) {
            boolean below = anchor != null && scrollY > 0 && scrollY >= anchor.getTop();
            if (below && !locked && callback.isCanLockTop()) {
                if (lockTopView == null) {
                    lockTopView = attachListener.getLockTopView();
                }
                if (lockTopView != null) {
                    lockTopView.setVisibility(VISIBLE);
                }
                callback.lockTop();
                locked = true;
            } else if (!below && locked) {
                release();
            }
        }

        void release() {
            if (lockTopView != null) {
                lockTopView.setVisibility(GONE);
            }
            if (locked) {
                locked = false;
                callback.recover();
            }
        }
    }
}
