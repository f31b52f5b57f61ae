package com.renrofen.plugin.player;

/**
 * The player screen's lifecycle, as the player controller and its engines follow it.
 */
public interface PlayerLifecycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
