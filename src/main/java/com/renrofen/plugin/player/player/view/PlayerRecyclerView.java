/*
 * A RecyclerView that draws its focused child on top of its siblings and leaves a 24-pixel gap to
 * the right of every item through its inner decoration. Every constructor runs the same init.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class PlayerRecyclerView extends RecyclerView {

    public PlayerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Without this, getChildDrawingOrder below is never consulted.
        setChildrenDrawingOrderEnabled(true);
        addItemDecoration(new SpaceItemDecoration(24));
    }

    // Draw the focused child last so it is rendered on top of its siblings
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        // Example: with 5 children and focus at index 1, i=1 maps to 4 and i=4 maps to 1, so the
        // focused child swaps with the last one drawn. With no focused child, indexOfChild returns
        // -1 and the order stays unchanged.
        int find = indexOfChild(view);
        if (find <= -1) {
            return i;
        }
        if (find == i) {
            return childCount - 1;
        } else if (i == childCount - 1) {
            return find;
        }
        return i;
    }

    public class SpaceItemDecoration extends ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            // Only the right offset is set, which spaces out items laid side by side.
            outRect.right = space;
        }
    }

    public PlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
