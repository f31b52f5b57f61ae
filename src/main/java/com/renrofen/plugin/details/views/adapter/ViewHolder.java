/*
 * Base holder whose focus view defaults to the whole item view; subclasses can override
 * getFocusView.
 */
package com.renrofen.plugin.details.views.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getFocusView() {
        return itemView;
    }

}
