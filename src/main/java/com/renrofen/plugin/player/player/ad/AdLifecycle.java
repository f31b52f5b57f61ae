package com.renrofen.plugin.player.player.ad;

/**
 * An ad that lives while the player shows: it starts when shown and stops when hidden.
 */
public interface AdLifecycle {
    void onStart();

    void onStop();
}
