package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.usercenter.UserCenterService;

import org.junit.Test;

public class PlayHistoryTest extends PlayerTestBase {
    /** P7: leaving a programme writes its play record; the position is read back for the next play, and a detail page resumes there. */
    @Test
    public void leavingWritesThePositionThatIsReadBack() throws Exception {
        open("CP", "cp001");
        host.run(3000);
        int played = player.getCurrentPosition();
        back();
        int[] resume = {-1};
        UserCenterService.INSTANCE.queryProgramState("cp001", (index, position) -> resume[0] = position);
        host.run(1000);
        assertTrue(resume[0] >= played - 1000 && resume[0] > 0);
        // After an episode was played, its detail page plays that episode again from the recorded position.
        open("TX-PS", "tx001");
        host.run(5000);
        played = player.getCurrentPosition();
        back();
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx001");
        VideoDataStruct playing = player.getNewTVLauncherPlayerView().getPlaying();
        assertEquals("tx001e1", playing.getTencentVid());
        assertTrue(playing.getHistoryPosition() >= played - 1000 && playing.getHistoryPosition() > 0);
    }
}
