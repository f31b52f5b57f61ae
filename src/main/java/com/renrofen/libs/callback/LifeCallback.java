/*
 * Player lifecycle callbacks; only onLifeError and onPlayerRelease must be implemented, the rest
 * default to doing nothing.
 */
package com.renrofen.libs.callback;

import com.renrofen.libs.player.DefaultPlayerConfig;

public interface LifeCallback {

    default void onStartPlay() {
    }

    void onLifeError(String business, String errorMsg);

    default void onAdStartPlay() {
    }

    void onPlayerRelease(DefaultPlayerConfig playerConfig);

}
