package com.renrofen.plugin.player.player.tencent;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps around each item of a menu row; the first item gets firstStart more at its start and the
 * last lastEnd more at its end.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom, firstStart, lastEnd;

    public CommonItemDecoration(int left, int top, int right, int bottom) {
        this(left, top, right, bottom, 0, 0);
    }

    public CommonItemDecoration(int left, int top, int right, int bottom, int firstStart, int lastEnd) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstStart = firstStart;
        this.lastEnd = lastEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(left + (position == 0 ? firstStart : 0), top, right + (position == count - 1 ? lastEnd : 0), bottom);
    }
}
