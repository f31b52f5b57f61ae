package com.renrofen.libs.callback;

/**
 * Told when the free (try-see) part of a paid title has been played.
 */
public interface FreeDurationListener {
    void end();
}
