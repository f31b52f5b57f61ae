/*
 * A RecyclerView for D-pad navigation. It moves focus up and down between children itself. When no
 * focusable view lies in the key's direction, it scrolls by one focused-child height and re-sends
 * the key. It draws the focused child last, and after each focus change it can scroll that child
 * to one of three alignments. The last focused view and adapter position are recorded in
 * requestChildFocus, and requestDefaultFocus restores focus from that record or from the adapter's
 * bound view. The nested BaseItemAdapter and FocusableViewHolder route item clicks and focus to an
 * ItemCallback, keep one selected position, and keep a set of positions whose item views stay
 * invisible.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MRecycleView extends RecyclerView {

    /**
     * Last focused descendant recorded by requestChildFocus; requestDefaultFocus refocuses it and
     * falls back to the first child while it is still null.
     */
    private View mDefaultFocusView = null;
    /**
     * Pending re-dispatch of a D-pad key; every ACTION_DOWN removes it before anything else, so a
     * newer press replaces an older retry chain.
     */
    private Runnable mRunnable;
    /**
     * Adapter position of the item that last took focus, -1 until a child inside a view holder
     * gains focus.
     */
    private int mSelectedIndex = -1;

    public MRecycleView(Context context) {
        this(context, null);
    }

    public MRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Alignment modes read by autoAlign: HEAD puts the child's top at the top padding, NECK leaves
     * one child height above it, FOOT leaves a child-height band at the bottom.
     */
    public static final int MODE_HEAD = 0;
    public static final int MODE_NECK = 1;
    public static final int MODE_FOOT = 2;

    /**
     * Starts at -1, and any value other than the three modes makes autoAlign scroll nothing.
     */
    private int alignMode = -1;

    public MRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without this flag the framework ignores getChildDrawingOrder, and the focused child
        // would not be drawn above its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Handles only ACTION_DOWN of DPAD_UP and DPAD_DOWN while a child has focus; every other
     * event, including those with no focused child, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = getFocusedChild();
            if (mRunnable != null) {
                // A key press always cancels the previous retry first, so at most the retry posted
                // for the latest press is queued.
                removeCallbacks(mRunnable);
            }
            if (view != null) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // The search is limited to this view and starts at the focused child; null
                    // means no focusable view above is currently laid out.
                    View nextView = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), FOCUS_UP);
                    if (nextView == null) {
                        boolean scroll = canScrollVertically(-1);
                        if (scroll) {
                            // The scroll step is the focused child's height, so with 180px items
                            // each attempt moves the list 180px and lays out new rows for the next
                            // search.
                            smoothScrollBy(0, -view.getHeight());
                            if (event.getRepeatCount() == 0) {
                                // 非长按时延迟重发按键，继续滚动直到找到可获焦的 view
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchKeyEvent(event);
                                    }
                                };
                                // The re-sent event still has repeat count 0, so each run can post
                                // the next one. The chain ends when a view is found, when the list
                                // can no longer scroll, or when another key-down removes it.
                                postDelayed(mRunnable, 200);
                            }
                            return true;
                        }
                        // At the top edge this returns false without the default dispatch, leaving
                        // the key to be handled outside the list.
                        return false;
                    } else {
                        nextView.requestFocus();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Mirror of the DPAD_UP branch, searching and scrolling downwards; false at
                    // the bottom edge.
                    View nextView = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), FOCUS_DOWN);
                    if (nextView == null) {
                        boolean scroll = canScrollVertically(1);
                        if (scroll) {
                            smoothScrollBy(0, view.getHeight());
                            if (event.getRepeatCount() == 0) {
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchKeyEvent(event);
                                    }
                                };
                                postDelayed(mRunnable, 200);
                            }
                            return true;
                        }
                        return false;
                    } else {
                        nextView.requestFocus();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Swaps the focused child with the last drawing slot so it draws on top. For example, with 5
     * children and focus at index 1, slot 4 draws child 1 and slot 1 draws child 4, while every
     * other slot keeps its own index.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusChild = getFocusedChild();
        // 如果此时没有获取到 focus 的 view，则直接返回正常顺序
        if (null == focusChild) return super.getChildDrawingOrder(childCount, i);

        //获取当前获取焦点view的位置
        int focusIndex = indexOfChild(focusChild);
        int result;
        // When the focused child is already the last child, the normal order already draws it
        // last.
        if (focusIndex < childCount - 1) {
            if (i == childCount - 1) {
                // 焦点 view 与最后一个绘制位置交换，使其最后绘制
                result = focusIndex;
            } else if (focusIndex == i) {
                result = childCount - 1;
            } else {
                result = i;
            }
        } else {
            result = i;
        }
        return result;
    }

    /**
     * After the default handling, stores the focused descendant and the adapter position of its
     * holder, then aligns the direct child `child` per alignMode, so every focus move can trigger
     * a scroll.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        RecyclerView.ViewHolder vh = findContainingViewHolder(child);
        if (vh != null) {
            mSelectedIndex = vh.getAdapterPosition();
        }
        mDefaultFocusView = focused;
        autoAlign(child);
    }

    /**
     * With a BaseItemAdapter attached, focus goes to the view last reported through
     * onItemSelected while it is attached. Otherwise the last focused view is used, falling back
     * to the first child.
     * Returns false when there are no children and nothing was focused before.
     */
    public Boolean requestDefaultFocus() {
        if(getAdapter() != null && getAdapter() instanceof BaseItemAdapter) {
            View boundView = ((BaseItemAdapter) getAdapter()).boundView;
            if (boundView != null) {
                return boundView.requestFocus();
            }
        }
        // The adapter's boundView is used first; this fallback applies only when there is no such
        // view.
        if (mDefaultFocusView == null) {
            if (getChildCount() > 0) {
                // Child 0 is the first laid-out child, not necessarily adapter position 0.
                mDefaultFocusView = getChildAt(0);
            }
        }
        if (mDefaultFocusView == null) {
            return false;
        } else {
            return mDefaultFocusView.requestFocus();
        }
    }

    /**
     * Scrolls so the child's top reaches a target line. With MODE_HEAD, getScrollY() 0, top
     * padding 40 and child top 300, the list scrolls 260px and the top lands on the padding edge.
     */
    private void autoAlign(View child) {
        Logger.log("MRecycleView", "focusChild y=" + child.getY() + " top=" + child.getTop());
        switch (alignMode) {
            case MODE_HEAD:
                smoothScrollBy(0, child.getTop() - getScrollY() - this.getPaddingTop());
                break;
            case MODE_NECK:
                // Subtracting one more child height lands the child one item below the padding
                // edge: a 200px child ends with its top at 240.
                smoothScrollBy(0, child.getTop() - child.getHeight() - getScrollY() - this.getPaddingTop());
                break;
            case MODE_FOOT:
                // Subtracting getHeight() minus the child height puts the child's top at that
                // difference plus the padding. In a 1000px list a 200px child's top ends at 840.
                smoothScrollBy(0, child.getTop() - (getHeight() - child.getHeight()) - getScrollY() - this.getPaddingTop());
                break;
        }
    }

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /**
     * Scrolls position into full view if needed, then after 500 ms selects it through its holder
     * and realigns it. With a non-linear layout manager, first and last stay 0, so any position
     * other than 0 starts a smooth scroll.
     */
    public void setSelectedIndex(final int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {

            int first = 0;
            int last = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                first = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                last = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
            if (position < first || position > last) {
                RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext());
                scroller.setTargetPosition(position);
                setClipToPadding(true);
                layoutManager.startSmoothScroll(scroller);
            }
            // The delay gives the smooth scroll time to lay out the target. If its holder is still
            // missing or is not a FocusableViewHolder, nothing is selected.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewHolder holder = findViewHolderForAdapterPosition(position);
                    if (holder instanceof FocusableViewHolder) {
                        ((FocusableViewHolder) holder).selectItem();
                        autoAlign(holder.itemView);
                    }
                }
            }, 500);
        }
    }

    /**
     * Forwards focus changes and clicks of one inner view to the adapter set through
     * setEventListener. BaseItemAdapter.onCreateViewHolder sets itself right after creating the
     * holder, and every forwarding method needs that listener.
     */
    abstract static class FocusableViewHolder extends ViewHolder
            implements View.OnFocusChangeListener, View.OnClickListener {
        private ItemEventListener listener;
        /**
         * Selection flag driven by the adapter, independent of actual view focus.
         */
        private boolean focused = false;

        public FocusableViewHolder(View itemView) {
            super(itemView);
            // getClickViewId is called from the constructor before subclass fields are
            // initialised, so it has to return a constant id.
            int clickViewId = getClickViewId();
            try {
                View clickView = itemView.findViewById(clickViewId);
                // When the id is not found inside itemView, the holder receives no click or focus
                // events at all.
                if (clickView != null) {
                    clickView.setOnFocusChangeListener(this);
                    clickView.setOnClickListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks always pass 0, which is STATE_INIT, so the adapter runs its click callback
            // for them.
            listener.onItemClick(this, 0);
        }

        /**
         * @return 默认的点击元素的 View id
         */
        @IdRes
        protected abstract int getClickViewId();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            listener.onItemFocusChanged(this, hasFocus);
        }
        public boolean isFocused(){
            return focused;
        }
        /**
         * Setting true also reports the holder through onItemSelected, making its item view the
         * adapter's boundView; setting false reports nothing.
         */
        public void setFocused(boolean focus){
            focused = focus;
            if(focused){
                listener.onItemSelected(this);
            }
        }
        void setEventListener(ItemEventListener listener) {
            this.listener = listener;
        }

        void performClick() {
            listener.onItemClick(this,0);
        }

        void selectItem() {
            listener.onItemFocusChanged(this, true);
        }
    }

    /**
     * Callbacks from BaseItemAdapter. onItemBound runs when a holder becomes selected, not on
     * every bind.
     */
    public interface ItemCallback<T, VH extends FocusableViewHolder> {

        void onItemClicked(T item, VH holder);

        void onItemFocusChanged(T item, VH holder, boolean hasFocus);

        void onItemBound(T item, VH holder);
    }

    private interface ItemEventListener<T, VH> {

        void onItemClick(VH holder, int clickState);

        void onItemFocusChanged(VH holder, boolean hasFocus);

        void onItemSelected(VH holder);
    }

    /**
     * Keeps one selected adapter position and its holder. A click, or a focus gain while
     * clickState is non-zero, moves the selection, rebinds the old and new holders and may call
     * the click callback. Attaching the holder at the selected position reapplies the selection.
     * Hidden positions are kept as "position_N" tags that onBindViewHolder also puts on item
     * views.
     */
    abstract static class BaseItemAdapter<T, VH extends FocusableViewHolder> extends RecyclerView.Adapter<VH>
            implements ItemEventListener<T, VH> {
        public static final int STATE_INIT = 0;
        public static final int STATE_SELECTED = 1;
        public static final int STATE_FOCUSED = 2;
        /**
         * STATE_INIT until a click callback succeeds, then STATE_SELECTED, which lets later focus
         * gains select items by themselves.
         */
        private int clickState = STATE_INIT;
        private int selectedPosition = 0;
        private VH selectedHolder = null;
        protected ItemCallback<T, VH> callback;
        private List<String> hiddenTags = new ArrayList<>();
        private static final String TAG_PREFIX = "position_";
        private View boundView;
        /**
         * Items come from getData, so the list argument is not kept; selectedPosition stays 0.
         */
        public BaseItemAdapter(List<T> data, ItemCallback<T, VH> callback) {
            this.callback = callback;
            this.clickState = STATE_INIT;
        }

        public BaseItemAdapter(ItemCallback<T, VH> callback, int defaultClickState) {
            this.callback = callback;
            this.clickState = defaultClickState;
            // getInitialPosition is abstract and runs inside this constructor, before subclass
            // fields are set.
            this.selectedPosition = getInitialPosition();
        }

        @IntRange(from = 0)
        protected abstract int getInitialPosition();

        @Nullable
        protected abstract List<T> getData();

        @Override
        public int getItemCount() {
            List<T> data = getData();
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Nullable
        protected T getItem(int position) {
            List<T> data = getData();
            T item = null;
            // Out-of-range positions, including -1 from a holder without a position, give null
            // instead of throwing.
            if ((data != null) && (position < data.size()) && (position >= 0))
                item = data.get(position);

            return item;
        }

        protected abstract VH createItemHolder(@NonNull ViewGroup parent, int viewType);

        protected abstract void bindItem(@NonNull VH holder, int position, T item);

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            bindItem(
                    holder,
                    position,
                    getItem(holder.getAdapterPosition())
            );
            // The tag lets setTaggedVisibility find the item view with findViewWithTag; a recycled
            // view gets its new tag on each rebind.
            holder.itemView.setTag(TAG_PREFIX + position);
        }
        /**
         * Shows every hidden view currently found and forgets all hidden positions, so views
         * attached later are shown too.
         */
        public void showHiddenViews(RecyclerView view) {
            for(String tag  : hiddenTags) {
                setTaggedVisibility(view, tag, View.VISIBLE);
            }
            hiddenTags.clear();
        }
        private void setTaggedVisibility(RecyclerView recyclerView, String tag, int visibility) {
            View targetView = recyclerView.findViewWithTag(tag);
            // Views not currently in the RecyclerView are skipped; onViewAttachedToWindow applies
            // the hidden state when they come back.
            if (targetView == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(targetView);
            if (holder != null) {
                holder.itemView.setVisibility(visibility);
            }
        }
        private boolean isPositionHidden(int position) {
            String tag = TAG_PREFIX + position;
            return hiddenTags.contains(tag);
        }
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VH holder = createItemHolder(parent, viewType);
            holder.setEventListener(this);
            return holder;
        }

        /**
         * The previous holder is unselected and rebound only if it still shows selectedPosition.
         * The new holder is then marked, recorded and rebound. The click callback runs only when
         * the given state is INIT or FOCUSED.
         */
        @Override
        public void onItemClick(VH holder, int clickState) {
            // if selected item held current selected position
            // then update to init state.
            if (selectedHolder != null
                    && selectedHolder.getAdapterPosition() == selectedPosition) {
                selectedHolder.setFocused(false);
                bindItem(selectedHolder, selectedPosition, getItem(selectedPosition));
            }
            // update click state
            this.clickState = clickState;

            // Goes through onItemSelected, so callback.onItemBound runs before the rebind below.
            holder.setFocused(true);
            this.selectedPosition = holder.getAdapterPosition();
            this.selectedHolder = holder;
            // update holder binding
            bindItem(
                    holder,
                    holder.getAdapterPosition(),
                    getItem(holder.getAdapterPosition())
            );

            // do init and focused click action.
            if (this.clickState == STATE_INIT || this.clickState == STATE_FOCUSED) {
                // If the callback throws, the trace is printed and clickState keeps the passed-in
                // value.
                try {
                    callback.onItemClicked(getItem(holder.getAdapterPosition()), holder);
                    this.clickState = STATE_SELECTED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemFocusChanged(VH holder, boolean hasFocus) {
            try {
                callback.onItemFocusChanged(getItem(holder.getAdapterPosition()), holder, hasFocus);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A focus gain on another position becomes a selection once clickState is non-zero.
            // Passing STATE_SELECTED skips the click callback: after a click at position 1,
            // focusing position 3 moves the selection to 3 without onItemClicked.
            if (this.selectedPosition != holder.getAdapterPosition()
                    && hasFocus && this.clickState != 0) {
                onItemClick(holder, STATE_SELECTED);
            }
        }

        @Override
        public void onItemSelected(VH holder) {
            callback.onItemBound(
                    getItem(
                            holder.getAdapterPosition()), holder);
            boundView = holder.itemView;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            // Visibility is set on every attach, because a recycled view keeps whatever visibility
            // its previous position gave it.
            if(isPositionHidden(holder.getAdapterPosition())) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Reapplies the selection to whichever holder now shows selectedPosition, and reports
            // focus true straight to the callback, bypassing the adapter's click logic.
            if(holder.getAdapterPosition() == this.selectedPosition) {
                holder.setFocused(true);
                this.selectedHolder = holder;
                bindItem(holder, holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
                callback.onItemFocusChanged(getItem(holder.getAdapterPosition()), holder, true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            // Dropping boundView here keeps requestDefaultFocus from focusing a detached view.
            super.onViewDetachedFromWindow(holder);
            // Only the holder and view references are dropped. selectedPosition is kept, so the selection
            // comes back when that position is attached again.
            if(selectedHolder == holder) {
                selectedHolder = null;
                holder.setFocused(false);
            }
            if (boundView == holder.itemView) {
                boundView = null;
            }
        }

        /**
         * Records or clears the position in hiddenTags before applying visibility, so the state
         * survives detach. INVISIBLE and GONE both count as hidden, but a hidden position comes
         * back as INVISIBLE on reattach.
         */
        public void setPositionVisibility(RecyclerView recyclerView, int position, int visibility) {
            String tag = TAG_PREFIX + position;
            if (hiddenTags.contains(tag)) {
                if (visibility == View.VISIBLE) {
                    hiddenTags.remove(tag);
                }
            } else {
                if (visibility != View.VISIBLE) {
                    hiddenTags.add(tag);
                }
            }
            setTaggedVisibility(recyclerView, tag, visibility);
        }
    }
}
