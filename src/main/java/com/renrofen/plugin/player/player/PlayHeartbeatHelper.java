/*
 * Reports a play heartbeat for whatever the launcher player view is playing, choosing the live or
 * on-demand report by the player's type. Nothing is sent when there is no view, nothing is set as
 * playing, or the view is not playing.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.plugin.player.player.logging.PlayerSensorReporter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

/**
 * Sends a player's heartbeat to the sensor reporter, with what the player view is playing.
 */
public final class PlayHeartbeatHelper {
    private PlayHeartbeatHelper() {
    }

    public static void sendHeartbeat(Object player) {
        NewTVLauncherPlayerView view = NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
        if (view == null || view.getPlaying() == null || !view.isPlaying()) {
            return;
        }
        // Any PlayerInterface counts as live; every other object, null included, goes to the
        // on-demand report.
        if (player instanceof PlayerInterface) {
            PlayerSensorReporter.reportLiveEvent(view.getContext(), "playHeartbeat", view.getPlaying(), true);
        } else {
            PlayerSensorReporter.reportVodEvent(view.getContext(), "playHeartbeat", view.getPlaying());
        }
    }
}
