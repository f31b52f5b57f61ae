package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renrofen.host.AppHost;
import com.renrofen.sport.R;

import org.junit.Test;

public class PreRollTest extends PlayerTestBase {
    static {
        AppHost.secondStart = true;
    }

    /** On a later start (the ad server known) a programme opens on its pre-roll, whose countdown shows the seconds left; the film starts when it ends. */
    @Test
    public void preRollPlaysWithItsCountdown() throws Exception {
        open("CP", "cp001");
        assertTrue(player.getNewTVLauncherPlayerView().isADPlaying());
        TextView time = host.front().findViewById(R.id.full_screen_time);
        int left = Integer.parseInt(time.getText().toString());
        assertTrue(time.isShown() && left > 0 && left < 15);
        host.run(left * 1000 + 1500);
        assertFalse(player.getNewTVLauncherPlayerView().isADPlaying());
        assertEquals("u-cp001", player.getNewTVLauncherPlayerView().getPlaying().getTencentVid());
    }
}
