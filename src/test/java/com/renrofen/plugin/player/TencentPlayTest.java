package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TencentPlayTest extends PlayerTestBase {
    /** P3: a Tencent series plays through the SDK stand-in under the episode controller. */
    @Test
    public void aTencentSeriesPlaysThroughTheSdk() throws Exception {
        open("TX-PS", "tx001");
        assertNotNull(player.getTencentVod());
        int before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        back();
    }
}
