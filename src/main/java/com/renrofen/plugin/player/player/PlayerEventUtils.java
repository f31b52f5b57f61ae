/*
 * Static helper whose notifySwitchLive receives a listener and live video data but performs no
 * action on either.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

public final class PlayerEventUtils {
    public static void notifySwitchLive(PlayerEventListener playerEventListener, VideoDataStruct liveDataStruct) {

    }
}
