package com.renrofen.plugin.player;

import static org.junit.Assert.assertTrue;

import com.renrofen.usercenter.UserCenterService;

import org.junit.Test;

public class PlayHistoryTest extends PlayerTestBase {
    /** P7: leaving a programme writes its play record; the position is read back for the next play. */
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
    }
}
