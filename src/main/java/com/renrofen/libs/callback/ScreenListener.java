package com.renrofen.libs.callback;

/**
 * Told when a small-window player goes full screen and comes back.
 */
public interface ScreenListener {
    void enterFullScreen();

    /** @param param what the player passes on leaving full screen (for example a finish flag) */
    void exitFullScreen(boolean param);
}
