package com.renrofen.plugin.usercenter.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder of an XAdapter: it tells the adapter when its item view gains or loses focus.
 */
public class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
    HolderCallback<XViewHolder> callback;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onHolderSelectChanged(this, hasFocus);
        }
    }
}
