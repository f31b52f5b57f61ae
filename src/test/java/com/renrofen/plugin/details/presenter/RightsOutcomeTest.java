/*
 * Checks which rights outcome a Tencent detail shows by running the rights and ticket-wait
 * callbacks against a real TencentDetailPresenter whose view is a dynamic proxy. The proxy records
 * every view call as its method name plus its arguments, so each assertion compares the exact
 * sequence of view calls a callback produced.
 */
package com.renrofen.plugin.details.presenter;

import static org.junit.Assert.assertEquals;

import com.renrofen.AppContextHolder;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.plugin.details.view.DetailPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rights outcome of a Tencent detail: VIP owned, purchase tip, or ticket wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RightsOutcomeTest {
    private final List<String> calls = new ArrayList<>();
    {
        // Field initializers and instance blocks run in declaration order, so the application is
        // set here before the presenter below is constructed.
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
    }
    private final TencentDetailPresenter presenter = new TencentDetailPresenter((DetailPlayerView) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{DetailPlayerView.class}, (p, m, a) -> {
                // Calls without arguments are recorded by name alone, as in "requestDefaultFocus";
                // others get Arrays.toString, for example "showVipTip[true, null, null]".
                calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                return null;
            }));

    private List<String> rights(String status, String payStatus, String vipFlag) {
        TencentContent content = new TencentContent();
        content.payStatus = payStatus;
        content.vipFlag = vipFlag;
        // Cleared before each callback so the returned list holds only that callback's view calls.
        calls.clear();
        new RightsStatusCallback(presenter, content, true).notifyLoginStatusCallback(status, null);
        return calls;
    }

    @Test
    public void ownedVipPayAndTicket() {
        assertEquals(Arrays.asList("showVipTip[true, null, null]"), rights("member_open_good", "4", "1"));
        // A bad member status with payStatus "4" shows the tip with that status and vipFlag, then
        // asks for default focus; with payStatus "0" nothing is called.
        assertEquals(Arrays.asList("showVipTip[false, 4, 0]", "requestDefaultFocus"), rights("member_open_bad", "4", "0"));
        assertEquals(Arrays.asList(), rights("member_open_bad", "0", "0"));

        TencentContent vip = new TencentContent();
        vip.vipFlag = "1";
        RightsStatusCallback waiting = new RightsStatusCallback(presenter, vip, false);
        calls.clear();
        // A false ticket-wait result shows the tip with the content's vipFlag "1" and finishes
        // loading; true only enables ticket wait.
        new TicketWaitCallback(waiting).notifyTicketsWaitCallback(false, null);
        assertEquals(Arrays.asList("showVipTip[false, null, 1]", "onLoadFinished"), calls);
        calls.clear();
        new TicketWaitCallback(waiting).notifyTicketsWaitCallback(true, null);
        assertEquals(Arrays.asList("setTicketsWaitEnabled[true]"), calls);
    }
}
