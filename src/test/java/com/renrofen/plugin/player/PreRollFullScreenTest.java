/*
 * Opens a Tencent detail whose small-window player starts on a pre-roll, reads the countdown, and
 * takes the window full screen with OK. The full-screen activity must keep showing that same
 * countdown, now lower.
 */
package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.sport.R;

import org.junit.Test;

public class PreRollFullScreenTest extends PlayerTestBase {
    static {
        // Set in a static block so it is in place before start() launches the host for the test.
        AppHost.secondStart = true;
    }

    /** A detail's small window taken full screen during its pre-roll goes on with the same countdown. */
    @Test
    public void theCountdownGoesOnInFullScreen() throws Exception {
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx001");
        NewTVLauncherPlayerView small = player.getNewTVLauncherPlayerView();
        assertTrue(small.isADPlaying());
        // The seconds left on the small window's countdown before going full screen.
        int left = Integer.parseInt(((TextView) host.front().findViewById(R.id.full_screen_time)).getText().toString());
        ((View) small.getTag()).requestFocus();
        host.key("OK");
        assertTrue(host.front() instanceof FullScreenPlayerActivity);
        TextView time = host.front().findViewById(R.id.full_screen_time);
        // The full-screen countdown must be visible and at least two below the earlier value, for
        // example 10 then at most 8; the message carries both readings.
        assertTrue(left + " then " + time.getText() + " " + time.isShown(), time.isShown() && Integer.parseInt(time.getText().toString()) <= left - 2);
    }
}
