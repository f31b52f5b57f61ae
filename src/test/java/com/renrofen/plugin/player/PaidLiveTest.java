package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PaidLiveTest extends PlayerTestBase {
    /** A paid channel goes through the pay check: it plays its 30 s of try-see, then stops with the pay prompt. */
    @Test
    public void aPaidChannelStopsWhenItsTrySeeEnds() throws Exception {
        open("LV", "lv003");
        host.run(20000);
        assertTrue(player.isLiving() && player.getNewTVLauncherPlayerView().isPlaying());
        host.run(10000);
        assertFalse(player.getNewTVLauncherPlayerView().isPlaying());
        assertTrue(host.texts().contains("试看已结束，购买后观看完整节目"));
    }
}
