/*
 * A RecyclerView for D-pad navigation that handles up and down keys itself, keeps the focused item
 * scrolled into place and draws the focused child above its neighbours. When a child gains focus,
 * requestChildFocus records it and smooth-scrolls to its adapter position, so where the item lands
 * depends on the layout manager chosen by setLayoutManager(int, int). A key that arrives while the
 * list has no focus only moves focus to a default child, taken from an XAdapter's selected index
 * or its last focused child.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;
import tv.newtv.cboxtv.v2.lib.recycleview.CenterLayoutManager;

public class XRecycleView extends RecyclerView implements FocusableRecycler {

    private static final String TAG = "XRecycleView";

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // lets the focused child be drawn last, see getChildDrawingOrder
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first key while the list lacks focus only places focus on the default child and is
        // consumed, even if that focus request fails.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }

        LayoutManager layoutManager = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                layoutManager != null) {
            View focusedChild = getFocusedChild();
            if (focusedChild == null) {
                return super.dispatchKeyEvent(event);
            }

            View focusView;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // In a horizontal LinearLayoutManager, up and down are returned as unhandled.
                    if ((getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL)) {
                        return false;
                    }
                    focusView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_UP);
                    // While a smooth scroll runs, the key is consumed without moving focus, which
                    // throttles repeated presses.
                    if (!layoutManager.isSmoothScrolling()) {
                        Logger.debug(TAG, "DPAD_UP findView");
                        if (focusView != null) {
                            // Cancels a pending retry so it cannot move focus a second time after
                            // this direct move.
                            focusedChild.removeCallbacks(findUpFocus);
                            focusView.requestFocus();
                        } else {
                            int position = layoutManager.getPosition(focusedChild);
                            // When no view lies above on screen, this scrolls one position back
                            // and retries the search 30 ms later; at position 0 the key is simply
                            // consumed.
                            if (position > 0) {
                                smoothScrollToPosition(position - 1);
                                focusedChild.postDelayed(findUpFocus, 30);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ((getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL)) {
                        return false;
                    }
                    focusView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                    if (focusView != null) {
                        if (!layoutManager.isSmoothScrolling()) {
                            focusView.requestFocus();
                        }
                        return true;
                    }
                    // Down is consumed even when nothing lies below, so focus does not leave the
                    // list downward.
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            // Uses whichever child is focused when the retry fires, not the one focused when it
            // was posted.
            View v = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(), FOCUS_UP);
            if (v != null) {
                v.requestFocus();
            }
        }
    };

    /**
     * Direct child that last received focus; getDefaultFocusView returns it when the adapter keeps
     * the last focus.
     */
    private View currentFocusChild;

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            int childIndex = indexOfChild(focusedChild);
            // Swaps the focused child with the last drawing slot: 5 children with focus at index 1
            // draw in the order 0,4,2,3,1. If the focused child is already last, the order is
            // unchanged.
            if (childIndex >= childCount - 1) {
                return i;
            } else if (i == childCount - 1) {
                return childIndex;
            } else if (childIndex == i) {
                return childCount - 1;
            }
            return i;
        }
    }

    @Nullable
    @Override
    public View getDefaultFocusView() {
        int index = 0;
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter a = (XAdapter) getAdapter();
            // Without keep-last-focus this scrolls to the adapter's selected index, but a holder
            // is found only if that position is already laid out; otherwise it falls back to the
            // first child.
            if (!a.isKeepLastFocus()) {
                index = a.getSelectedIndex();
                Logger.debug("XRecycleView","getDefaultFocusView index="+index);
                smoothScrollToPosition(index);
                ViewHolder h = findViewHolderForAdapterPosition(index);
                if (h != null) {
                    return h.itemView;
                }
            } else {
                if (currentFocusChild != null && currentFocusChild.isShown()) {
                    return currentFocusChild;
                }
            }
        }
        // Null when there are no children, in which case requestDefaultFocus returns false.
        return getChildAt(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).reset();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.debug(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        currentFocusChild = child;
        // Stops any running scroll so the scroll to the new focus target replaces it.
        stopScroll();
        int position = getChildAdapterPosition(child);
        // A child without an adapter position still keeps focus but is not scrolled to.
        if (position != NO_POSITION) {
            smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean requestDefaultFocus() {
        View child = getDefaultFocusView();
        return child != null && child.requestFocus();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(int type, int orentation) {
        // LAYOUT_LINEAR and any unknown type fall back to a plain LinearLayoutManager; none of the
        // managers lays out in reverse.
        switch (type) {
            case LAYOUT_CENTER:
                setLayoutManager(new CenterLayoutManager(getContext(), orentation, false));
                break;
            case LAYOUT_START:
                setLayoutManager(new StartLayoutManager(getContext(), orentation, false));
                break;
            case LAYOUT_FIRST:
                setLayoutManager(new FirstLayoutManager(getContext(), orentation, false));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orentation, false));
                break;
        }
    }
}
