package com.renrofen.libs.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a {@link NewTvAdapter}.
 */
public class NewTvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public NewTvViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** A click on one of the item's own views counts as a click on the item. */
    @Override
    public void onClick(View v) {
        if (v != itemView) {
            itemView.performClick();
        }
    }
}
