/*
 * Plays a programme, leaves it, and reads the play record back through the user-center queries.
 * The resume position and this week's history must reflect the visit, and a later play starts
 * there. The record is then removed through PlayHistoryReporter, and the weekly history must be
 * empty again.
 */
package com.renrofen.plugin.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrofen.cms.bean.Content;
import com.renrofen.plugin.player.player.PlayHistoryReporter;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;

import org.junit.Test;

import java.util.List;

import kotlin.Unit;

public class PlayHistoryTest extends PlayerTestBase {
    /**
     * Leaving a programme writes its play record; the position is read back for the next play, which
     * starts there, and the record is of this week in the history. Removing the record takes it out.
     */
    @Test
    public void leavingWritesThePositionThatIsReadBack() throws Exception {
        open("CP", "cp001");
        host.run(3000);
        int played = player.getCurrentPosition();
        back();
        // One-element arrays let the callbacks write results the test reads afterwards, since
        // lambdas only capture effectively final locals.
        int[] resume = {-1};
        UserCenterService.INSTANCE.queryProgramState("cp001", (index, position) -> resume[0] = position);
        List<?>[] week = {null};
        UserCenterService.INSTANCE.queryJMJHistory("week", list -> { week[0] = list; return Unit.INSTANCE; });
        // Lets the queued queries deliver before their results are checked.
        host.run(1000);
        // The stored position may trail the one read before leaving by at most a second, and it
        // must not be zero.
        assertTrue(resume[0] >= played - 1000 && resume[0] > 0);
        assertEquals(1, week[0].size());
        open("CP", "cp001");
        assertTrue(player.getCurrentPosition() >= played - 1000);
        back();
        Content content = new Content();
        content.setContentID("cp001");
        content.setContentType("CP");
        boolean[] removed = {false};
        // Only onSuccess marks removal; a failure leaves the flag false and the assertion below
        // fails.
        PlayHistoryReporter.getInstance().removeRecord(content, new UCCallback() {
            @Override
            public void onSuccess(String result) {
                removed[0] = true;
            }

            @Override
            public void onFailed(ResultBean resultBean) {
            }
        });
        host.run(1000);
        // Queried again after removal so the emptied weekly history is read fresh.
        UserCenterService.INSTANCE.queryJMJHistory("week", list -> { week[0] = list; return Unit.INSTANCE; });
        host.run(1000);
        assertTrue(removed[0]);
        assertEquals(0, week[0].size());
    }
}
