package com.renrofen.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Interpolator;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;

/**
 * A leanback column that subclasses can let handle a key first.
 * (Java, so Kotlin callers may both call setGridAdapter and assign gridAdapter.)
 */
public class LeanVerticalGridView extends VerticalGridView {
    private GridAdapter<?, ?> gridAdapter;

    public LeanVerticalGridView(Context context) {
        this(context, null);
    }

    public LeanVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeanVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridAdapter<?, ?> getGridAdapter() {
        return gridAdapter;
    }

    /** The adapter this column shows: setting it binds it to the column. */
    public void setGridAdapter(GridAdapter<?, ?> adapter) {
        gridAdapter = adapter;
        if (adapter != null) {
            adapter.initialize(this, this::setSelectedPosition);
        }
    }

    /**
     * Keeps the focused item this many pixels from the top (or, when negative, from the bottom); the
     * column's first and last items stay at its edges.
     */
    public void setAlignmentOffSet(int offset) {
        setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
        setWindowAlignmentOffsetPercent(BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        setWindowAlignmentOffset(offset);
    }

    private int userTime;

    /** Smooth moves of the selection take time milliseconds, when userTime is set. */
    public void setIsUserTime(boolean userTime, int time) {
        this.userTime = userTime ? time : 0;
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        if (userTime > 0) {
            super.smoothScrollBy(dx, dy, interpolator, userTime);
        } else {
            super.smoothScrollBy(dx, dy, interpolator);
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
}
