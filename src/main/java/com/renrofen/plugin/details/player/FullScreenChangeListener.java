package com.renrofen.plugin.details.player;

/**
 * Told when a detail page's small-window player enters or leaves full screen.
 */
public interface FullScreenChangeListener {
    void onFullScreenChange(boolean fullScreen);
}
