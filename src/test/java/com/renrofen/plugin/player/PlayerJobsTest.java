package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerJobsTest extends PlayerTestBase {
    /** P1: a programme plays full screen, its position advances, BACK returns. */
    @Test
    public void aProgrammePlaysFullScreenAndBackReturns() throws Exception {
        open("CP", "cp001");
        assertTrue(player.getNewTVLauncherPlayerView().isFullScreen());
        int before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        back();
    }
}
