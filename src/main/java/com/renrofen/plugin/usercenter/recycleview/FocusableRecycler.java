/*
 * Contract for a list that can pick and focus a default child and switch layout managers by a type
 * code: LAYOUT_LINEAR 0, CENTER 1, START 2, FIRST 3.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

public interface FocusableRecycler {

    int LAYOUT_CENTER_MODE = 1;
    int LAYOUT_CENTER = LAYOUT_CENTER_MODE;
    int LAYOUT_START = LAYOUT_CENTER_MODE + 1;
    int LAYOUT_LINEAR = LAYOUT_CENTER_MODE - 1;
    int LAYOUT_FIRST = LAYOUT_CENTER_MODE + 2;

    @Nullable
    View getDefaultFocusView();

    boolean requestDefaultFocus();

    void setLayoutManager(int type, int orentation);
}
