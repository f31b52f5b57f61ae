package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.renrofen.JumpHelper;
import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P1: a programme opened as a home block opens it plays full screen, its position advances, BACK returns. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    @Test
    public void aProgrammePlaysFullScreenAndBackReturns() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Bundle bundle = new Bundle();
        bundle.putString("action_type", "OPEN_VIDEO");
        bundle.putString("content_type", "CP");
        bundle.putString("content_uuid", "cp001");
        assertTrue(JumpHelper.jumpWithBundle(bundle));
        host.run(5000);
        assertTrue(host.front() instanceof NewTvPlayerV2Activity);
        NewTVLauncherPlayerViewManager player = NewTVLauncherPlayerViewManager.getInstance();
        int before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        host.key("BACK");
        host.run(1000);
        assertFalse(host.front() instanceof NewTvPlayerV2Activity);
        host.stop();
    }
}
