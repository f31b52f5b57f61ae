package com.renrofen.plugin.usercenter.v2

import android.view.View
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.UcState
import tv.newtv.plugin.mainpage.R

/** U3: the VIP cashier of a signed-in user lists the billing host's products; nothing is paid. */
@RunWith(RobolectricTestRunner::class)
class BuyingTest {
    private val host = AppHost()

    @After
    fun stop() {
        UcState.reset()
        host.stop()
    }

    @Test
    fun cashierListsProducts() {
        host.launch()
        host.signIn()
        host.open("action_type", "OPEN_VIPPAY")
        assertTrue(host.texts().toString(), host.until { host.front() is MemberCenterActivity && host.texts().contains("体育会员") })
        host.key("OK")
        assertTrue(host.front() is MemberCenterActivity)
        assertFalse(host.texts().contains("支付成功"))
        // the member center (OPEN_VIPCENTER) is the same cashier with its bottom links
        host.open("action_type", "OPEN_VIPCENTER")
        assertTrue(host.texts().toString(), host.until { host.texts().containsAll(listOf("体育会员", "会员协议")) })
        // the product tabs' row (and the selected tab's background over it) is as high as a tab
        val front = host.front()!!
        assertEquals(front.findViewById<View>(R.id.tab_item)!!.height, front.findViewById<View>(R.id.product_tab_list)!!.height)
    }
}
