package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrofen.util.FocusManager;

/**
 * A header button (favourite, VIP, pay, ticket) that can be switched on; the on state shows as
 * activated, for example a favourited programme.
 */
public class FocusToggleView2 extends AppCompatTextView implements Selectable {

    public FocusToggleView2(Context context) {
        this(context, null);
    }

    public FocusToggleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    public boolean isSelect() {
        return isActivated();
    }

    @Override
    public void setSelect(boolean select) {
        setActivated(select);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            FocusManager.getInstance().focusIn(this, false);
        } else {
            FocusManager.getInstance().focusOut(this, false);
        }
    }
}
