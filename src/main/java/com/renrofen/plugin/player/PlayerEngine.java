/*
 * A lifecycle-driven playback backend that a controller gives a listener and attaches to a
 * container view.
 */
package com.renrofen.plugin.player;

import android.view.ViewGroup;

/**
 * @describe play engine
 */
public interface PlayerEngine extends PlayerLifecycle {

    void setListener(PlayerEventListener l);

    void attachTo(ViewGroup container);

    void prepare();

    void release();
}
