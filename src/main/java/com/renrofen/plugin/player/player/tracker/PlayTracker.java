package com.renrofen.plugin.player.player.tracker;

import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.report.PlayEventReporter;

/**
 * The play events of players outside the player view (the start-up ad), into the same play log.
 */
public final class PlayTracker {
    private PlayTracker() {
    }

    public static void track(String event, VideoDataStruct data, long time, String source, boolean live) {
        PlayEventReporter.report(event, data, time, source, live);
    }
}
