package com.renrofen.plugin.player;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrofen.util.DeviceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerJobsTest extends PlayerTestBase {
    /**
     * A programme plays full screen, its position advances, BACK returns. A live channel's window
     * (RIGHT) is up when the screen's state is saved (before Android 9 that comes before the stop);
     * the screen restored from that state opens without the window.
     */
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
        open("LV", "lv001");
        host.key("RIGHT");
        assertTrue(host.texts().contains("清晰度"));
        screen = host.front();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        NewTvPlayerV2Activity restored = Robolectric.buildActivity(NewTvPlayerV2Activity.class, screen.getIntent()).create(state).start().get();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("LiveRightComponentWindow"));
    }
}
