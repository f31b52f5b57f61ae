package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import org.junit.Test;

public class SmallWindowTest extends PlayerTestBase {
    /**
     * A detail's small window plays; OK takes that player full screen; BACK returns with the small
     * window playing on. OK on the proxy the user focuses: PS through the page's callback; TX-PS, whose page
     * releases its player when it stops.
     */
    @Test
    public void smallWindowGoesFullScreenAndBack() throws Exception {
        fullScreenAndBack("PS", "ps001");
        host.key("BACK");
        fullScreenAndBack("TX-PS", "tx001");
    }

    private void fullScreenAndBack(String type, String id) throws Exception {
        host.open("action_type", "OPEN_DETAILS", "content_type", type, "content_uuid", id);
        Activity page = host.front();
        NewTVLauncherPlayerView small = player.getNewTVLauncherPlayerView();
        assertTrue(!small.isFullScreen() && small.isPlaying());
        ((View) small.getTag()).requestFocus();
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        assertTrue(player.getNewTVLauncherPlayerView().isFullScreen() && player.getNewTVLauncherPlayerView().isPlaying());
        host.key("BACK");
        assertSame(page, host.front());
        assertFalse(player.getNewTVLauncherPlayerView().isFullScreen());
        int before = player.getCurrentPosition();
        host.run(2000);
        assertTrue(player.getCurrentPosition() > before);
    }
}
