/*
 * Declares the two hooks for entering and leaving full-screen mode; MenuView inherits both.
 */
package com.renrofen.plugin.player.menu;

public interface FullScreenCallback {
    void enterFullScreen();
    void exitFullScreen();
}
