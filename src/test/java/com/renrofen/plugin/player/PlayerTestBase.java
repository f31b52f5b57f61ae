/*
 * Shared setup for player tests: each test launches an AppHost before it runs and stops it
 * afterwards. Tests open content through the player's OPEN_VIDEO route and leave with BACK, and
 * each of those two steps asserts that the player activity is in front or gone.
 */
package com.renrofen.plugin.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renrofen.host.AppHost;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Player jobs as a user opens them (one JVM each): a block's OPEN_VIDEO through JumpHelper, then remote keys. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    final AppHost host = new AppHost();
    /**
     * A singleton, so subclasses read the state of whichever player the current screen uses.
     */
    final NewTVLauncherPlayerViewManager player = NewTVLauncherPlayerViewManager.getInstance();

    @Before
    public void start() throws Exception {
        host.launch();
    }

    @After
    public void stop() {
        host.stop();
    }

    void open(String type, String id) throws Exception {
        host.open("action_type", "OPEN_VIDEO", "content_type", type, "content_uuid", id);
        // Fails at once if the jump did not land on the player screen.
        assertTrue(host.front() instanceof NewTvPlayerV2Activity);
    }

    void back() throws Exception {
        host.key("BACK");
        // Fails at once if BACK left the player screen in front.
        assertFalse(host.front() instanceof NewTvPlayerV2Activity);
    }
}
