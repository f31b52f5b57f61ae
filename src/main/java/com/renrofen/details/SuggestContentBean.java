package com.renrofen.details;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * What an exposure report of a recommendation floor needs: the floor list, the floor that took
 * focus, the programmes of every floor (by view id) and the floor's topic.
 */
@SuppressWarnings("rawtypes")
public class SuggestContentBean {
    private ViewGroup parent;
    private View itemView;
    private HashMap tags;
    private SuggestItemInfo callback;

    public ViewGroup getParent() {
        return parent;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public HashMap getTags() {
        return tags;
    }

    public void setTags(HashMap tags) {
        this.tags = tags;
    }

    public SuggestItemInfo getCallback() {
        return callback;
    }

    public void setCallback(SuggestItemInfo callback) {
        this.callback = callback;
    }
}
