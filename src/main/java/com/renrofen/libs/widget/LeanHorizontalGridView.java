package com.renrofen.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;

/**
 * A leanback row that subclasses can let handle a key first, with a settable alignment offset.
 * (Java, so Kotlin callers may both call setGridAdapter and assign gridAdapter.)
 */
public class LeanHorizontalGridView extends HorizontalGridView {
    private GridAdapter<?, ?> gridAdapter;

    public LeanHorizontalGridView(Context context) {
        this(context, null);
    }

    public LeanHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeanHorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridAdapter<?, ?> getGridAdapter() {
        return gridAdapter;
    }

    /** The adapter this row shows: setting it binds it to the row. */
    public void setGridAdapter(GridAdapter<?, ?> adapter) {
        gridAdapter = adapter;
        if (adapter != null) {
            adapter.initialize(this, this::setSelectedPosition);
        }
    }

    /** Shows gridAdapter's data as it is now. */
    public void notifyDataSetChanged() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /** True when the key was handled and must go no further. */
    public boolean interruptKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return interruptKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Keeps the focused item's start edge this many pixels from the start (or, when negative, its end
     * edge that many pixels from the end); the row's first and last items stay at its edges.
     */
    public void setAlignmentOffSet(int offset) {
        setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
        setWindowAlignmentOffsetPercent(BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        setWindowAlignmentOffset(offset);
        setItemAlignmentOffsetPercent(offset >= 0 ? 0f : 100f);
    }
}
