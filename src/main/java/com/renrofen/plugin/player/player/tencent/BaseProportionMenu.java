/*
 * Base for an auto-hiding popup menu that keeps the chosen picture proportion (the original one by
 * default) together with a selection listener, a position callback, definition data and
 * full-screen and try-see flags for subclasses to use when they show and release the menu.
 * Cancelling the hide timer closes the menu outright.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.View;

import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public abstract class BaseProportionMenu extends AutoHidePopupWindow {

    protected DefinitionSelectListener listener;
    /**
     * Holds one of the two PROPORTION_ constants; resetProportion puts it back to
     * PROPORTION_ORIGINAL.
     */
    protected String proportion = PROPORTION_ORIGINAL;
    protected PositionListener callback;
    protected DefinitionData definitionData;
    protected boolean fullScreen;

    public static final String PROPORTION_ORIGINAL = "player_menu_proportion_original";
    public static final String PROPORTION_FULL_SCREEN = "player_menu_proportion_full_screen";

    public abstract void show(Context view, View anchor, DefinitionData playUrlModel);

    @Override
    public void cancelHideTimer() {
        // After the timer stops, the menu is dismissed and the manager's showing view is set to 0,
        // so cancelling never leaves the popup open.
        super.cancelHideTimer();
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    public abstract void release();

    public void resetProportion() {
        proportion = PROPORTION_ORIGINAL;
    }

    public void setListener(DefinitionSelectListener listener) {
        this.listener = listener;
    }

    public void setCallback(PositionListener callback) {
        this.callback = callback;
    }

    protected boolean trySee;

    public void hide() {
        // Guarded so dismiss runs only on a visible popup; hiding a menu that is already hidden
        // does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * While the item plays as try-see, VIP-only choices lead to buying.
     */
    public void setTrySee(boolean trySee) {
        this.trySee = trySee;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

}
