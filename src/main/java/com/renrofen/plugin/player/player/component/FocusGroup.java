package com.renrofen.plugin.player.player.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A group of choices that gives the focus to its chosen one when it gets the focus.
 */
public class FocusGroup extends RadioGroup {
    private View defaultFocusView;

    public FocusGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultFocusView(View view) {
        defaultFocusView = view;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        if (defaultFocusView != null && defaultFocusView.getParent() == this) {
            return defaultFocusView.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
