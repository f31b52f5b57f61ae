/*
 * Extends RecyclerView for remote-control lists backed by a NewTvAdapter. It installs a
 * LinearLayoutManager whose orientation is also stored here and read by the spacing decoration,
 * the arrow indicators, the centring scroll and the key wrapping. Selection calls are passed on to
 * the adapter, which holds the selected and focused positions, while this view only scrolls and
 * moves focus. Wrapping reads the adapter's focus position, which the adapter's item focus
 * listeners keep up to date, so focus can jump from the last item to the first and back.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list driven by the remote: it keeps a selected index, can keep the focused item centred, shows
 * up/down arrows while there is more to scroll, and wraps focus round for looping adapters.
 */
public class NewTvRecycleView extends RecyclerView {
    /** Focused items keep their place (1) or are scrolled to the centre (2). */
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;
    /**
     * Any value other than ALIGN_CENTER leaves scrolling to focused items to RecyclerView's own
     * behaviour.
     */
    private int align = ALIGN_START;
    /**
     * Kept equal to the orientation given to the layout manager in setDirection, so the other
     * methods can tell vertical from horizontal without asking it.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private View upIndicator;
    private View downIndicator;
    /**
     * Held so the next setDirection can remove it before adding its own; without that, the offsets
     * of each call would add up.
     */
    private ItemDecoration spacing;

    public NewTvRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public NewTvRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTvRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The vertical layout with no spacing lets the view work before any setup call.
        setDirection(LinearLayoutManager.VERTICAL);
        // Refreshes the arrows after every scroll, including the smooth scrolls started by
        // centring and the jumps made by selection.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateIndicators();
            }
        });
    }

    public void setNewTvAdapter(NewTvAdapter<?, ?> adapter) {
        setAdapter(adapter);
        // The new adapter changes what can be scrolled, so the arrows are checked again here and
        // not only on the next scroll.
        updateIndicators();
    }

    public void setDirection(int orientation) {
        setDirection(orientation, 0, 0);
    }

    /** @param itemSpace space between items; @param endSpace space after the last one */
    public void setDirection(int orientation, final int itemSpace, final int endSpace) {
        this.orientation = orientation;
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        if (spacing != null) removeItemDecoration(spacing);
        // Example for a vertical list of 5 items with itemSpace 10 and endSpace 40: items 0 to 3
        // get 10 pixels below them and item 4 gets 40.
        spacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // A view with no adapter position gives -1, which is not the last position unless
                // the adapter is empty.
                int position = parent.getChildAdapterPosition(view);
                Adapter<?> a = parent.getAdapter();
                boolean last = a != null && position == a.getItemCount() - 1;
                int space = last ? endSpace : itemSpace;
                // Only the trailing side is set, so the first item has no space before it.
                if (NewTvRecycleView.this.orientation == LinearLayoutManager.VERTICAL) outRect.bottom = space;
                else outRect.right = space;
            }
        };
        addItemDecoration(spacing);
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setDirIndicator(View up, View down) {
        upIndicator = up;
        downIndicator = down;
        updateIndicators();
    }

    /** Item spacing follows the items' own margins once laid out again. */
    public void setAutoUpdateMargin(boolean auto) {
        // Passing false changes nothing; true makes every item's offsets be computed again on the
        // next layout.
        if (auto) invalidateItemDecorations();
    }

    private void updateIndicators() {
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        if (upIndicator != null) {
            // The up arrow shows while content remains before the visible part; INVISIBLE keeps
            // the arrow's space in its parent's layout.
            upIndicator.setVisibility((vertical ? canScrollVertically(-1) : canScrollHorizontally(-1)) ? VISIBLE : INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility((vertical ? canScrollVertically(1) : canScrollHorizontally(1)) ? VISIBLE : INVISIBLE);
        }
    }

    private NewTvAdapter<?, ?> newTvAdapter() {
        // Null for any other adapter, so the selection methods below only scroll and looping is
        // off.
        return getAdapter() instanceof NewTvAdapter ? (NewTvAdapter<?, ?>) getAdapter() : null;
    }

    public void setSelectedIndex(int index) {
        NewTvAdapter<?, ?> adapter = newTvAdapter();
        if (adapter != null) adapter.setSelectedIndex(index);
        // A negative index clears the selection without scrolling; otherwise the item is only
        // brought into view, with no offset.
        if (index >= 0) scrollToPosition(index);
    }

    /** Selects index, then scrolls it to offset pixels from the list's start. */
    public void setSelectedIndex(int index, int offset) {
        NewTvAdapter<?, ?> adapter = newTvAdapter();
        if (adapter != null) adapter.setSelectedIndex(index);
        // The offset form exists only on LinearLayoutManager, so with another layout manager the
        // selection still changes but nothing scrolls.
        if (index >= 0 && getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index, offset);
        }
    }

    /** Back to the top, with nothing selected. */
    public void reset() {
        NewTvAdapter<?, ?> adapter = newTvAdapter();
        if (adapter != null) adapter.setSelectedIndex(-1);
        scrollToPosition(0);
    }

    public boolean requestDefaultFocus() {
        NewTvAdapter<?, ?> adapter = newTvAdapter();
        // With nothing selected (-1) this clamps to 0, so focus goes to the first item.
        int index = adapter != null ? Math.max(adapter.getSelectedIndex(), 0) : 0;
        return requestDefaultFocus(index);
    }

    /** Focuses the item at index, scrolling to it first when it is not laid out. */
    public boolean requestDefaultFocus(final int index) {
        // A holder is found only for an item that is laid out now.
        ViewHolder holder = findViewHolderForAdapterPosition(index);
        if (holder != null) {
            return focusItem(holder.itemView);
        }
        scrollToPosition(index);
        // Posted so the lookup runs after the scroll's layout pass has created the item; if it is
        // still missing, nothing is focused.
        post(() -> {
            ViewHolder h = findViewHolderForAdapterPosition(index);
            if (h != null) focusItem(h.itemView);
        });
        // Reports whether focus should follow, not whether it happened: with 10 items, index 12
        // gives false, and index 3 gives true before the item gets focus.
        return getAdapter() != null && getAdapter().getItemCount() > index;
    }

    private boolean focusItem(View item) {
        // NewTvAdapter makes its focus view focusable on bind; when that view is inside the item,
        // the first focusable descendant is used instead.
        if (item.isFocusable()) return item.requestFocus();
        java.util.ArrayList<View> focusables = new java.util.ArrayList<>();
        item.addFocusables(focusables, FOCUS_DOWN);
        return !focusables.isEmpty() ? focusables.get(0).requestFocus() : item.requestFocus();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Example, vertical: the list is 600 high and the child spans 400 to 500, so childCenter
        // is 450, center is 300, and the list scrolls by 150 to centre it.
        if (align == ALIGN_CENTER && child != null) {
            boolean vertical = orientation == LinearLayoutManager.VERTICAL;
            int childCenter = vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
            int center = vertical ? getHeight() / 2 : getWidth() / 2;
            if (vertical) smoothScrollBy(0, childCenter - center);
            else smoothScrollBy(childCenter - center, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        NewTvAdapter<?, ?> adapter = newTvAdapter();
        // Only key-down events are checked, and only while focus is inside this list, so key-up
        // and other lists are handled as usual.
        if (adapter != null && adapter.isLoop() && event.getAction() == KeyEvent.ACTION_DOWN && hasFocus()) {
            boolean vertical = orientation == LinearLayoutManager.VERTICAL;
            int next = vertical ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT;
            int prev = vertical ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT;
            int count = adapter.getItemCount();
            // Stays -1 until an item first takes focus, so neither wrap below can match before
            // then.
            int focus = adapter.getFocusPosition();
            // Example: with 5 items and item 4 focused, the next key focuses item 0. Returning
            // here keeps the usual focus search from moving focus out of the list.
            if (count > 0 && event.getKeyCode() == next && focus == count - 1) {
                return requestDefaultFocus(0);
            }
            if (count > 0 && event.getKeyCode() == prev && focus == 0) {
                return requestDefaultFocus(count - 1);
            }
        }
        // Every key not used for wrapping keeps RecyclerView's own handling.
        return super.dispatchKeyEvent(event);
    }
}
