package com.renrofen.plugin.player.player;

/**
 * A screen that holds a player.
 */
public interface BasePlayer2 {
    boolean isFullScreenActivity();
}
