package com.renrofen.plugin.player.player.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time: the first at the start, another by switchTo(id); goBack
 * returns to the first.
 */
public class SwitchContainer extends FrameLayout {
    private View current;

    public SwitchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    public void switchTo(int id) {
        View target = findViewById(id);
        if (target == null || target.getParent() != this) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == target ? VISIBLE : GONE);
        }
        current = target;
        target.requestFocus();
    }

    /**
     * False when already at the first child.
     */
    public boolean goBack() {
        if (current == null || getChildCount() == 0) {
            return false;
        }
        current = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == 0 ? VISIBLE : GONE);
        }
        getChildAt(0).requestFocus();
        return true;
    }
}
