package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.renrofen.TencentManager;

import org.junit.Test;

import java.lang.reflect.Field;

public class TencentPlayTest extends PlayerTestBase {
    /** A Tencent series, a programme on its own (with its title), a tidbit and a highlight play through the SDK stand-in under the episode controller. */
    @Test
    public void aTencentSeriesPlaysThroughTheSdk() throws Exception {
        open("TX-PS", "tx001");
        assertNotNull(player.getTencentVod());
        int before = player.getCurrentPosition();
        host.run(3000);
        assertTrue(player.getCurrentPosition() > before);
        back();
        // A programme on its own, a series' tidbit and its highlight each play their own video.
        String[][] plays = {{"TX-PG", "txpg001", "txpg001"}, {"TX-TIDBIT", "tx001", "tx001t1"}, {"TX-HIGHLIGHT", "tx001", "tx001h1"}};
        for (String[] play : plays) {
            open(play[0], play[1]);
            assertEquals(play[2], player.getNewTVLauncherPlayerView().getPlaying().getTencentVid());
            if (play[0].equals("TX-PG")) {
                // The programme's title on the seek bar RIGHT shows.
                host.key("RIGHT");
                assertTrue(host.texts().toString(), host.texts().contains("剑影"));
            }
            before = player.getCurrentPosition();
            host.run(2000);
            assertTrue(player.getCurrentPosition() > before);
            back();
        }
    }

    /** A caller queued while the SDK loads hears of a failed load (here: no context) instead of waiting on. */
    @Test
    public void aFailedSdkLoadTellsTheQueuedCaller() throws Exception {
        // A manager that has not loaded yet, as at first start.
        Field manager = TencentManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        final boolean[] failed = {false};
        TencentManager.getInstance().initTencent(null, new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailed() {
                failed[0] = true;
            }
        });
        host.run(1000);
        assertTrue(failed[0]);
    }
}
