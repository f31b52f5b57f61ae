package com.renrofen.libs.widget;

import android.view.KeyEvent;

/**
 * A part of the player UI (menu, pop-up) that is handed the remote's keys first.
 */
public interface KeyListener {
    boolean dispatchKeyEvent(KeyEvent event);
}
