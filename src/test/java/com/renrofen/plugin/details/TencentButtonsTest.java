package com.renrofen.plugin.details;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrofen.cache.CacheManager;
import com.renrofen.host.AppHost;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.v2.PointOrderActivity;
import com.renrofen.plugin.usercenter.v2.UcHostKt;
import com.renrofen.plugin.usercenter.v2.data.ticket.ActReqDTO;
import com.renrofen.plugin.usercenter.view.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import stub.server.UcState;
import tv.newtv.plugin.mainpage.R;

/**
 * A Tencent title's header offers 开通VIP, 付费 or 用券 by its pay status (1, 7, 4), 检票观看 to a
 * ticket holder, and OK on each opens what it leads to; billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentButtonsTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        UcState.reset();
        host.stop();
    }

    /** Opens a title, whose first offer takes the focus once the rights are known. */
    private String offer(String id) throws Exception {
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", id);
        return AppHost.describe(host.focus());
    }

    @Test
    public void buttonsRoute() throws Exception {
        host.launch();
        // Signed out: the VIP title offers the VIP and single-title prices; the ticket title asks to log in.
        assertTrue(offer("tx002").contains("开通VIP"));
        host.key("OK");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("超级会员", "单片点播")));
        host.key("BACK");
        assertTrue(offer("tx004").contains("用券"));
        host.key("OK");
        assertTrue(LoginUtil.isPopupShowing());
        host.key("BACK");

        // Signed in: favourite on and off, then the pay title's single-title order.
        UcHostKt.signIn(host);
        assertTrue(offer("tx003").contains("付费"));
        host.key("LEFT");
        host.key("OK");
        assertTrue(host.front().findViewById(R.id.collect).isActivated());
        host.key("OK");
        assertFalse(host.front().findViewById(R.id.collect).isActivated());
        host.key("RIGHT");
        host.key("OK");
        assertTrue(host.front() instanceof PointOrderActivity && host.texts().contains("购买：雾港"));

        // A ticket holder is offered to check the ticket in, and asked at once.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> NetClient.INSTANCE.getUserApi().startTicketIssue(
                "Bearer " + CacheManager.getUserStore().getToken(), null, null, null,
                new ActReqDTO(Libs.get().getAppKey(), Libs.get().getChannelId()), c));
        host.open("action_type", "OPEN_DETAILS", "content_type", "TX-PS", "content_uuid", "tx003");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("检票观看", "您有可用的观影券，是否使用？")));
        assertFalse(host.texts().contains("付费"));
    }
}
