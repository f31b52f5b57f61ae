package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

import org.junit.Test;

import java.time.LocalTime;

public class PlayerContentTypeTest extends PlayerTestBase {
    /** The content-factory choice: the carousel plays its list's programme on now from where it is, with its title; live channel and TV column each play their own way. */
    @Test
    public void carouselLiveAndColumnPlayByContentType() throws Exception {
        open("LB", "lb001");
        assertEquals("lb001", player.getDefaultConfig().alternateID);
        // The stand-in's carousel list: cs01, cs02, cs03 of 1500 s each, back to back from midnight.
        int second = LocalTime.now().toSecondOfDay();
        VideoDataStruct playing = player.getNewTVLauncherPlayerView().getPlaying();
        assertEquals(String.format("城市微光%02d", second / 1500 % 3 + 1), playing.getAlternateTitle());
        assertEquals(second % 1500, playing.getHistoryPosition() / 1000, 10);
        host.key("RIGHT");
        assertTrue(host.texts().contains(playing.getAlternateTitle()));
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
