package com.renrofen.libs.widget;

import android.view.View;

import java.util.List;

/**
 * Clicks and focus of a {@link NewTvAdapter}'s items.
 */
public interface AdapterListen<T> {
    void onItemClick(T data, int position);

    /** @param inTouchMode whether the view is in touch mode when focus changes */
    void onFocusChange(View itemView, int position, boolean hasFocus, boolean inTouchMode, T data, List<T> datas);
}
