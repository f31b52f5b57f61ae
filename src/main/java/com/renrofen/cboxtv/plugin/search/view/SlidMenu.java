/*
 * A FrameLayout that lays its visible children out in a horizontal row and scrolls so that the
 * child gaining focus sits at the left edge. A focus change reaches requestChildFocus, which calls
 * switchView; that starts a Scroller animation, and computeScroll steps it each frame. While it
 * scrolls, computeScroll also resizes an optional view found through the slide_resize_view
 * attribute. dispatchKeyEvent gives a focused ISlide child the first chance at each D-pad move and
 * otherwise moves focus to the neighbouring visible child. currentView ties these paths together.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.util.ScreenUtils;

import tv.newtv.plugin.mainpage.R;

public class SlidMenu extends FrameLayout {

    private Scroller scroller;
    /**
     * Index of the child last passed to switchView, -1 before the first focus change.
     * dispatchKeyEvent uses it to choose the neighbour to focus.
     */
    private int currentView = -1;
    private int resizeViewId = 0;
    /**
     * Set together with resizeChild by onViewAdded: the view whose width follows the scroll, and
     * the direct child that contains it.
     */
    private View resizeView = null;
    private View resizeChild = null;

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public SlidMenu(Context context) {
        this(context, null);
    }

    private void dispatchViewClose(String viewTag) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ISlide) {
                ((ISlide) childAt).onSlideChange(viewTag);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidMenu);
        if (a != null) {
            resizeViewId = a.getResourceId(R.styleable.SlidMenu_slide_resize_view, 0);
            a.recycle();
        }
        scroller = new Scroller(getContext());
    }

    /**
     * Walks from index in the given direction (true means forward), skipping non-visible children,
     * and focuses the first visible one, using an ISlide's default focus where there is one;
     * returns false once the walk leaves the child range.
     */
    private boolean requestNextFocusChild(int index, boolean direct) {
        if (index < 0 || index >= getChildCount()) {
            return false;
        }

        View childAt = getChildAt(index);
        if (childAt.getVisibility() != VISIBLE) {
            return requestNextFocusChild(index + (direct ? 1 : -1), direct);
        } else {
            if (childAt instanceof ISlide) {
                ((ISlide) childAt).requestDefaultFocus();
            } else {
                childAt.requestFocus();
            }
        }
        return true;
    }

    private void switchView(int index) {
        if (index == currentView) {
            return;
        }
        // Recorded before the slide checks, so a non-ISlide child or a refused tag still becomes
        // the current index, though nothing scrolls.
        currentView = index;

        View view = getChildAt(index);
        if (view instanceof ISlide) {
            ISlide sld = (ISlide) view;
            if (!isCanSlide(sld)) {
                return;
            }
            int sX = getScrollX();
            int dX = view.getLeft() - sX;
            Logger.log("SlideMenu", "Move dx=" + dX);

            dispatchViewClose(sld.getSlideTag());

            // Duration is ten times the distance, capped at 1000 ms: a 60 px move takes 600 ms,
            // while a 480 px move would take 4800 ms and is clamped to 1000.
            int duration = Math.abs(dX) * 10;
            scroller.startScroll(sX, 0, dX, 0, duration>1000?1000:duration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int cuX = scroller.getCurrX();
            scrollTo(cuX, 0);
            if (resizeView != null && resizeChild != null) {
                float x = resizeChild.getX();
                ViewGroup.LayoutParams layoutParams = resizeView.getLayoutParams();
                if (x != cuX) {
                    // The width shrinks by the tracked child's offset from the scroll position:
                    // with a screen width of 1920, child x 400 and scroll 100, it becomes 1920 -
                    // 300 = 1620.
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth() - (x - cuX));
                } else {
                    layoutParams.width = ScreenUtils.getScreenWidth();
                }
                resizeView.setLayoutParams(layoutParams);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusedChild = getFocusedChild();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            int direct;
            boolean dir = false;
            switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    direct = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direct = View.FOCUS_DOWN;
                    dir = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direct = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direct = View.FOCUS_RIGHT;
                    dir = true;
                    break;
                default:
                    direct = View.FOCUS_DOWN;
                    break;
            }

            // When the focused ISlide cannot move focus internally, up, down and any other key
            // (treated as down) are consumed here. Left and right try the neighbouring visible
            // child and fall through to default handling if there is none.
            if (focusedChild instanceof ISlide &&
                    KeyUtil.isAllowInterrupt(event)) {
                if (!((ISlide) focusedChild).findNextFocus(direct)) {
                    if (direct == View.FOCUS_UP ||
                            direct == View.FOCUS_DOWN ||
                            requestNextFocusChild(currentView + (dir ? 1 : -1), dir)) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isCanSlide(ISlide sld){
        if (sld == null) return false;
        return !TextUtils.equals("hot_search_recommend", sld.getSlideTag());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Visible children are placed left to right at their measured widths, but the last child
        // gets the full screen width, and hidden children collapse to an empty rect; widths 300
        // and 500 give 0–300 and 300–800, and a last child then starts at 800.
        int totalWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);

            if (childAt.getVisibility() == VISIBLE) {
                if (i != childCount - 1) {
                    childAt.layout(totalWidth, 0, childAt.getMeasuredWidth() + totalWidth, bottom - top);
                    totalWidth += childAt.getMeasuredWidth();
                } else {
                    childAt.layout(totalWidth, 0, ScreenUtils.getScreenWidth() + totalWidth, bottom - top);
                }
            } else {
                childAt.layout(0,0,0,0);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (resizeViewId != 0) {
            // Searches the added child's whole subtree; a later child with a match replaces the
            // earlier pair.
            View found = child.findViewById(resizeViewId);
            if (found != null) {
                resizeView = found;
                resizeChild = child;
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int indexOfChild = indexOfChild(child);
        switchView(indexOfChild);
    }

    /**
     * Contract for slidable children: a tag naming the child, a notice carrying the tag of the
     * selected child, a report of whether focus moved inside the child in a View.FOCUS_*
     * direction, and a way to take its default focus.
     */
    public interface ISlide {

        String getSlideTag();

        void onSlideChange(String tag);

        Boolean findNextFocus(int direction);

        void requestDefaultFocus();
    }
}
