package com.renrofen.plugin.player.player.stats;

/**
 * Told when the live stream has stalled for too long and another source should play.
 */
public interface PlayerSwitchListener {
    void onSwitchLive();
}
