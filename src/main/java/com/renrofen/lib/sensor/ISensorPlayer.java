package com.renrofen.lib.sensor;

/**
 * A player's node: besides its values it measures how long the content really played.
 */
public interface ISensorPlayer extends ISensorTarget {
    /** A play begins; isAd plays are not counted as content. */
    void start(boolean isAd);

    /** Copies the listed keys' current values (from this node or above) into this node. */
    void save(String[] keys);

    void pause();

    void playContinue();

    void buffer();

    void seek();

    void playTure();

    void playHeartbeat();

    void stop();

    /** Seconds of content played since start. */
    long getPlayLengthWithoutAd();

    /** Seconds played since the last heartbeat, at most interval. */
    long getPlayLengthForHeartbeat(long interval);
}
