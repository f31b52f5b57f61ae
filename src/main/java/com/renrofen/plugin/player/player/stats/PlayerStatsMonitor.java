package com.renrofen.plugin.player.player.stats;

/**
 * Watches a live play for stalls.
 */
public interface PlayerStatsMonitor {
    void onOpen();

    void onPrepared();

    void onBufferingStart();

    void onBufferingEnd();

    void release();
}
