/*
 * RecyclerView for DPAD use that drives item focus itself, draws the focused child on top, and
 * works with XAdapter to restore the selected item when focus returns. dispatchKeyEvent takes
 * arrow keys while focus is inside: it gives default focus first if the list has none, swallows
 * keys during a smooth scroll, and moves focus with FocusFinder searches rooted at this view,
 * scrolling and retrying shortly after when no target is laid out. Each new focused child reaches
 * requestChildFocus, which smooth-scrolls so the layout manager chosen in setLayoutManager(int,
 * int) aligns it. selectItem, onScrolled and focusSelectedItem move focus to the adapter's
 * selected index, jumping there first when it is off screen.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

import tv.newtv.cboxtv.util.jump;

public class XRecycleView extends RecyclerView implements FocusableLayoutHost {

    private static final String TAG = "XRecycleView";

    /**
     * Set when selectItem had to jump to an off-screen item; the next onScrolled clears it and
     * tries to focus that item.
     */
    private boolean pendingFocusScroll = false;
    /**
     * Retry for DPAD_UP once a scroll has brought the row above into layout; it searches from
     * whichever child has focus when it runs, and is cancelled when a later press finds a target
     * directly.
     */
    private Runnable focusUpTask = new Runnable() {
        @Override
        public void run() {
            View v = FocusFinder.getInstance().findNextFocus(XRecycleView.this, XRecycleView.this.getFocusedChild(), FOCUS_UP);
            if (v != null) {
                v.requestFocus();
            }

        }
    };
    /**
     * Same retry for DPAD_RIGHT after a 100 px nudge.
     */
    private Runnable focusRightTask = new Runnable() {
        @Override
        public void run() {
            View v = FocusFinder.getInstance().findNextFocus(XRecycleView.this, XRecycleView.this.getFocusedChild(), FOCUS_RIGHT);
            if (v != null) {
                v.requestFocus();
            }
        }
    };

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 0 when there is no adapter or it is not an XAdapter.
     */
    private int getAdapterSelectedIndex() {
        if (getAdapter() == null || !(getAdapter() instanceof XAdapter)) return 0;
        return ((XAdapter) getAdapter()).getSelectedIndex();
    }

    /**
     * Subclasses must return true for focusSelectedItem to move focus at all.
     */
    protected boolean canFocusSelected() {
        return false;
    }

    /**
     * The cast needs a LinearLayoutManager, which every manager made by setLayoutManager(int, int)
     * is.
     */
    private void selectItem(int position) {
        if (getAdapter() != null) {
            if (getAdapter() instanceof XAdapter) {
                ((XAdapter) getAdapter()).setSelectedIndex(position);
            }
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        System.out.println(first + "  " + last);
        // Example: first 2, last 6: position 2 passes the second clause, 6 the first, 7 neither
        // and is jumped to. With one visible item (first == last) or none (both -1) nothing
        // passes, so a jump is taken.
        if (((position <= last) && (position > first)) || ((position >= first) && (position < last))) {
            focusSelectedItem();
        } else {
            pendingFocusScroll = true;
            scrollToPosition(position);
        }
    }

    private void focusSelectedItem() {
        if (!canFocusSelected())
            return;
        ViewHolder selectedHolder = findViewHolderForLayoutPosition(getAdapterSelectedIndex());
        if (selectedHolder != null) {
            selectedHolder.itemView.requestFocus();
        }
    }

    /**
     * Milliseconds per inch handed to each scrolling layout manager made in setLayoutManager(int,
     * int).
     */
    protected float getSpeedValue() {
        return 60f;
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Enabling the drawing-order hook makes getChildDrawingOrder apply; with no item animator,
        // add, remove and change animations do not run.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    protected boolean isFocusAllowed() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // With no children the key is left for the rest of the view tree.
        if (getChildCount() <= 0) return false;

        // While the list lacks focus, any key event only places focus on the default item and is
        // consumed.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }
        // Keys arriving during a smooth scroll are consumed and dropped.
        if (getLayoutManager().isSmoothScrolling())
            return true;

        LayoutManager mLayoutManager = getLayoutManager();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mLayoutManager != null) {
                View tempFocusChild = getFocusedChild();
                if (tempFocusChild == null) {
                    return super.dispatchKeyEvent(event);
                }
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    // Left and right apply only to horizontal lists; a vertical one returns false
                    // so the parent can move focus.
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (getLayoutManager() != null) {
                            if (getLayoutManager() instanceof LinearLayoutManager) {
                                if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                                    return false;
                                }
                            }
                        }
                        // The search is rooted at this view, so it finds only items; the key is
                        // always consumed, so focus never leaves sideways.
                        final View rightFocusView = FocusFinder.getInstance().findNextFocus(XRecycleView.this, tempFocusChild, FOCUS_RIGHT);
                        if (!mLayoutManager.isSmoothScrolling()) {
                            Logger.debug(TAG, "DPAD_RIGHT findView");
                            if (jump.canRequestFocus(rightFocusView)) {
                                tempFocusChild.removeCallbacks(focusRightTask);
                                rightFocusView.requestFocus();
                            } else {
                                // No accepted view to the right: nudge 100 px and retry after 30
                                // ms, except from position 0; at the right edge fall back to the
                                // found view, if any.
                                if (canScrollHorizontally(1)) {
                                    int p = mLayoutManager.getPosition(tempFocusChild);
                                    if (p > 0) {
                                        smoothScrollBy(100, 0);
                                        tempFocusChild.postDelayed(focusRightTask, 30);
                                    }
                                } else {
                                    if (rightFocusView != null) {
                                        rightFocusView.requestFocus();
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (getLayoutManager() != null) {
                            if (getLayoutManager() instanceof LinearLayoutManager) {
                                if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                                    return false;
                                }
                            }
                        }
                        // Left never scrolls; without an accepted view focus stays put.
                        View findNextLeftView = FocusFinder.getInstance().findNextFocus(XRecycleView.this, tempFocusChild, FOCUS_LEFT);
                        if (findNextLeftView != null && !mLayoutManager.isSmoothScrolling()) {
                            if (jump
                                    .canRequestFocus(findNextLeftView)) {
                                findNextLeftView.requestFocus();
                            }
                        }
                        return true;
                    }
                    // Up and down apply only to vertical lists; horizontal ones return false.
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (getLayoutManager() != null) {
                            if (getLayoutManager() instanceof LinearLayoutManager) {
                                if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                                } else {
                                    return false;
                                }
                            }
                        }
                        final View topFocusView = FocusFinder.getInstance().findNextFocus(XRecycleView.this, tempFocusChild, FOCUS_UP);
                        if (!mLayoutManager.isSmoothScrolling()) {
                            Logger.debug(TAG, "DPAD_UP findView");
                            if (topFocusView != null) {
                                tempFocusChild.removeCallbacks(focusUpTask);
                                topFocusView.requestFocus();
                            } else {
                                // No view above is laid out: scroll one item up and retry after 30
                                // ms; position 0 is left alone.
                                if (canScrollVertically(-1)) {
                                    int p = mLayoutManager.getPosition(tempFocusChild);
                                    if (p > 0) {
                                        smoothScrollToPosition(p - 1);
                                        tempFocusChild.postDelayed(focusUpTask, 30);
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (getLayoutManager() != null) {
                            if (getLayoutManager() instanceof LinearLayoutManager) {
                                if (((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL) {
                                } else {
                                    return false;
                                }
                            }
                        }
                        // Down has no scroll fallback; focusing a partly shown item still scrolls
                        // it via requestChildFocus.
                        final View downFocusView = FocusFinder.getInstance().findNextFocus(XRecycleView.this, tempFocusChild, FOCUS_DOWN);
                        if (downFocusView != null && !mLayoutManager.isSmoothScrolling()) {
                            if (jump
                                    .canRequestFocus(downFocusView))
                                downFocusView.requestFocus();
                        }
                        return true;
                    }
                }
            }
        }
        // Key releases and other keys get normal RecyclerView handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Swaps the focused child with the last slot so it is drawn last, over its neighbours.
     * Example: 5 children with focus at index 1: i 4 returns 1, i 1 returns 4, the rest keep their
     * order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int indexOfFocusedChild = indexOfChild(focusedChild);
        int lastIndex = childCount - 1;
        if (indexOfFocusedChild < lastIndex) {
            if (i == lastIndex) {
                return indexOfFocusedChild;
            }
            if (indexOfFocusedChild == i) {
                return lastIndex;
            }
        }
        return i;
    }

    /**
     * For an XAdapter, selectItem runs first (possibly scrolling) and the selected holder's view
     * is returned if laid out; otherwise the last focused child if still attached, or the first
     * child, with the first child as final fallback when the adapter has items.
     */
    @Override
    @Nullable
    public View getDefaultFocusView() {
        if (getAdapter() == null)
            return null;
        if (getAdapter() instanceof XAdapter) {
            int index = ((XAdapter) getAdapter()).getSelectedIndex();
            Logger.debug(TAG, "getDefaultFocusView index=" + index);
            selectItem(index);
            ViewHolder holder = findViewHolderForAdapterPosition(index);
            if (holder != null) {
                return holder.itemView;
            }
        } else {
            if (lastFocusedChild != null && getChildViewHolder(lastFocusedChild) != null && lastFocusedChild.getParent() != null) {
                return lastFocusedChild;
            } else if (getChildCount() > 0) {
                ViewHolder holder = getChildViewHolder(getChildAt(0));
                if (holder != null)
                    return holder.itemView;
            }
        }

        if (getAdapter().getItemCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the XAdapter selection and held holder, so after reattaching the list starts from
        // position 0.
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).reset();
        }
    }

    /**
     * Example: selected 12 and first visible 10 give child index 2, which must lie within the
     * current children before focusing.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (pendingFocusScroll) {
            pendingFocusScroll = false;
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            int index = getAdapterSelectedIndex() - lm.findFirstVisibleItemPosition();
            if (index >= 0 && index < getChildCount()) {
                View v = getChildAt(index);
                int width = getWidth();
                int vWidth = v.getWidth();
                scrollBy(0, 0);
                focusSelectedItem();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.debug(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    /**
     * Child that last took focus; getDefaultFocusView falls back to it for non-XAdapter lists.
     */
    private View lastFocusedChild = null;

    /**
     * Only a change of focused child scrolls, so refocusing the same child does not restart the
     * animation.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (lastFocusedChild != child) {
            lastFocusedChild = child;
            smoothScrollToPosition(getChildAdapterPosition(child));
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Logger.debug(TAG, "requestRectangleOnScreen 3");
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public boolean requestDefaultFocus() {
        View view = getDefaultFocusView();
        if (view != null)
            return view.requestFocus();
        return false;
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect, boolean immediate) {
        Logger.debug(TAG, "requestRectangleOnScreen 2");
        return super.requestRectangleOnScreen(rect, immediate);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect) {
        Logger.debug(TAG, "requestRectangleOnScreen 1");
        return super.requestRectangleOnScreen(rect);
    }

    /**
     * Every manager is made without reversed layout and paced by getSpeedValue.
     */
    @Override
    public void setLayoutManager(int type, int orientation) {
        switch (type) {
            case LAYOUT_CENTER:
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case LAYOUT_START:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case LAYOUT_FIRST:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
                break;
        }
    }

    /**
     * Goes through selectItem, so besides storing the index it may focus or jump to the item.
     */
    public void setSelectedIndex(int index) {
        Logger.debug(TAG, "setSelectedIndex=" + index);
        selectItem(index);
    }
}
