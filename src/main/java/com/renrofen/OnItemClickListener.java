/*
 * Callback receiving the clicked item view and its position.
 */
package com.renrofen;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View item, int position);
}
