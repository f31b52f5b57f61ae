package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.UcState

/** The signed-in user's order page asks the billing host, which holds no paid order. */
@RunWith(RobolectricTestRunner::class)
class OrderInfoTest {
    private val host = AppHost()

    @After
    fun stop() {
        UcState.reset()
        host.stop()
    }

    @Test
    fun ordersOfTheSignedInUser() {
        host.launch()
        host.signIn()
        host.open("action_type", "OPEN_ORDER_INFO")
        // the stand-in user has a phone: the binding check passes on its first poll
        assertTrue(host.texts().toString(), host.until { host.front() is OrderInfoActivity && host.texts().contains("暂无订单") })
        // 消费记录 (focused) opens the purchase history; 去购买 the cashier
        host.key("OK")
        assertTrue(host.front() is MyOrderActivity)
        host.key("BACK")
        host.key("UP")
        host.key("OK")
        assertTrue(host.until { host.front() is MemberCenterActivity })
    }
}
