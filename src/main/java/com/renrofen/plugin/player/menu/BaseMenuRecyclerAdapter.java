/*
 * Base for the menu's RecyclerView adapters. It holds the context and optional header, footer and
 * empty views for subclasses, plus a helper that treats the content types LB and TX-LB as live.
 */
package com.renrofen.plugin.player.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMenuRecyclerAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {
    protected Context context;
    protected View headerView = null;
    protected View emptyView;
    protected View footerView;

    public BaseMenuRecyclerAdapter(Context context) {
        this.context = context;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public boolean isLiveType(String s) {
        // Null or empty input returns false; other values must match exactly.
        return !TextUtils.isEmpty(s) && (TextUtils.equals(s, "LB") || TextUtils.equals(s, "TX-LB"));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
