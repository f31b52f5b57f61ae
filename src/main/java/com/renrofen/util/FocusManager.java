package com.renrofen.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * The focus effect of posters and buttons: a focused view grows a little, and is drawn over its
 * neighbouring cards while grown (so the next one doesn't cover it), and shrinks back on losing focus.
 */
public final class FocusManager {
    private static final float DEFAULT_SCALE = 1.1f;
    private static final long DURATION = 150;
    private static final FocusManager INSTANCE = new FocusManager();

    private FocusManager() {
    }

    public static FocusManager getInstance() {
        return INSTANCE;
    }

    public void focusIn(View view) {
        focusIn(view, true, DEFAULT_SCALE);
    }

    public void focusIn(View view, float scale) {
        focusIn(view, true, scale);
    }

    public void focusIn(View view, boolean animate) {
        focusIn(view, animate, DEFAULT_SCALE);
    }

    public void focusIn(View view, boolean animate, float scale) {
        scaleTo(view, animate, scale);
    }

    public void focusOut(View view) {
        scaleTo(view, true, 1f);
    }

    public void focusOut(View view, boolean animate) {
        scaleTo(view, animate, 1f);
    }

    private void scaleTo(View view, boolean animate, float scale) {
        if (view == null) return;
        view.animate().cancel();
        view.setTranslationZ(scale > 1f && view.hasFocus() && amongCards(view) ? 1f : 0f);
        if (animate) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * Whether every shown sibling of the view can take the focus too (the cards of a list or row). Only there is a
     * grown view raised: raised, it would cover a sibling it frames or sits beside (a player, a label, its title).
     */
    public static boolean amongCards(View view) {
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            if (sibling.getVisibility() == View.VISIBLE && !sibling.hasFocusable()) return false;
        }
        return true;
    }
}
