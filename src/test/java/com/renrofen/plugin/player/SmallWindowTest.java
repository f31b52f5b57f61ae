package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.renrofen.JumpHelper;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;

import org.junit.Test;

public class SmallWindowTest extends PlayerTestBase {
    /** P4: a detail's small window plays; OK takes that player full screen; BACK returns with the small window playing on. */
    @Test
    public void smallWindowGoesFullScreenAndBack() throws Exception {
        Bundle b = new Bundle();
        b.putString("action_type", "OPEN_DETAILS");
        b.putString("content_type", "PS");
        b.putString("content_uuid", "ps001");
        assertTrue(JumpHelper.jumpWithBundle(b));
        host.run(5000);
        assertFalse(player.getNewTVLauncherPlayerView().isFullScreen());
        assertTrue(player.getNewTVLauncherPlayerView().isPlaying());
        player.getNewTVLauncherPlayerView().requestFocus();
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        assertTrue(player.getNewTVLauncherPlayerView().isFullScreen() && player.getNewTVLauncherPlayerView().isPlaying());
        host.key("BACK");
        assertTrue(host.front() instanceof ProgrameSeriesAndVarietyDetailActivity);
        assertFalse(player.getNewTVLauncherPlayerView().isFullScreen());
        int before = player.getCurrentPosition();
        host.run(2000);
        assertTrue(player.getCurrentPosition() > before);
    }
}
