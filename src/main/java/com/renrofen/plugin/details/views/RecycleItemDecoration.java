/*
 * Sets item offsets for a RecyclerView laid out by a LinearLayoutManager, so each child's own
 * padding is cancelled and items are pulled together by spacing on the left and right, with
 * endSpacing added back on the right of the last item.
 */
package com.renrofen.plugin.details.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView间距辅助类
 *
 */
public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int endSpacing;

    public RecycleItemDecoration(int spacing, int endSpacing) {
        this.spacing = spacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parend, RecyclerView.State state) {
        // The cast needs a LinearLayoutManager. pos is the last adapter index, for example 4 for
        // five items.
        int pos = ((LinearLayoutManager) parend.getLayoutManager()).getItemCount() - 1;
        if (parend.getChildAdapterPosition(view) == pos) {
            // Example: right padding 8, spacing 10 and endSpacing 30 give 12 for the last item,
            // against -18 for the others.
            outRect.right = -view.getPaddingRight() - spacing + endSpacing;
        } else {
            outRect.right = -view.getPaddingRight() - spacing;
        }
        // Negative offsets make items overlap by their padding plus spacing; top and bottom only
        // cancel the padding.
        outRect.left = -view.getPaddingLeft() - spacing;
        outRect.top = -view.getPaddingTop();
        outRect.bottom = -view.getPaddingBottom();
    }
}
