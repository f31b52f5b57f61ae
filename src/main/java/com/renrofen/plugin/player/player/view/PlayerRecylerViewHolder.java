/*
 * A generic RecyclerView holder whose getViewById looks up a child of the item view by id,
 * returning null when nothing matches.
 */
package com.renrofen.plugin.player.player.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlayerRecylerViewHolder<T> extends RecyclerView.ViewHolder {
    private final static String TAG = "PlayerRecylerViewHolder";

    public PlayerRecylerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getViewById(int id) {
        return itemView.findViewById(id);
    }

}
