package com.renrofen.libs.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a {@link NewTvAdapter}.
 */
public class NewTvViewHolder extends RecyclerView.ViewHolder {
    public NewTvViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
