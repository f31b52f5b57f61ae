/*
 * Callbacks a player reports to its host: messages, error codes, completion, release and episode
 * changes.
 */
package com.renrofen.plugin.player;

public interface PlayerEventListener {
    void showMessageAndExit(String message);

    void onErrorCode(String code, String errorMsg);

    void onPlaybackComplete();

    void onPlayerRelease();

    void onEpisodeChange(int index, int offsetPosition);
}
