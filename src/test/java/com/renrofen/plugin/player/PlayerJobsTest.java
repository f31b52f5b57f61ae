package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrofen.util.DeviceUtil;

import org.junit.Test;

public class PlayerJobsTest extends PlayerTestBase {
    /** A programme plays full screen, its position advances, BACK returns. */
    @Test
    public void aProgrammePlaysFullScreenAndBackReturns() throws Exception {
        open("CP", "cp001");
        assertTrue(player.getNewTVLauncherPlayerView().isFullScreen());
        int before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        // On a low-memory device a window over the screen pauses it; when it resumes, the programme plays on.
        DeviceUtil.setMemoryMode(true);
        Activity screen = host.front();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        host.run(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        DeviceUtil.clearMemoryMode();
        host.run(3000);
        before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        back();
    }
}
