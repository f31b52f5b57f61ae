/*
 * Lets a caller react to player state changes and handle key events.
 */
package com.renrofen.libs.callback;

import android.view.KeyEvent;

public interface OnPlayerStateChange {
    boolean onStateChange(boolean stateChange, int oldState, boolean newState);

    boolean processKeyEvent(KeyEvent event);
}
