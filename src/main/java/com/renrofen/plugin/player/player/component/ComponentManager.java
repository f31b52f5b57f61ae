/*
 * Keeps the list of windows currently shown in one layer and mirrors it in the activity's fragment
 * manager. Show adds a window's fragment to the layer, dismissComponent removes it, and both
 * commit at once. The layer's gravity follows the most recently shown window. Keys go to the shown
 * windows in the order they were shown, and the first window to consume a key ends the walk.
 */
package com.renrofen.plugin.player.player.component;

import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the player's windows in a layer of the player view (right side or bottom, as each says)
 * and gives them the keys while they show.
 */
public class ComponentManager {
    private final FrameLayout layer;
    private final List<BasePlayerComponent> showing = new ArrayList<>();

    public ComponentManager(FrameLayout layer) {
        this.layer = layer;
    }

    public void show(BasePlayerComponent component) {
        // Only a FragmentActivity can host the window's fragment, and a window already in the list
        // is not added twice.
        if (!(layer.getContext() instanceof FragmentActivity) || showing.contains(component)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layer.getLayoutParams();
        if (lp != null) {
            // Location 1 puts the layer on the right; any other value, not only 4, puts it at the
            // bottom.
            lp.gravity = component.getLocation() == 1 ? Gravity.END : Gravity.BOTTOM;
            layer.setLayoutParams(lp);
        }
        // The window joins the list before the commit, so onWindowCreated, if called while its
        // view is made, finds it as the last entry.
        showing.add(component);
        ((FragmentActivity) layer.getContext()).getSupportFragmentManager().beginTransaction()
                .add(layer.getId(), component, component.getName()).commitNowAllowingStateLoss();
    }

    /**
     * A window's view is up: it takes the focus.
     */
    public void onWindowCreated() {
        // Focus goes to the newest window only; older ones keep whatever focus state they had.
        if (!showing.isEmpty()) {
            showing.get(showing.size() - 1).requestDefaultFocus();
        }
    }

    public void dismissComponent(BasePlayerComponent component) {
        // A window not in the list, such as one dismissed twice, is ignored, so destroy runs at
        // most once per showing.
        if (!showing.remove(component)) {
            return;
        }
        component.destroy();
        if (layer.getContext() instanceof FragmentActivity) {
            ((FragmentActivity) layer.getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(component).commitNowAllowingStateLoss();
        }
    }

    public void hideAll() {
        // A copy is walked because dismissComponent removes entries from the list.
        for (BasePlayerComponent c : new ArrayList<>(showing)) {
            dismissComponent(c);
        }
    }

    public boolean isShowing() {
        return !showing.isEmpty();
    }

    public boolean isShowing(Class<? extends BasePlayerComponent> type) {
        for (BasePlayerComponent c : showing) {
            if (type.isInstance(c)) return true;
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // A copy is walked so a window may dismiss itself while handling the key.
        for (BasePlayerComponent c : new ArrayList<>(showing)) {
            // A window's interruptKeyEvent is asked before its own dispatchKeyEvent, and both come
            // before the next window gets the key.
            if (c.interruptKeyEvent(event) || c.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
