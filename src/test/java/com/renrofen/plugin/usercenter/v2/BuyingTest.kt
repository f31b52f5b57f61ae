package com.renrofen.plugin.usercenter.v2

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.net.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.UcState
import tv.newtv.plugin.mainpage.R

/** The VIP cashier of a signed-in user lists the billing host's products and its single-title order; nothing is paid. */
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

        // BACK on the cashier's first screen asks to stay: 继续购买 (focused) keeps it, 我要退出 leaves it
        host.key("BACK")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("我要退出", "继续购买")))
        host.key("OK")
        assertTrue(host.front() === front && "继续购买" !in host.texts())
        host.key("BACK")
        host.key("UP")
        host.key("OK")
        assertTrue(host.front() is MemberCenterActivity && host.front() !== front)
        // 点播购买 opens the single-title order with the product's price and period, and its agreement link has its word
        for (i in 0 until 4) if (!AppHost.describe(host.focus()).contains("点播购买")) host.key("DOWN")
        host.key("OK")
        assertTrue(host.texts().toString(), host.until {
            host.front() is PointOrderActivity && "价格：5" in host.texts() && host.texts().any { it.matches(Regex("有效期：\\d{4}-\\d{2}-\\d{2}")) } &&
                host.front()!!.findViewById<android.widget.TextView>(R.id.uc_member_tv_agreement)?.text == "会员协议"
        })
        // focus starts on 开通会员, whose colour tells it from the unfocused 会员协议
        val colour = { id: Int -> AppHost.face(host.front()!!.findViewById<View>(id)!!) }
        assertEquals(R.id.uc_member_btn_products, host.focus()!!.id)
        assertNotEquals(colour(R.id.uc_member_btn_products), colour(R.id.uc_member_tv_agreement))
        // BACK closes the order page; a later sign-out no longer reaches it
        val order = host.front() as PointOrderActivity
        host.key("BACK")
        assertTrue(order.isDestroyed)
        UserSession.logout()
        host.run(1000)
        assertEquals(1, order.loginState)
    }
}
