/*
 * Sends a "buttonClick" sensor event for the episode at a position in a series' list. The event
 * carries the episode's and the series' ids and titles.
 */
package com.renrofen.plugin.player.sensor;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.AppContextHolder;

import org.json.JSONObject;

/**
 * Reports the episode a user picks in the player's episode list.
 */
public final class EpisodeTracker {
    private EpisodeTracker() {
    }

    public static void trackSubContentClick(Content series, int position) {
        // Bad input is dropped silently. For example, position 5 in a five-item list returns
        // without an event.
        if (series == null || series.getData() == null || position < 0 || position >= series.getData().size()) {
            return;
        }
        ISensorTarget target = SensorDataSdk.getSensorTarget(AppContextHolder.getContext());
        // Without a sensor target, nothing is reported.
        if (target == null) {
            return;
        }
        SubContent sub = series.getData().get(position);
        // Any failure while building or sending the event is swallowed, so reporting never breaks
        // the click.
        try {
            JSONObject o = new JSONObject();
            o.put("substanceid", sub.getContentID());
            o.put("substancename", sub.getTitle());
            o.put("original_substanceid", series.getContentID());
            o.put("original_substancename", series.getTitle());
            o.put("ClickType", "选集");
            target.trackEvent("buttonClick", o);
        } catch (Exception ignored) {
        }
    }
}
