package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerContentTypeTest extends PlayerTestBase {
    /** P2 and the content-factory choice: carousel, live channel and TV column each play their own way. */
    @Test
    public void carouselLiveAndColumnPlayByContentType() throws Exception {
        open("LB", "lb001");
        assertEquals("lb001", player.getDefaultConfig().alternateID);
        assertTrue(player.isLiving());
        back();
        open("LV", "lv001");
        assertTrue(player.isLiving());
        assertEquals("lv001", player.getLiveInfo().getContentId());
        back();
        open("TV", "tc001");
        assertTrue(player.isLiving() || "tc001".equals(player.getProgramSeriesInfo().getContentID()));
        back();
    }
}
