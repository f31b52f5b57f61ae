package com.renrofen.plugin.special;

import android.view.View;

/** Told of picks, selection moves and focus in a special page's list. */
public interface ItemClickListener<T> {
    void onItemClick(T data, int position);

    void onItemSelected(int oldPosition, int newPosition);

    void onViewFocused(View view);
}
