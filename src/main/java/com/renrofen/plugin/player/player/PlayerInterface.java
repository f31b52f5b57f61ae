package com.renrofen.plugin.player.player;

/**
 * A live player (the Tencent one): seeks are offsets in ms from the live seek point.
 */
public interface PlayerInterface {
    boolean start();

    boolean pause();

    void seekTo(long offsetMs);

    void release();

    boolean isAdRunning();
}
