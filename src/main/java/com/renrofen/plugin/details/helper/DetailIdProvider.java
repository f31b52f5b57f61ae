package com.renrofen.plugin.details.helper;

import com.renrofen.liverefresh.LiveRefreshIntervals;

/**
 * Settings the match detail pages read when they open: how often (in ms) a match is reloaded for
 * its score and state.
 */
public class DetailIdProvider {

    public int getRefreshPeriod() {
        return LiveRefreshIntervals.START_MIN_INTERVAL * 1000;
    }
}
