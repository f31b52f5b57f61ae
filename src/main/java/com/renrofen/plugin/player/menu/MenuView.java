/*
 * Contract for a menu panel: exposes its view, show, dismiss and release lifecycle, key dispatch,
 * full-screen state and a MenuGroup listener.
 */
package com.renrofen.plugin.player.menu;

import android.view.KeyEvent;
import android.view.View;

public interface MenuView extends FullScreenCallback {

    View getView();

    boolean isFullScreen();

    void show();

    void dismiss();

    void release();

    boolean isShowing();

    boolean dispatchKeyEvent(KeyEvent event);

    void setListener(MenuGroup.MenuListener listener);
}
