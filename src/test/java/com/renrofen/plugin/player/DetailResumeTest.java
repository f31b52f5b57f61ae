/*
 * Plays a Tencent series episode for ten seconds, leaves, then opens its detail page and checks
 * that the detail's player resumes the same episode near the position it reached.
 */
package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

import org.junit.Test;

public class DetailResumeTest extends PlayerTestBase {
    /** After an episode was played, its detail page plays that episode again from the recorded position. */
    @Test
    public void theDetailPageResumesAtTheRecordedPosition() throws Exception {
        open("TX-PS", "tx001");
        host.run(10000);
        int played = player.getCurrentPosition();
        back();
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx001");
        VideoDataStruct playing = player.getNewTVLauncherPlayerView().getPlaying();
        assertEquals("tx001e1", playing.getTencentVid());
        // Up to one second of slack below the position read before leaving; the second condition
        // rejects a record of zero.
        assertTrue(playing.getHistoryPosition() >= played - 1000 && playing.getHistoryPosition() > 0);
    }
}
