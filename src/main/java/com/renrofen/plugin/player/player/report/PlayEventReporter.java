package com.renrofen.plugin.player.player.report;

import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

/**
 * The play events (start, playTure, pause, playContinue, seekTo, stop, ad_*...) of the player, as
 * the play log records them. The last event is kept: the history writer reads it.
 */
public final class PlayEventReporter {
    private static String playEvent = "";

    private PlayEventReporter() {
    }

    public static void report(String event, VideoDataStruct data, long time, String code, boolean live) {
        playEvent = event;
        Logger.d("PlayEventReporter", event + " " + time + "ms code=" + code + " live=" + live + " " + data);
    }

    public static String getPlayEvent() {
        return playEvent;
    }

    public static void setPlayEvent(String event) {
        playEvent = event == null ? "" : event;
    }
}
